/*
 * Backs an EpgViewerActivity list whose rows depend on mode. In mode 0 each item is a String shown
 * in a one-text row; in any other mode each item is an EpgItem3 whose channel, time, title and
 * description fill a four-text row with a button. Clicks go to ItemActionClickListener with this
 * adapter, the row's item and an action code: 1 for a string row, 6 for a program row's button.
 */
package com.pribenia.flix;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public final class EpgEntryAdapter extends BaseAdapter {
    /**
     * Must match the element type of items, because getItem and getView cast every element by this
     * mode.
     */
    public final int mode;
    public final EpgViewerActivity activity;
    public final ArrayList items;
    public final EpgViewerActivity owner;

    public EpgEntryAdapter(EpgViewerActivity activity, ArrayList items, EpgViewerActivity owner, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
        this.items = items;
        this.owner = owner;
    }

    @Override
    public final int getCount() {
        switch (mode) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (mode) {
            case 0:
                // A non-String element in mode 0 throws ClassCastException here instead of
                // returning.
                return (String) this.items.get(position);
            default:
                return (EpgItem3) this.items.get(position);
        }
    }

    @Override
    public final long getItemId(int position) {
        switch (mode) {
            case 0:
                // The id is just the position, so ids shift whenever items are inserted or removed
                // ahead of a row.
                return (long) position;
            default:
                return (long) position;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
            case 0: {
                View v = convertView;
                if (v == null) {
                    v = LayoutInflater.from(activity).inflate(2131624042, parent, false);
                }
                String s = (String) items.get(position);
                ((TextView) v.findViewById(2131428257)).setText(s);
                // The listener is replaced on every bind, so a recycled row never keeps the string
                // of the row it showed before.
                v.setOnClickListener(new ItemActionClickListener(this, s, 1));
                return v;
            }
            default: {
                View v = convertView;
                if (v == null) {
                    v = LayoutInflater.from(activity).inflate(2131624041, parent, false);
                }
                // Fields are copied straight into the views, so a null field shows as empty text.
                EpgItem3 epgProgram = (EpgItem3) items.get(position);
                ((TextView) v.findViewById(2131428255)).setText(epgProgram.channel);
                ((TextView) v.findViewById(2131428432)).setText(epgProgram.time);
                ((TextView) v.findViewById(2131428438)).setText(epgProgram.title);
                ((TextView) v.findViewById(2131428270)).setText(epgProgram.desc);
                ((Button) v.findViewById(2131427480)).setOnClickListener(new ItemActionClickListener(this, epgProgram, 6));
                return v;
            }
        }
    }
}

/*
 * RecyclerView adapter whose item count is the size of the given list; each row is a
 * ChannelViewHolder inflated from a fixed layout resource. Binding any position throws
 * ClassCastException, so the list must stay empty while the adapter is attached.
 */
package com.pribenia.flix;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class PlaceholderAdapter extends RecyclerView.Adapter {
    public final List items;

    /**
     * The list is kept by reference, so later changes to it show up in getItemCount.
     */
    public PlaceholderAdapter(List items, long delay, CallbackAction onClick) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelViewHolder channelHolder = (ChannelViewHolder)holder;
        Object item = this.items.get(position);
        // the items are never of a type this holder can bind
        throw new ClassCastException();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131624043, parent, false);
        return new ChannelViewHolder(view);
    }
}

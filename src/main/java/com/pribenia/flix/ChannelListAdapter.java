/*
 * Renders the channel list of PlayerActivityTv as one single-line TextView per name in items. Row
 * styling reads selectedPosition and listFocused at bind time, so callers that change either must
 * notify the adapter before the rows redraw. Sizes come from tv.dp, and tints and strokes come
 * from tv's accent helpers. Each row's click goes to a ClickActionListener that carries tv, the
 * row position and this adapter.
 */
package com.pribenia.flix;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ChannelListAdapter extends RecyclerView.Adapter {
    public final ArrayList<String> items;
    public boolean listFocused;
    public int selectedPosition;
    /**
     * Activity that supplies dp conversion, drawables, accent colours and the layout flags read
     * when rows are created.
     */
    public final PlayerActivityTv tv;

    public ChannelListAdapter(PlayerActivityTv playerActivityTv, ArrayList arrayList) {
        this.tv = playerActivityTv;
        this.items = arrayList;
        this.selectedPosition = 0;
        this.listFocused = true;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        TextViewHolder2 textViewHolder2 = (TextViewHolder2) viewHolder;
        String str = this.items.get(i);
        String name = str;
        // A selected row is only "highlighted" while the list has focus; otherwise it keeps a
        // lighter selected look.
        boolean selected = i == this.selectedPosition;
        boolean highlighted = selected && this.listFocused;
        TextView textView = textViewHolder2.textView;
        textView.setText(name);
        AtomicInteger switchCounter = PlayerActivityTv.instanceCounter;
        PlayerActivityTv playerActivityTv = this.tv;
        textView.setCompoundDrawablePadding(playerActivityTv.dp(10));
        Drawable drawable = null;
        // A name equal to tv.baseUrl gets no icon, and the row is drawn with a null left drawable.
        if (!Intrinsics.areEqual(name, playerActivityTv.baseUrl)) {
            // drawable resource id of the channel icon
            int iconRes = 2131231260;
            // The first matching test picks the icon: an adult keyword, then "radio" in the
            // trimmed lower-cased name. Names containing "24h" or "24 horas" keep the initial
            // icon, and all other names get the last one. For example, "CNN 24 Horas" lowercases
            // to "cnn 24 horas" and keeps the initial icon.
            if (AdultAccess.containsAdultKeyword(name)) {
                iconRes = 2131231261;
            } else {
                String lowerCase2 = StringsKt.trim(name).toString().toLowerCase(Locale.ROOT);
                if (StringsKt.contains(lowerCase2, "radio", false)) {
                    iconRes = 2131231262;
                } else {
                    String lowerCase3 = StringsKt.trim(name).toString().toLowerCase(Locale.ROOT);
                    if (!StringsKt.contains(lowerCase3, "24h", false)) {
                        String lowerCase4 = StringsKt.trim(name).toString().toLowerCase(Locale.ROOT);
                        if (!StringsKt.contains(lowerCase4, "24 horas", false)) {
                            iconRes = 2131231263;
                        }
                    }
                }
            }
            try {
                Drawable drawable2 = playerActivityTv.getDrawable(iconRes);
                if (drawable2 != null) {
                    // mutate() gives this row its own drawable state, so the white tint does not
                    // change the shared resource used by other views.
                    Drawable drawableMutate = drawable2.mutate();
                    if (drawableMutate != null) {
                        // setCompoundDrawables uses the drawable's own bounds, so a 19dp square
                        // must be set or the icon would not show at the intended size.
                        drawableMutate.setBounds(0, 0, playerActivityTv.dp(19), playerActivityTv.dp(19));
                        drawableMutate.setTint(-1);
                    } else {
                        drawableMutate = null;
                    }
                    drawable = drawableMutate;
                }
            } catch (Exception unused) {
            }
        }
        textView.setCompoundDrawables(drawable, null, null, null);
        // Selected text is white and bold; other rows use light grey and a normal typeface.
        textView.setTextColor(selected ? -1 : Color.parseColor("#D0D0D0"));
        textView.setTypeface(null, selected ? 1 : 0);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(playerActivityTv.dp(14));
        // Fill is accent alpha 72 when highlighted, alpha 42 when only selected, and transparent
        // otherwise. The stroke below is 2dp or 1dp in the same two cases.
        gradientDrawable.setColor(highlighted ? playerActivityTv.getColorWithAlpha(72) : selected ? playerActivityTv.getColorWithAlpha(42) : 0);
        if (highlighted || selected) {
            gradientDrawable.setStroke(playerActivityTv.dp(highlighted ? 2 : 1), playerActivityTv.accentColor());
        }
        textView.setBackground(gradientDrawable);
        textView.setClickable(true);
        textView.setOnClickListener(new ClickActionListener(this.tv, i, this, 3));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PlayerActivityTv playerActivityTv = this.tv;
        TextView textView = new TextView(playerActivityTv);
        // compactLayout shrinks the padding, and the text size falls from 14.2 to 12.8 when
        // isPlayerReady, or to 11.5 when compact.
        textView.setPadding(playerActivityTv.dp(playerActivityTv.compactLayout ? 9 : 13), playerActivityTv.dp(playerActivityTv.compactLayout ? 6 : 9), playerActivityTv.dp(playerActivityTv.compactLayout ? 8 : 12), playerActivityTv.dp(playerActivityTv.compactLayout ? 6 : 9));
        textView.setTextSize(playerActivityTv.compactLayout ? 11.5f : playerActivityTv.isPlayerReady ? 12.8f : 14.2f);
        // The minimum row height is bufferLevel converted through dp.
        textView.setMinHeight(playerActivityTv.dp(playerActivityTv.bufferLevel));
        textView.setGravity(16);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Rows never take focus themselves; selection is shown only through selectedPosition and
        // listFocused.
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);
        return new TextViewHolder2(textView);
    }
}

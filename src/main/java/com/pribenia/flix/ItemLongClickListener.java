/*
 * Long-click listener tied to one LiveItem and its list position in a ChannelListAdapter3. It
 * reports both to the adapter's longPressListener. The listener is looked up on each long press,
 * so one set or cleared later still takes effect.
 */
package com.pribenia.flix;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final ChannelListAdapter3 host;
    public final LiveItem item;
    public final int position;

    public ItemLongClickListener(ChannelListAdapter3 host, LiveItem item, int position) {
        this.host = host;
        this.item = item;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        LiveActivityProvider longPressListener = this.host.longPressListener;
        if (longPressListener != null) {
            longPressListener.invoke(this.item, Integer.valueOf(this.position));
        }
        // Returns true even when no listener is set, so the long press is always consumed and no
        // ordinary click follows it.
        return true;
    }
}

/*
 * Runs as a one-argument callback that takes an EpgEntry for a fixed row position and posts an
 * ActionRunnable2 to the adapter's handler. The runnable carries a DetailsLauncher built from the
 * same position, entry, adapter and holder. The callback returns Unit, and a non-EpgEntry argument
 * fails the cast.
 */
package com.pribenia.flix;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PostResultLambda extends Lambda implements Function1 {
    public final ChannelListAdapter3 row;
    public final ViewHolder holder;
    public final int position;

    public PostResultLambda(ChannelListAdapter3 contentRowView, ViewHolder epgItemViewHolder, int i) {
        super(1);
        this.row = contentRowView;
        this.holder = epgItemViewHolder;
        this.position = i;
    }

    @Override
    public final Object invoke(Object obj) {
        EpgEntry entry = (EpgEntry) obj;
        ViewHolder holder = this.holder;
        ChannelListAdapter3 row = this.row;
        int position = this.position;
        DetailsLauncher onLoaded = new DetailsLauncher(position, 0, entry, row, holder);
        row.handler.post(new ActionRunnable2(holder, position, row, onLoaded));
        return Unit.INSTANCE;
    }
}

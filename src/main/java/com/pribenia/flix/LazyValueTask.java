/*
 * Produces a value for a ChannelListAdapter3 when invoked, chosen by kind. Kind 0 builds a
 * progress drawable from ThemeUtils with the adapter's context. Kinds 1, 2, 3 and the default call
 * createItemBackground with the flag pairs (false,false), (false,true), (true,true) and
 * (true,false).
 */
package com.pribenia.flix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LazyValueTask extends Lambda implements Function0 {
    public final int kind;
    public final ChannelListAdapter3 owner;

    public LazyValueTask(ChannelListAdapter3 owner, int kind) {
        // Arity 0 matches Function0, which takes no arguments.
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ThemeUtils.buildProgressDrawableWithDefaults(ThemeUtils.instance, owner.getContext(), 0, 0, 14);

            case 1:
                return ChannelListAdapter3.createItemBackground(owner, false, false);

            case 2:
                return ChannelListAdapter3.createItemBackground(owner, false, true);

            case 3:
                return ChannelListAdapter3.createItemBackground(owner, true, true);

            default:
                return ChannelListAdapter3.createItemBackground(owner, true, false);
        }
    }
}

package com.pribenia.flix;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

/**
 * Shows a details result on the main thread. Kind 0 is a final result and any other kind a partial
 * one, after which a fresh result still follows.
 */
public final class MovieDetailsAction extends Lambda implements Function0 {
    public final MovieDetailsActivity activity;
    public final int requestId;
    public final JSONObject meta;
    public final int kind;

    public MovieDetailsAction(MovieDetailsActivity activity, int requestId, JSONObject meta, int kind) {
        super(0);
        this.activity = activity;
        this.requestId = requestId;
        this.meta = meta;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        this.activity.onMetaLoaded(this.requestId, this.meta, this.kind != 0);
        return Unit.INSTANCE;
    }
}

package com.pribenia.flix;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Ends a server-list refresh of the settings screen on the main thread: redraws the list when the
 * servers section is still shown, focusing the row at position.
 */
public final class LoginRequestContinuation extends Lambda implements Function0 {
    public final int position;
    public final GoogleTvSettingsActivity activity;
    public final boolean refresh;
    public final Account sessionInfo;
    public final Ref.IntRef serverCount;

    public LoginRequestContinuation(int position, GoogleTvSettingsActivity activity, boolean refresh, Account sessionInfo, Ref.IntRef serverCount) {
        super(0);
        this.position = position;
        this.activity = activity;
        this.refresh = refresh;
        this.sessionInfo = sessionInfo;
        this.serverCount = serverCount;
    }

    @Override
    public final Object invoke() {
        activity.serversRefreshing = false;
        if (Intrinsics.areEqual(activity.currentSection, "servers")) {
            activity.renderServerList(position);
            // Only a refresh the user asked for reports its outcome.
            if (refresh) {
                activity.showNote(sessionInfo == null ? "Não foi possível consultar o painel." : "Painel: " + serverCount.element + " servidor(es).");
            }
        }
        return Unit.INSTANCE;
    }
}

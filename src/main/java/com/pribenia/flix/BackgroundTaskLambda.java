/*
 * Runs one of two deferred jobs, chosen by which constructor built the object, and always returns
 * Unit. Kind 0 fetches session info for a token and hands the resulting Account, or null on
 * failure, to the blocked-device screen through runOnUiThread. Kind 1 reports, unless silent,
 * whether a profile update produced a value, then refreshes the settings menu if the profile
 * section is showing.
 */
package com.pribenia.flix;

import android.widget.Toast;

import java.io.Serializable;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class BackgroundTaskLambda extends Lambda implements Function0 {
    /**
     * Set to 0 by the blocked-device constructor and 1 by the settings one; invoke casts activity
     * and payload to match, so kind and field types must stay paired.
     */
    public final int kind;
    public final LocalizedActivity activity;
    public final Serializable payload;
    public final boolean silent;

    public BackgroundTaskLambda(DeviceBlockedActivity activity, String payload, boolean b) {
        super(0);
        kind = 0;
        this.activity = activity;
        this.payload = payload;
        this.silent = b;
    }

    public BackgroundTaskLambda(boolean bool, GoogleTvSettingsActivity act, Ref.ObjectRef payload) {
        super(0);
        kind = 1;
        silent = bool;
        activity = act;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        Object result;
        Unit unit = Unit.INSTANCE;
        Serializable payloadData = payload;
        LocalizedActivity hostActivity = activity;
        boolean silent_ = silent;
        switch (kind) {
            case 0:
                DeviceBlockedActivity parentActivity = (DeviceBlockedActivity) hostActivity;
                String token = (String) payloadData;
                try {
                    result = AccountChecker.fetchSessionInfo(parentActivity.getApplicationContext(), token);
                } catch (Throwable resultWrapper1) {
                    // A thrown error becomes a Result.Failure, which the next check turns into
                    // null, so the UI runnable gets null for every failed fetch instead of an
                    // exception.
                    result = ResultKt.createFailure(resultWrapper1);
                }
                if (result instanceof Result.Failure) {
                    result = null;
                }
                parentActivity.runOnUiThread(new UiUpdateRunnable2(0, parentActivity, (Account) result, silent_));
                break;
            default:
                GoogleTvSettingsActivity activityParent = (GoogleTvSettingsActivity) hostActivity;
                Ref.ObjectRef profileDataRef = (Ref.ObjectRef) payloadData;
                if (!silent_) {
                    // A non-null profile element counts as success; 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(activityParent, profileDataRef.element != null ? "Perfil atualizado" : "Não foi possível atualizar", 0).show();
                }
                // The menu is rebuilt only when the profile view exists and the profile section is
                // the current one.
                if (activityParent.profileRoot != null && Intrinsics.areEqual(activityParent.currentSection, "profile")) {
                    GoogleTvSettingsActivity.firstMenuItem(activityParent);
                }
                break;
        }
        return unit;
    }
}

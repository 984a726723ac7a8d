package com.pribenia.flix;

import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Reads the profile saved on the panel (get_profile) for this device, keeps its name and WhatsApp
 * in user.db, and reports to the settings screen through BackgroundTaskLambda. Runs off the main
 * thread.
 */
public final class TextSearchFunction extends Lambda implements Function0 {
    public final GoogleTvSettingsActivity activity;
    public final boolean silent;

    public TextSearchFunction(GoogleTvSettingsActivity activity, boolean silent) {
        super(0);
        this.activity = activity;
        this.silent = silent;
    }

    @Override
    public final Object invoke() {
        Ref.ObjectRef profileRef = new Ref.ObjectRef();
        try {
            Map account = activity.loadProfileData();
            String mac = account != null ? (String) account.get("mac") : null;
            if (mac == null || StringsKt.isBlank(mac)) {
                mac = activity.getMacAddress();
            }
            ProfileData profile = ProfileSyncManager.loadProfile(activity.getApplicationContext(), mac);
            if (profile != null) {
                db.ConfigProvider.getUserDatabase(activity.getApplicationContext()).updateClientContact(profile.name, profile.whatsapp);
            }
            profileRef.element = profile;
        } catch (Throwable ignored) {
        }
        GoogleTvSettingsActivity.postSafely(activity, new BackgroundTaskLambda(silent, activity, profileRef));
        return Unit.INSTANCE;
    }
}

package com.pribenia.flix;

import android.widget.Toast;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Reports the result of profile actions on the settings screen. The profile-first constructor
 * gives mode 0 (photo deletion), the activity-first one gives mode 1 (sync).
 */
public final class ProfileSyncCallback extends Lambda implements Function0 {
    public final int mode;
    public final GoogleTvSettingsActivity activity;
    public final ProfileData profile;

    public ProfileSyncCallback(GoogleTvSettingsActivity googleTvSettingsActivity, ProfileData profileData) {
        super(0);
        this.mode = 1;
        this.activity = googleTvSettingsActivity;
        this.profile = profileData;
    }

    @Override
    public final Object invoke() {
        ProfileData profileData = this.profile;
        GoogleTvSettingsActivity googleTvSettingsActivity = this.activity;
        switch (this.mode) {
            case 0:
                // A null profile means the deletion is still pending. Both messages use a long
                // toast (duration 1).
                String str = profileData != null ? "Foto apagada na TV, celular e painel" : "Exclus\u00e3o pendente; ser\u00e1 tentada novamente quando houver conex\u00e3o";
                Toast.makeText(googleTvSettingsActivity, str, 1).show();
                // Focus returns to the first menu item only while the profile section is still
                // current.
                if (Intrinsics.areEqual(googleTvSettingsActivity.currentSection, "profile")) {
                    GoogleTvSettingsActivity.firstMenuItem(googleTvSettingsActivity);
                }
                return Unit.INSTANCE;
            default:
                // Sync results use a short toast (duration 0). A null profile means the save
                // failed.
                String str2 = profileData != null ? "Perfil sincronizado" : "Falha ao salvar no painel";
                Toast.makeText(googleTvSettingsActivity, str2, 0).show();
                if (Intrinsics.areEqual(googleTvSettingsActivity.currentSection, "profile")) {
                    GoogleTvSettingsActivity.firstMenuItem(googleTvSettingsActivity);
                }
                return Unit.INSTANCE;
        }
    }

    public ProfileSyncCallback(ProfileData profileData, GoogleTvSettingsActivity googleTvSettingsActivity) {
        super(0);
        this.mode = 0;
        this.profile = profileData;
        this.activity = googleTvSettingsActivity;
    }
}

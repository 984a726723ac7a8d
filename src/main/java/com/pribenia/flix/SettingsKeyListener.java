package com.pribenia.flix;

import android.view.KeyEvent;
import android.view.View;

public final class SettingsKeyListener implements View.OnKeyListener {
    public final GoogleTvSettingsActivity activity;
    public final ServerProfile serverProfile;
    public final boolean enabled;

    public SettingsKeyListener(GoogleTvSettingsActivity activity, ServerProfile serverProfile, boolean enabled) {
        this.activity = activity;
        this.serverProfile = serverProfile;
        this.enabled = enabled;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        int action = keyEvent.getAction();
        GoogleTvSettingsActivity googleTvSettingsActivity = this.activity;
        boolean handled = true;
        // LEFT moves focus to the menu only on key down. LEFT key up is not consumed because it
        // fails the Enter check below.
        if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            googleTvSettingsActivity.focusMenu();
        } else if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) {
            handled = false;
        } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            googleTvSettingsActivity.selectServer(serverProfile, enabled);
        }
        return handled;
    }
}

/*
 * Asks LoginActivity to refresh its login fields whenever the radio group's checked button
 * changes; the group and the new id go unused.
 */
package com.pribenia.flix;

import android.widget.RadioGroup;

public final class LoginRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final LoginActivity activity;

    public LoginRadioListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.refreshLoginFields();
    }

}

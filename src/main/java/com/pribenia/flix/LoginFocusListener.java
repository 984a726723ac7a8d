package com.pribenia.flix;

import android.view.View;
import android.widget.Button;

/**
 * mode 0 repaints view as a card for the focus state. Any other mode restyles it as a button, so
 * view must then be a non-null Button.
 */
public final class LoginFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final View view;
    public final float alpha;
    public final LoginActivity activity;

    public LoginFocusListener(View view, float f, LoginActivity loginActivity, int i) {
        this.mode = i;
        this.view = view;
        this.alpha = f;
        this.activity = loginActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View v, boolean hasFocus) {
        LoginActivity loginActivity = this.activity;
        float f = this.alpha;
        View view = this.view;
        switch (this.mode) {
            case 0:
                // A null view is skipped in card mode, so focus changes do nothing there.
                if (view == null) {
                    int state = LoginActivity.DEFAULT_STATE;
                    break;
                } else {
                    view.setBackground(LoginActivity.buildCardBackground(f, loginActivity, hasFocus));
                    break;
                }
            default:
                LoginActivity.styleButton((Button) view, f, loginActivity, hasFocus);
                break;
        }
    }
}

/*
 * Translates a view into the app language of the given LocalizedActivity. Both mode branches do
 * the same thing, so the mode value does not change the outcome.
 */
package com.pribenia.flix;

import android.view.View;

public final class LocalizedViewRunnable implements Runnable {

    public final int mode;
    public final View view;
    public final LocalizedActivity activity;

    public LocalizedViewRunnable(View view, LocalizedActivity localizedActivity, int i) {
        mode = i;
        this.view = view;
        activity = localizedActivity;
    }

    @Override
    public final void run() {
        View view = this.view;
        LocalizedActivity localizedActivity = activity;
        switch (mode) {
            case 0:
                Translator translator = Translator.INSTANCE;
                // The language is read when the task runs, not when it is created, so a language
                // change made in between is used.
                Translator.translateView(view, FlixUtils.getAppLanguage(localizedActivity));
                return;
            default:
                Translator translator2 = Translator.INSTANCE;
                Translator.translateView(view, FlixUtils.getAppLanguage(localizedActivity));
                return;
        }
    }
}

/*
 * Retries a trial login request, carrying the credentials, the remember flag and the attempt
 * count. run() does nothing if the LoginActivity is finishing, destroyed or already logging in.
 * Otherwise it unlocks the form and calls startTrialRequest with the next attempt number.
 */
package com.pribenia.flix;

public final class DelayedReloadTask implements Runnable {
    public final LoginActivity activity;
    public final String username;
    public final String password;
    public final boolean remember;
    public final int attempt;

    public DelayedReloadTask(int attempt, LoginActivity activity, String username, String password, boolean remember) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.remember = remember;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        LoginActivity loginActivity = this.activity;
        String username = this.username;
        String password = this.password;
        boolean remember = this.remember;
        int attempt = this.attempt;
        if (loginActivity.isFinishing() || loginActivity.isDestroyed() || loginActivity.loginInProgress) {
            return;
        }
        loginActivity.formLocked = false;
        // Example: a task built with attempt 2 calls startTrialRequest(3, ...).
        loginActivity.startTrialRequest(attempt + 1, username, password, remember);
    }
}

package com.pribenia.flix;

import android.content.Intent;
import kotlin.text.StringsKt;

/**
 * On an uncaught exception, this restarts at the boot gate with the error class name, then passes
 * the exception to the previous handler.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final TheFullTvApp app;
    public final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(TheFullTvApp applicationContext, Thread.UncaughtExceptionHandler uncaughtExceptionHandlerCurrentHandler) {
        this.app = applicationContext;
        this.previousHandler = uncaughtExceptionHandlerCurrentHandler;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread t, Throwable e) {
        try {
            Intent intent = new Intent(this.app, (Class<?>) VxBootGateActivity.class);
            // 268468224 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK. A new task is
            // required when starting from the application context.
            intent.addFlags(268468224);
            intent.putExtra("runtime_recovery", true);
            String simpleName = e.getClass().getSimpleName();
            // A blank simple name, as anonymous classes have, is reported as APP_RUNTIME_ERROR.
            intent.putExtra("runtime_error_code", StringsKt.isBlank(simpleName) ? "APP_RUNTIME_ERROR" : simpleName);
            this.app.startActivity(intent);
        } catch (Throwable unused) {
        }
        // With no previous handler, the method returns without ending the process.
        if (this.previousHandler != null) {
            try {
                this.previousHandler.uncaughtException(t, e);
            } catch (Throwable unused2) {
                // The previous handler failed, so end the process directly
                try {
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Throwable unused3) {
                }
                System.exit(2);
            }
        }
    }
}

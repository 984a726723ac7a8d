package com.pribenia.flix

import android.app.Application
import app.ui.UiActionHandler

/**
 * The Application: restarts at the boot gate after a crash, wakes the device pulse when a screen
 * comes to the foreground, and syncs the panel's general config at start. A sync that changes the
 * language restarts the app at the boot gate (UiActionHandler kind 8).
 */
open class TheFullTvApp : Application() {

    /**
     * Built on first use; creates the Xtream API client for a server's base URL.
     */
    val apiServiceFactory: XtreamApiFactory by lazy { LazyValueProvider(this, 9).invoke() as XtreamApiFactory }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this, Thread.getDefaultUncaughtExceptionHandler()))
        registerActivityLifecycleCallbacks(DevicePulseLifecycleCallbacks())
        PanelConfig.sync(this, false, UiActionHandler(this, 8))
    }

    companion object {
        @JvmStatic
        lateinit var instance: TheFullTvApp
            private set
    }
}

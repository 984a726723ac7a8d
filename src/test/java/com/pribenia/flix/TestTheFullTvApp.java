package com.pribenia.flix;

import localservers.LocalServers;

/**
 * The app as Robolectric starts it in the tests and the start (it loads "Test" + the manifest's Application): the
 * settings point at local servers on this machine before the app's own start syncs with the panel, so that no run
 * reaches the panel host the code has built in. A test then points the settings at its own servers (TestSetup).
 */
public class TestTheFullTvApp extends TheFullTvApp {
    private static LocalServers startServers;

    @Override
    public void onCreate() {
        try {
            if (startServers == null) startServers = LocalServers.start(0);
            TestSetup.pointAt(startServers);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

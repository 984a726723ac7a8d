package com.pribenia.flix;

import java.lang.reflect.Field;
import localservers.LocalServers;
import org.json.JSONObject;

/** Points the app's settings (assets/app.json, read once through AppConfig) at the local servers. */
final class TestSetup {
    private TestSetup() {}

    static void pointAt(LocalServers servers) throws Exception {
        Field f = Class.forName("com.pribenia.flix.AppConfig").getDeclaredField("appJsonCache");
        f.setAccessible(true);
        f.set(null, new JSONObject(servers.settings()));
    }
}

package com.pribenia.flix;

import java.lang.reflect.Field;
import localservers.LocalServers;
import org.json.JSONObject;

/** Points the app's settings (assets/app.json, read once through AppConfig) at the local servers. */
final class TestSetup {
    private TestSetup() {}

    /** Saves what a passed IPTV sign-in saves (the prefs `iptv`), so that a test begins behind the login gate. */
    static void signIn(android.content.Context ctx, LocalServers servers) {
        String[] account = servers.account();
        ctx.getSharedPreferences("iptv", android.content.Context.MODE_PRIVATE).edit()
                .putString("host", servers.baseUrl()).putString("user", account[0]).putString("pass", account[1]).commit();
    }

    static void pointAt(LocalServers servers) throws Exception {
        Field f = Class.forName("com.pribenia.flix.AppConfig").getDeclaredField("appJsonCache");
        f.setAccessible(true);
        f.set(null, new JSONObject(servers.settings()));
    }
}

package com.pribenia.flix;

import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public final class ServerLoadTask extends Lambda implements Function0 {
    public final GoogleTvSettingsActivity activity;
    public final int position;
    public final boolean refresh;

    public ServerLoadTask(GoogleTvSettingsActivity googleTvSettingsActivity, int i, boolean z) {
        super(0);
        this.activity = googleTvSettingsActivity;
        this.position = i;
        this.refresh = z;
    }

    /**
     * Looks up the session for this device and stores the server list it returns. The UI callback
     * is always posted, even when the lookup failed or was skipped.
     */
    @Override
    public final Object invoke() {
        Object objRunCatching;
        GoogleTvSettingsActivity googleTvSettingsActivity = this.activity;
        try {
            int i = GoogleTvSettingsActivity.UNSET;
            Map map = googleTvSettingsActivity.loadProfileData();
            // A missing map or "mac" entry becomes "" and falls back to the stored MAC. If that
            // also fails the StringsKt.isBlank check, no lookup is made and sessionInfo stays null.
            String mac = map != null ? (String) map.get("mac") : null;
            String macAddress = StringsKt.trim(mac == null ? "" : mac).toString();
            if (StringsKt.isBlank(macAddress)) {
                macAddress = googleTvSettingsActivity.getMacAddress();
            }
            if (StringsKt.isBlank(macAddress)) {
                objRunCatching = null;
            } else {
                AccountChecker accountChecker = AccountChecker.instance;
                objRunCatching = AccountChecker.fetchSessionInfo(googleTvSettingsActivity.getApplicationContext(), macAddress);
            }
        } catch (Throwable th) {
            // A thrown failure is captured instead of propagated. The instanceof check below turns
            // it into a null sessionInfo.
            objRunCatching = ResultKt.createFailure(th);
        }
        Account sessionInfo = objRunCatching instanceof Result.Failure ? null : (Account) objRunCatching;
        Ref.IntRef serverCount = new Ref.IntRef();
        if (sessionInfo != null && sessionInfo.status.equals("ok")) {
            String dns = sessionInfo.dns;
            String username;
            List listBuild;
            // A single fallback profile is built only when dns, username and password all pass the
            // check. Its id comes from the dns and username hashes, so the same credentials give
            // the same id.
            if (!StringsKt.isBlank(dns) && !StringsKt.isBlank(username = sessionInfo.username) && !StringsKt.isBlank(sessionInfo.password)) {
                listBuild = CollectionsKt.listOf(new ServerProfile("legacy_" + dns.hashCode() + "_" + username.hashCode(), "Servidor principal", sessionInfo.dns, sessionInfo.username, sessionInfo.password, true, 64));
            } else {
                listBuild = EmptyList.INSTANCE;
            }
            List list = sessionInfo.servers;
            // The session's own servers win, and the fallback is used only when that list is
            // empty. serverCount holds the chosen size, which may be 0.
            List listBuild2 = !list.isEmpty() ? list : listBuild;
            serverCount.element = listBuild2.size();
            if (!listBuild2.isEmpty()) {
                int i = GoogleTvSettingsActivity.UNSET;
                int savedCount = googleTvSettingsActivity.getSavedServers().size();
                int expected = sessionInfo.serverCount;
                // Keep the saved list when it is larger and the new one is still incomplete
                if (expected <= 0 || listBuild2.size() >= expected || savedCount <= listBuild2.size()) {
                    try {
                        ServerSessionManager.saveServers(googleTvSettingsActivity.getApplicationContext(), listBuild2);
                    } catch (Throwable th) {
                        // A failed save is swallowed so the UI callback below still runs.
                        ResultKt.createFailure(th);
                    }
                }
            }
        }
        boolean z = this.refresh;
        GoogleTvSettingsActivity.postSafely(googleTvSettingsActivity, new LoginRequestContinuation(this.position, googleTvSettingsActivity, z, sessionInfo, serverCount));
        return Unit.INSTANCE;
    }
}

/*
 * Runs one of two jobs for a VxCorePanelActivity, chosen by mode, and hands the result back
 * through the activity's mainHandler. Mode 0 reads the live channels for the given mac from the
 * activity's repository and posts them, or an empty list, in a QrCodeTask. Any other mode works
 * out an expiration text, first from the session info and then, if that gives nothing, from
 * validating the saved credentials. When the text is not blank it is stored in three places, each
 * in its own try. It then posts DeferredAction2 with 0 on normal completion or 1 if an uncaught
 * step throws.
 */
package com.pribenia.flix;

import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public final class AccountInfoRunnable implements Runnable {

    /**
     * 0 selects the channel load; every other value selects the expiration refresh.
     */
    public final int mode;
    public final VxCorePanelActivity activity;
    /**
     * Passed to getLiveChannels and fetchSessionInfo, and used as the mac when the saved client
     * map has none.
     */
    public final String mac;

    public AccountInfoRunnable(VxCorePanelActivity vxCorePanelActivity, String str, int i) {
        this.mode = i;
        this.activity = vxCorePanelActivity;
        this.mac = str;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                VxCorePanelActivity vxCorePanelActivity = this.activity;
                String str = this.mac;
                int i = VxCorePanelActivity.DEFAULT_INDEX;
                Object result;
                try {
                    CatalogDatabase repo = vxCorePanelActivity.repository;
                    if (repo != null) {
                        result = repo.getLiveChannels(str);
                    } else {
                        // The UninitializedPropertyAccessException thrown here is a
                        // RuntimeException, so the catch below turns an unset repository into an
                        // empty list too.
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                } catch (Exception e) {
                    // On failure EmptyList.INSTANCE is posted instead, so task 23 always runs.
                    result = EmptyList.INSTANCE;
                }
                vxCorePanelActivity.mainHandler.post(new QrCodeTask(vxCorePanelActivity, result, str, 23));
                return;
            default:
                VxCorePanelActivity vxCorePanelActivity2 = this.activity;
                String str2 = this.mac;
                int i2 = VxCorePanelActivity.DEFAULT_INDEX;
                try {
                    // A null session leaves str3 as "", which leads to the credential check below.
                    Account fetchSessionInfo = AccountChecker.fetchSessionInfo(vxCorePanelActivity2, str2);
                    String str3 = "";
                    if (fetchSessionInfo != null) {
                        int length;
                        // The status must equal "ok" exactly, case included. Any other status
                        // discards the session. A null status makes equals throw, and the outer
                        // catch then posts DeferredAction2(1).
                        if (fetchSessionInfo.status.equals("ok")) {
                            length = 1;
                        } else {
                            length = 0;
                        }
                        if (length == 0) {
                            fetchSessionInfo = null;
                        }
                        if (!(fetchSessionInfo == null || fetchSessionInfo.vencimento == null)) {
                            // Surrounding whitespace is dropped, so " 30 dias " becomes "30 dias".
                            str3 = StringsKt.trim(fetchSessionInfo.vencimento).toString();
                        }
                    }
                    if (str3 == null) {
                        str3 = "";
                    }
                    // Loaded even when the session already gave text, because its fields are also
                    // the fallbacks for the client record below.
                    Credentials loadSavedCredentials = ServerSessionManager.loadCredentials(vxCorePanelActivity2);
                    boolean isBlank = StringsKt.isBlank(str3);
                    String str4 = loadSavedCredentials.password;
                    String str5 = loadSavedCredentials.username;
                    String str6 = loadSavedCredentials.dns;
                    // Server account info is asked for only when the session gave no text and the
                    // saved credentials have the required fields. Its expiration text is used.
                    if (isBlank && loadSavedCredentials.hasRequiredFields()) {
                        // An exception from validateCredentials is not caught locally. It reaches
                        // the outer catch and posts DeferredAction2(1).
                        str3 = StringsKt.trim(ServerSessionManager.validateCredentials(vxCorePanelActivity2, str6, str5, str4).expirationText).toString();
                    }
                    // A blank text skips all three writes, but DeferredAction2(0) is still posted.
                    if (!StringsKt.isBlank(str3)) {
                        try {
                            // Each write has its own empty catch, so a failure in one neither
                            // stops the later writes nor changes the posted outcome.
                            ServerSessionManager.saveExpirationText(vxCorePanelActivity2, str3);
                        } catch (Exception e2) {
                        }
                        try {
                            ServerSessionManager sessionManager = ClientDatabaseHelper.Companion;
                            Map client = sessionManager.userDatabase(vxCorePanelActivity2).loadClient();
                            // An existing client record is only updated; when loadClient returns
                            // null, nothing is created.
                            if (client != null) {
                                ClientDatabaseHelper userDatabase = sessionManager.userDatabase(vxCorePanelActivity2);
                                // Each field keeps the stored value and falls back only when the
                                // map lacks it. For example, a map without "dns" takes the dns
                                // from the saved credentials.
                                String str7 = (String) client.get("mac");
                                if (str7 == null) {
                                    str7 = str2;
                                }
                                String str8 = (String) client.get("dns");
                                if (str8 == null) {
                                    str8 = str6;
                                }
                                String str9 = (String) client.get("username");
                                if (str9 == null) {
                                    str9 = str5;
                                }
                                String str10 = (String) client.get("password");
                                if (str10 == null) {
                                    str10 = str4;
                                }
                                String str11 = (String) client.get("nome_cliente");
                                if (str11 == null) {
                                    str11 = loadSavedCredentials.customerName;
                                }
                                String str12 = (String) client.get("whatsapp");
                                if (str12 == null) {
                                    str12 = loadSavedCredentials.whatsapp;
                                }
                                // Rewrites the record with its other fields kept and the new
                                // expiration text in the fifth position.
                                userDatabase.saveClient(str7, str8, str9, str10, str3, str11, str12);
                            }
                        } catch (Exception e3) {
                        }
                        try {
                            // apply() queues the write without waiting for it to finish.
                            vxCorePanelActivity2.getSharedPreferences("home_cache", 0).edit().putString("user_vencimento_text", str3).apply();
                        } catch (Exception e4) {
                        }
                    }
                    // 0 is posted after normal completion, whether or not any text was found.
                    vxCorePanelActivity2.mainHandler.post(new DeferredAction2(0, vxCorePanelActivity2));
                    return;
                } catch (Exception e5) {
                    // 1 is posted when the session fetch, the credential load or the validation
                    // throws.
                    vxCorePanelActivity2.mainHandler.post(new DeferredAction2(1, vxCorePanelActivity2));
                    return;
                }
        }
    }
}

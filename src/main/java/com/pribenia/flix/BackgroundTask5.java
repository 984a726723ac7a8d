/*
 * Runs one of two jobs for Premium4UnifiedActivity, chosen by mode, and hands the outcome to
 * activity.mainHandler as a follow-up task. Mode 0 builds a live-channel list, either a name
 * search or the channels of the category in query. It drops channels for which
 * AdultAccess.isBlockedLive returns true and posts the list in a QrCodeTask. Any other mode works
 * out the account's expiration text, first from AccountChecker.fetchSessionInfo and then from
 * ServerSessionManager.validateCredentials. A non-blank result is saved in three places, then
 * ActivityTask(0) is posted, or ActivityTask(1) if an exception escapes.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public final class BackgroundTask5 implements Runnable {
    /**
     * 0 selects the channel list; every other value selects the expiration refresh.
     */
    public final int mode;
    public final Premium4UnifiedActivity activity;
    /**
     * In mode 0 this is the category passed to getLiveChannels and on to QrCodeTask; otherwise it
     * goes to fetchSessionInfo and is the fallback for the stored "mac".
     */
    public final String query;

    public BackgroundTask5(Premium4UnifiedActivity activity, String query, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.query = query;
    }

    @Override
    public final void run() {
        String vencimento = null;
        String query = this.query;
        Premium4UnifiedActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                int i = Premium4UnifiedActivity.DEFAULT_INDEX;
                Object result;
                try {
                    CatalogDatabase repo = activity.repo;
                    // An unset repo throws UninitializedPropertyAccessException here, which the
                    // catch below turns into an empty list like any other failure.
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // A typed search matches channel names, else the category's channels are listed. Only
                    // channels that isBlockedLive lets through are kept. Any exception replaces the
                    // whole result with EmptyList.INSTANCE rather than a partial list.
                    ArrayList channels = StringsKt.isBlank(activity.searchQuery) ? repo.getLiveChannels(query) : repo.searchLiveChannels(activity.searchQuery);
                    ArrayList filtered = new ArrayList<>();
                    result = filtered;
                    for (Object channel : channels) {
                        if (!AdultAccess.isBlockedLive(activity, (LiveItem) channel)) {
                            filtered.add(channel);
                        }
                    }
                } catch (Exception e) {
                    result = EmptyList.INSTANCE;
                }
                // Posted even when the list is empty, so the follow-up task always runs for this
                // query.
                activity.mainHandler.post(new QrCodeTask(activity, result, query, 18));
                return;
            default:
                int i2 = Premium4UnifiedActivity.DEFAULT_INDEX;
                try {
                    AccountChecker accountChecker = AccountChecker.instance;
                    Account account = AccountChecker.fetchSessionInfo(activity, query);
                    if (account != null) {
                        // The session only counts when status is exactly "ok" (case-sensitive);
                        // otherwise vencimento stays null and becomes "" below.
                        Account account2 = account.status.equals("ok") ? account : null;
                        if (account2 != null) {
                            String str = account2.vencimento;
                            if (str != null) {
                                vencimento = StringsKt.trim(str).toString();
                            }
                        }
                    }
                    // Normalising null to "" lets the isBlank checks below run without null
                    // handling.
                    if (vencimento == null) {
                        vencimento = "";
                    }
                    Credentials creds = ServerSessionManager.loadCredentials(activity);
                    // Fall back to asking the server when the session gave no expiration text
                    if (StringsKt.isBlank(vencimento) && creds.hasRequiredFields()) {
                        // Only tried when the stored credentials have their required fields; an
                        // exception here skips all saving and posts ActivityTask(1).
                        vencimento = StringsKt.trim(ServerSessionManager.validateCredentials(activity, creds.dns, creds.username, creds.password).expirationText).toString();
                    }
                    // A blank text skips all three saves, but ActivityTask(0) is still posted
                    // below.
                    if (!StringsKt.isBlank(vencimento)) {
                        // Each save has its own try so one failing store does not stop the others
                        // or the success post.
                        try {
                            ServerSessionManager.saveExpirationText(activity, vencimento);
                        } catch (Exception ignored) {
                        }
                        try {
                            ServerSessionManager manager = ClientDatabaseHelper.Companion;
                            Map clientInfo = manager.userDatabase(activity).loadClient();
                            // Only an existing client row is updated, with just vencimento
                            // replaced; every other stored field keeps its value and falls back to
                            // creds (or query for "mac") when missing. Example: a row without
                            // "whatsapp" is rewritten with creds.whatsapp.
                            if (clientInfo != null) {
                                ClientDatabaseHelper userDatabase = manager.userDatabase(activity);
                                Object mac = clientInfo.get("mac");
                                if (mac == null) {
                                    mac = query;
                                }
                                String str2 = (String) mac;
                                Object dns = clientInfo.get("dns");
                                if (dns == null) {
                                    dns = creds.dns;
                                }
                                String str3 = (String) dns;
                                Object username = clientInfo.get("username");
                                if (username == null) {
                                    username = creds.username;
                                }
                                String str4 = (String) username;
                                Object password = clientInfo.get("password");
                                if (password == null) {
                                    password = creds.password;
                                }
                                String str5 = (String) password;
                                Object clientName = clientInfo.get("nome_cliente");
                                if (clientName == null) {
                                    clientName = creds.customerName;
                                }
                                String str6 = (String) clientName;
                                Object whatsapp = clientInfo.get("whatsapp");
                                if (whatsapp == null) {
                                    whatsapp = creds.whatsapp;
                                }
                                userDatabase.saveClient(str2, str3, str4, str5, vencimento, str6, (String) whatsapp);
                            }
                        } catch (Exception ignored) {
                        }
                        try {
                            // Mode 0 is MODE_PRIVATE; apply() writes asynchronously without
                            // blocking this thread.
                            activity.getSharedPreferences("home_cache", 0).edit().putString("user_vencimento_text", vencimento).apply();
                        } catch (Exception ignored) {
                        }
                    }
                    activity.mainHandler.post(new ActivityTask(0, activity));
                } catch (Exception e) {
                    // Reached when fetchSessionInfo, loadCredentials or validateCredentials
                    // throws.
                    activity.mainHandler.post(new ActivityTask(1, activity));
                }
                return;
        }
    }
}

/*
 * Background jobs run as a Kotlin Function0; the mode chooses the job and delayMillis is reused
 * for each one. Mode 0 sets one epg_agendamentos row to EXECUTADO, and mode 2 passes the long to
 * pruneOldFiles for the cache directory and three image or poster folders. Mode 1 and every other
 * mode run the same startup chain. That chain lowers thread priority and sleeps for the delay,
 * then syncs the panel, schedules and runs the auto-update, and schedules the football refresh. It
 * then starts a mode 2 cleaner at most once every three days and revalidates saved credentials
 * once they are twelve hours old. Each earlier step catches its own exceptions, but an interrupted
 * sleep ends the whole chain.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Process;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import kotlin.concurrent.ThreadsKt;

public final class PremiumCacheTask extends Lambda implements Function0 {
    public final int mode;
    // Start delay for the refresh modes, schedule id for mode 0, clean timestamp for mode 2.
    public final long delayMillis;
    public final Context context;

    /**
     * Two constructors that differ only in argument order; both fill the same three fields.
     */
    public PremiumCacheTask(long delayMillis, Context context, int mode) {
        super(0);
        this.mode = mode;
        this.delayMillis = delayMillis;
        this.context = context;
    }

    public PremiumCacheTask(Context context, long delayMillis, int mode) {
        super(0);
        this.mode = mode;
        this.context = context;
        this.delayMillis = delayMillis;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 2: {
                // Each directory is pruned in its own try, so a missing folder or a failure on one
                // still lets the others be pruned.
                try {
                    ServerSessionManager.pruneOldFiles(delayMillis, context.getCacheDir());
                }
                catch (Exception ignored_e) {
                }

                try {
                    ServerSessionManager.pruneOldFiles(delayMillis, new File(context.getCacheDir(), "image_manager_disk_cache"));
                }
                catch (Exception ignored_e) {
                }

                try {
                    ServerSessionManager.pruneOldFiles(delayMillis, new File(context.getCacheDir(), "premium_posters"));
                }
                catch (Exception ignored_e) {
                }

                try {
                    ServerSessionManager.pruneOldFiles(delayMillis, new File(context.getFilesDir(), "premium_posters"));
                }
                catch (Exception ignored_e) {
                }
                return Unit.INSTANCE;
            }
            case 1: {
                try {
                    // Background priority, so this work competes less with foreground threads.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Exception ignored_e) {
                }

                try {
                    // The guard skips the sleep for zero or negative delays, which Thread.sleep
                    // would reject. An interrupted sleep is caught by the outer catch and skips
                    // every later step.
                    if (delayMillis > 0L) {
                        Thread.sleep(delayMillis);
                    }

                    try {
                        P2pConfigManager.syncPanel(context, false, null);
                    } catch (Exception ignored_e) {
                    }

                    try {
                        ServerSessionManager.scheduleAutoUpdateAlarm(context);
                    } catch (Exception ignored_e) {
                    }

                    try {
                        ServerSessionManager.runAutoUpdateIfDue(context);
                    } catch (Exception ignored_e) {
                    }

                    try {
                        FlixUtils.scheduleFootballRefreshIfNeeded(context);
                    } catch (Exception ignored_e) {
                    }

                    // Cleaning is throttled by last_clean_at in its own preferences file. The
                    // cleaner starts once three days (259,200,000 ms) have passed, or immediately
                    // if the key was never set, since then lastCleanAt is 0.
                    try {
                        Context appContext = context.getApplicationContext();
                        SharedPreferences prefs =
                                appContext.getSharedPreferences(
                                        "premium_cache_cleaner_v1",
                                        Context.MODE_PRIVATE
                                );
                        long lastCleanAt =
                                prefs.getLong(
                                        "last_clean_at",
                                        0L
                                );
                        long now = System.currentTimeMillis();
                        long cleanIntervalMs =
                                3L * 24L * 60L * 60L * 1000L;
                        if (now - lastCleanAt >= cleanIntervalMs) {
                            // The new time is saved before the cleaner starts, so a second run
                            // soon after does not start another one; apply writes asynchronously.
                            prefs.edit()
                                    .putLong(
                                            "last_clean_at",
                                            now
                                    )
                                    .apply();

                            // The cleaner runs on its own non-daemon thread. It gets the
                            // application context and the same now value that was just stored.
                            ThreadsKt.thread(true, false, null, "premium-cache-auto-clean", -1,
                                    new PremiumCacheTask(
                                            appContext,
                                            now,
                                            2
                                    ));
                        }
                    } catch (Exception ignored_e) {
                    }

                    Credentials savedCredentials =
                            ServerSessionManager.loadCredentials(context);
                    long lastValidatedAt =
                            ServerSessionManager.lastValidatedAt(context);
                    long antiquityMs =
                            System.currentTimeMillis() - lastValidatedAt;

                    // Validation runs only when hasRequiredFields holds and the last validation is
                    // missing or at least 12 hours (43,200,000 ms) old. Validated 13 hours ago
                    // means a check; 2 hours ago means none.
                    if (savedCredentials.hasRequiredFields() && (lastValidatedAt <= 0L || antiquityMs >= 12L * 60L * 60L * 1000L)) {
                        ValidationResult validation =
                                ServerSessionManager.validateCredentials(
                                        context,
                                        savedCredentials.dns,
                                        savedCredentials.username,
                                        savedCredentials.password
                                );

                        // On success the same credentials are saved again, keeping the stored
                        // expiration unless the validation returned a non-blank one. A failed
                        // validation leaves the saved data untouched.
                        if (validation.isAuthenticated) {
                            ServerSessionManager.saveCredentials(
                                    context,
                                    savedCredentials.dns,
                                    savedCredentials.username,
                                    savedCredentials.password,
                                    savedCredentials.dnsListJson,
                                    savedCredentials.customerName,
                                    savedCredentials.whatsapp,
                                    StringsKt.isBlank(validation.expirationText)
                                            ? savedCredentials.expiration
                                            : validation.expirationText
                            );
                        }
                    }
                } catch (Exception ignored_e) {
                }

                return Unit.INSTANCE;
            }
            case 0: {
                try {
                    Context appContext = context.getApplicationContext();
                    SQLiteOpenHelper helper =
                            DatabaseHelper.cache.cacheDatabase(appContext);
                    appContext.getSharedPreferences(
                            "iptv",
                            Context.MODE_PRIVATE
                    );
                    // The id is bound as a query argument rather than joined into the SQL text.
                    // Any database error is swallowed and the row keeps its status.
                    helper.getWritableDatabase().execSQL(
                            "UPDATE epg_agendamentos SET status='EXECUTADO' WHERE id=?",
                            new Long[]{delayMillis}
                    );
                } catch (Exception ignored_e) {
                }
                return Unit.INSTANCE;
            }
            // Same startup chain as mode 1; a change to one branch must be made in the other too.
            default: {
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Exception ignored_e) {
                }

                try {
                    if (delayMillis > 0L) {
                        Thread.sleep(delayMillis);
                    }

                    try {
                        P2pConfigManager.syncPanel(context, false, null);
                    } catch (Exception ignored_e) {
                    }

                    try {
                        ServerSessionManager.scheduleAutoUpdateAlarm(context);
                    } catch (Exception ignored_e) {
                    }

                    try {
                        ServerSessionManager.runAutoUpdateIfDue(context);
                    } catch (Exception ignored_e) {
                    }

                    try {
                        FlixUtils.scheduleFootballRefreshIfNeeded(context);
                    } catch (Exception ignored_e) {
                    }

                    try {
                        Context appContext = context.getApplicationContext();
                        SharedPreferences prefs =
                                appContext.getSharedPreferences(
                                        "premium_cache_cleaner_v1",
                                        Context.MODE_PRIVATE
                                );
                        long lastCleanAt =
                                prefs.getLong(
                                        "last_clean_at",
                                        0L
                                );
                        long now = System.currentTimeMillis();
                        long cleanIntervalMs =
                                3L * 24L * 60L * 60L * 1000L;
                        if (now - lastCleanAt >= cleanIntervalMs) {
                            prefs.edit()
                                    .putLong(
                                            "last_clean_at",
                                            now
                                    )
                                    .apply();

                            ThreadsKt.thread(true, false, null, "premium-cache-auto-clean", -1,
                                    new PremiumCacheTask(
                                            appContext,
                                            now,
                                            2
                                    ));
                        }
                    } catch (Exception ignored_e) {
                    }

                    Credentials savedCredentials =
                            ServerSessionManager.loadCredentials(context);
                    long lastValidatedAt =
                            ServerSessionManager.lastValidatedAt(context);
                    long antiquityMs =
                            System.currentTimeMillis() - lastValidatedAt;

                    // Same 12-hour revalidation rule as in mode 1.
                    if (savedCredentials.hasRequiredFields() && (lastValidatedAt <= 0L || antiquityMs >= 12L * 60L * 60L * 1000L)) {
                        ValidationResult validation =
                                ServerSessionManager.validateCredentials(
                                        context,
                                        savedCredentials.dns,
                                        savedCredentials.username,
                                        savedCredentials.password
                                );

                        if (validation.isAuthenticated) {
                            ServerSessionManager.saveCredentials(
                                    context,
                                    savedCredentials.dns,
                                    savedCredentials.username,
                                    savedCredentials.password,
                                    savedCredentials.dnsListJson,
                                    savedCredentials.customerName,
                                    savedCredentials.whatsapp,
                                    StringsKt.isBlank(validation.expirationText)
                                            ? savedCredentials.expiration
                                            : validation.expirationText
                            );
                        }
                    }
                } catch (Exception ignored_e) {
                }

                return Unit.INSTANCE;
            }
        }
    }
}

/*
 * Function0 task that runs one of two housekeeping jobs, chosen by mode, and returns Unit. Mode 0
 * deletes EPG reminder rows whose end time has passed, reads back the remaining entries and
 * schedules an alarm for each one that starts in the future. Any other mode empties five named
 * folders under the cache directory and then trims the cache directory as a whole. Exceptions are
 * caught and dropped at every step, so no failure is reported to the caller.
 */
package com.pribenia.flix;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class MaintenanceTask extends Lambda implements Function0 {

    /**
     * 0 selects the EPG cleanup; any other value selects cache clearing.
     */
    public final int mode;
    public final Context context;

    public MaintenanceTask(Context context, int mode) {
        // super(0) sets the lambda's arity, matching invoke taking no arguments.
        super(0);
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                // Drop finished EPG reminders and re-schedule the upcoming ones
                Context context = this.context;
                try {
                    CatalogDatabase database = new CatalogDatabase(context);
                    // The delete runs before the read, so getScheduledEpgEntries returns only
                    // entries that have not yet ended; the current time in milliseconds is bound
                    // to the ? placeholder as the cutoff.
                    database.dbHelper.getWritableDatabase()
                            .execSQL("DELETE FROM epg_agendamentos WHERE epg_end < ?",
                            new Long[]{Long.valueOf(System.currentTimeMillis())});
                    ArrayList entries = database.getScheduledEpgEntries();
                    ArrayList upcoming = new ArrayList<>();
                    for (Object entry : entries) {
                        // Only start times strictly after now qualify, so a programme already
                        // running stays in the table but gets no new alarm; the clock is read
                        // again for each entry.
                        if (((EpgSchedule) entry).start > System.currentTimeMillis()) {
                            upcoming.add(entry);
                        }
                    }
                    for (EpgSchedule schedule : (ArrayList<EpgSchedule>) upcoming) {
                        // A failure while scheduling one entry is ignored, so the remaining
                        // entries are still scheduled.
                        try {
                            FlixUtils.scheduleEpgAlarm(context, schedule);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                }
                return Unit.INSTANCE;
            }
            default: {
                // Clear image and HTTP caches
                Context context = this.context;
                try {
                    // Each of the five folders follows the same pattern: a missing folder is
                    // skipped, subfolders are emptied through ServerSessionManager.clearDirectory
                    // before being deleted, and the top folder itself is left in place.
                    File directory = new File(context.getCacheDir(), "image_manager_disk_cache");
                    if (directory.exists()) {
                        // listFiles returns null on an I/O error or when the path is not a
                        // directory, and that case is skipped.
                        File[] files = directory.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                // The try around each file keeps one failing entry from stopping
                                // the rest; a false return from File.delete is also ignored.
                                try {
                                    if (file.isDirectory()) {
                                        ServerSessionManager.clearDirectory(file);
                                    }
                                    file.delete();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // Separate try blocks mean a failure in one folder does not prevent the later
                // folders or the final trim.
                try {
                    File directory = new File(context.getCacheDir(), "premium_posters");
                    if (directory.exists()) {
                        File[] files = directory.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                try {
                                    if (file.isDirectory()) {
                                        ServerSessionManager.clearDirectory(file);
                                    }
                                    file.delete();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    File directory = new File(context.getCacheDir(), "tmdb");
                    if (directory.exists()) {
                        File[] files = directory.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                try {
                                    if (file.isDirectory()) {
                                        ServerSessionManager.clearDirectory(file);
                                    }
                                    file.delete();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    File directory = new File(context.getCacheDir(), "http");
                    if (directory.exists()) {
                        File[] files = directory.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                try {
                                    if (file.isDirectory()) {
                                        ServerSessionManager.clearDirectory(file);
                                    }
                                    file.delete();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    File directory = new File(context.getCacheDir(), "okhttp");
                    if (directory.exists()) {
                        File[] files = directory.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                try {
                                    if (file.isDirectory()) {
                                        ServerSessionManager.clearDirectory(file);
                                    }
                                    file.delete();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    // Runs last, after the named folders are emptied, over the whole cache
                    // directory.
                    ServerSessionManager.trimCacheDir(context.getCacheDir());
                } catch (Exception e) {
                }

                return Unit.INSTANCE;
            }
        }
    }
}

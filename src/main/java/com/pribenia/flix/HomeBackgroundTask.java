package com.pribenia.flix;

import android.content.pm.PackageInfo;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONObject;

import app.worker.BackgroundTask;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * taskId picks the work. 0 is the update check, 1 loads the subscription expiry, 2 launches home
 * and 3 runs the periodic refreshes. 4 schedules task 0 on the background executor, and any other
 * value checks the allowed sections. Each branch swallows its own exceptions, so a failure never
 * leaves run().
 */
public final class HomeBackgroundTask implements Runnable {
    public final int taskId;

    public HomeBackgroundTask(HomeActivity activity, int taskId) {
        this.taskId = taskId;
        this.activity = activity;
    }

    public final HomeActivity activity;

    @Override
    public final void run() {
        HomeActivity activity = this.activity;
        switch (taskId) {
            case 0: {
                final int i = HomeActivity.ZERO;
                try {
                    // Adds device_type=tv with "&" when the signed URL already holds a "?", and
                    // with "?" otherwise. The signed URL is built twice, so both calls must give
                    // the same string for the query check to apply.
                    final String checkUrl = ServerSessionManager.buildSignedPanelUrl(BaseUrl.NativeConfig.getFile(3, "check_update.php"))
                            + (StringsKt.contains(ServerSessionManager.buildSignedPanelUrl(BaseUrl.NativeConfig.getFile(3, "check_update.php")), "?", false) ? "&device_type=tv" : "?device_type=tv");
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(checkUrl);
                    Request request = requestBuilder.build();
                    OkHttpClient client = activity.getHttpClient();
                    Response response = client.newCall(request).execute();
                    ResponseBody responseBody = response.body();
                    String body;
                    if (responseBody != null) {
                        body = responseBody.string();
                    } else {
                        body = null;
                    }
                    // A missing body becomes empty, which counts as blank and skips parsing.
                    if (body == null) {
                        body = "";
                    }
                    response.close();
                    if (!StringsKt.isBlank(body)) {
                        JSONObject data = new JSONObject(body);
                        // Goes on only when status equals "ok" and active is true. A missing
                        // active counts as false.
                        if (Intrinsics.areEqual(data.optString("status"), "ok") && data.optBoolean("active", false)) {
                            String remoteVersion = StringsKt.trim(data.optString("version_name", "")).toString();
                            String localVersion = "";
                            try {
                                // A null versionName or a failed lookup both compare as an empty
                                // local version.
                                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                                localVersion = packageInfo.versionName;
                                if (localVersion == null) {
                                    localVersion = "";
                                }
                            } catch (Exception e) {
                                localVersion = "";
                            }
                            if (FlixUtils.needsUpdate(localVersion, remoteVersion)) {
                                // The result is posted to the main handler, so the follow-up runs
                                // on that handler's thread and not on this one.
                                activity.mainHandler.post(new BackgroundTask(activity, data, localVersion, remoteVersion, 2));
                            }
                        }
                    }
                } catch (Exception e) {
                }

                break;
            }
            case 1: {
                final int i = HomeActivity.ZERO;
                try {
                    activity.loadSubscriptionExpiry();
                } catch (Exception e) {
                }
                break;
            }
            case 2: {
                // Nothing happens once the activity is no longer alive, is finishing or is
                // destroyed.
                if (activity.isAlive && !activity.isFinishing()) {
                    if (!activity.isDestroyed()) {
                        HomeActivity.launchHome(activity);
                    }
                }
                break;
            }
            case 3: {
                if (!activity.isAlive || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // Each refresh step has its own try, so one failure does not skip the steps after
                // it.
                try {
                    ContentAccess.refresh(activity);
                } catch (Exception e2) {
                }
                try {
                    ContinueSyncHelper.checkContinueSync(activity);
                } catch (Exception e3) {
                }
                try {
                    FlixUtils.autoUpdateHomeIfDue(activity);
                } catch (Exception e4) {
                }
                break;
            }
            case 4: {
                if (activity.isAlive && !activity.isFinishing()) {
                    if (!activity.isDestroyed()) {
                        try {
                            // The update check goes to the background executor instead of running
                            // on this thread.
                            Runnable m = new HomeBackgroundTask(activity, 0);
                            activity.backgroundExecutor.execute(m);
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            }
            default: {
                try {
                    activity.checkAllowedSections();
                } catch (Exception e) {
                }
                break;
            }
        }
    }
}

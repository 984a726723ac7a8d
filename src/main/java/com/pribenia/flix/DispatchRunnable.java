/*
 * Stores a kind code and up to five untyped references, then in run casts them back to the types
 * that kind's branch expects and performs one UI or background step. Kinds 0 to 6 each have their
 * own branch, and any other kind, including 7 from the shelf-item constructor, falls to the
 * default branch, which fills in a rating label. Each branch treats target as its owner and reads
 * view and the args by position, so a caller must pass values in the order its constructor assigns
 * them. Several branches first check that the activity is alive or the section unchanged, and drop
 * stale work otherwise.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch of run and is fixed per instance by the constructor.
     */
    public final int kind;
    /**
     * The owner a branch acts on, usually an activity; kind 0 instead passes a Ref.ObjectRef
     * holding a focus direction.
     */
    public final Object target;
    public final Object arg1;
    public final Object arg2;
    public final Object view;
    public final Object arg3;
    // The channel whose programmes kind 1 lists.
    public LiveItem channel;

    /**
     * Builds the kind 1 task that fills the schedule dialog; the list is stored as arg2 and the
     * layout as arg3, the reverse of their parameter order.
     */
    public DispatchRunnable(LocalizedActivity playerActivityTv, Dialog dialog, LinearLayout linearLayout, List list, TextView textView, LiveItem liveItem) {
        this.kind = 1;
        this.channel = liveItem;
        this.target = playerActivityTv;
        this.arg1 = dialog;
        this.arg3 = linearLayout;
        this.arg2 = list;
        this.view = textView;
    }

    /**
     * Generic form where obj2 becomes view and obj3 to obj5 become arg1 to arg3, an order that
     * differs from the activity constructor below, so callers must match it.
     */
    public DispatchRunnable(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.kind = i;
        this.target = obj;
        this.view = obj2;
        this.arg1 = obj3;
        this.arg2 = obj4;
        this.arg3 = obj5;
    }

    /**
     * Builds the kind 7 task, which run handles in its default branch to show a rating.
     */
    public DispatchRunnable(VxCorePanelActivity vxCorePanelActivity, TmdbShelfItem tmdbShelfItem, TextView textView, String str, View view) {
        this.kind = 7;
        this.target = vxCorePanelActivity;
        this.arg1 = tmdbShelfItem;
        this.view = textView;
        this.arg2 = str;
        this.arg3 = view;
    }

    /**
     * Activity form that stores textView as view and the trailing object as arg3; the caller
     * chooses kind.
     */
    public DispatchRunnable(LocalizedActivity localizedActivity, Object obj, Object obj2, TextView textView, Object obj3, int i) {
        this.kind = i;
        this.target = localizedActivity;
        this.arg1 = obj;
        this.arg2 = obj2;
        this.view = textView;
        this.arg3 = obj3;
    }

    @Override
    public final void run() {
        // A stored value that does not match its branch's cast throws ClassCastException, and only
        // parts of some branches sit inside a try.
        switch (this.kind) {
            case 0: {
                Ref.ObjectRef currentFocus = (Ref.ObjectRef)this.target;
                TextView showButton = (TextView)this.view;
                TextView reloadPlayerButton = (TextView)this.arg1;
                TextView reloadButton = (TextView)this.arg2;
                LinearLayout loadingView = (LinearLayout)this.arg3;
                try {
                    // A null direction makes the string switch throw, the catch swallows it, and
                    // no view gets focus.
                    String direction = (String)currentFocus.element;
                    // Each known direction moves focus to one fixed view; any other value focuses
                    // the loading view.
                    switch (direction) {
                        case "hide":
                            reloadButton.requestFocus();
                            return;
                        case "down":
                            reloadPlayerButton.requestFocus();
                            return;
                        case "up":
                            showButton.requestFocus();
                            return;
                        default:
                            loadingView.requestFocus();
                            return;
                    }
                } catch (Exception unused) {
                    return;
                }
            }
            case 1: {
                Activity activity = (Activity)this.target;
                // Stops when the activity is finishing or destroyed or the dialog has closed, so
                // rows are not added to a window that is gone.
                if (activity.isFinishing() || activity.isDestroyed() || !((Dialog)this.arg1).isShowing()) {
                    return;
                }
                ((LinearLayout)this.arg3).removeAllViews();
                List programs = (List)this.arg2;
                // A null list counts as empty and ends in the no-programme message.
                Iterable items = (Iterable)(programs == null ? EmptyList.INSTANCE : programs);
                ArrayList titles = new ArrayList();
                Iterator iterator = items.iterator();
                // Only programmes that have not started yet can be scheduled.
                while (iterator.hasNext()) {
                    EpgEntry program = (EpgEntry)iterator.next();
                    // startTimestamp is compared in seconds: a start of 1000 becomes 1000000 ms
                    // and is kept only if that is later than the current clock.
                    if (program.startTimestamp * 1000L > System.currentTimeMillis()) {
                        titles.add(program);
                    }
                }
                // Lists at most 24 upcoming programmes, in the order the list gave them.
                List shown = CollectionsKt.take(titles, 24);
                TextView textView = (TextView)this.view;
                if (shown.isEmpty()) {
                    textView.setText("Sem programação disponível.");
                } else {
                    textView.setText("Escolha uma programação para agendar");
                    Iterator shownIterator = ((Iterable)shown).iterator();
                    // A choice saves the reminder, arms its alarm and closes the dialog.
                    while (shownIterator.hasNext()) {
                        EpgEntry program = (EpgEntry)shownIterator.next();
                        TextView row = new TextView(activity);
                        row.setText(program.currentStart + " - " + program.currentEnd + "  " + program.currentProgram);
                        row.setPadding(24, 16, 24, 16);
                        row.setBackgroundResource(android.R.drawable.list_selector_background);
                        row.setFocusable(true);
                        // Each listener captures its own program, so a click schedules the row it
                        // belongs to.
                        row.setOnClickListener(v -> {
                            FlixUtils.scheduleEpgReminder(activity, this.channel, program);
                            Toast.makeText(activity, "Programação agendada", 0).show();
                            ((Dialog)this.arg1).dismiss();
                        });
                        ((LinearLayout)this.arg3).addView(row);
                    }
                }
                return;
            }
            case 2: {
                Context ctx = (Context)this.target;
                String finalUrl = (String)this.view;
                String epgChannelId = (String)this.arg1;
                String cacheKey = (String)this.arg2;
                File cacheFile = (File)this.arg3;
                ConcurrentHashMap inFlightKeys = PosterLoader.inFlightKeys;
                try {
                    // Downloads and stores the image, then posts a kind 11 MultiTaskRunnable with
                    // the cache file to the main handler; a failure skips the post silently.
                    PosterLoader.saveImage(ctx, finalUrl, epgChannelId);
                    PosterLoader.mainHandler.post(new MultiTaskRunnable(ctx, cacheFile, 11));
                } catch (Exception unused) {
                } finally {
                    // Releasing the key in finally, even after a failure, lets a later request for
                    // the same key start a fresh load.
                    inFlightKeys.remove(cacheKey);
                }
                return;
            }
            case 3: {
                TextView textView5 = (TextView)this.view;
                Premium4UnifiedActivity activity2 = (Premium4UnifiedActivity)this.target;
                // Cards bind only while the activity is resumed and the requesting section is
                // still current, so a result for a section the user has left is dropped.
                if (activity2.resumed) {
                    Section section = (Section)this.arg1;
                    if (activity2.currentSection == section) {
                        Premium4UnifiedActivity.bindCards((ArrayList)this.arg3, activity2, section, (List)this.arg2);
                        try {
                            // A focus failure is ignored because the cards are already bound.
                            textView5.requestFocus();
                        } catch (Exception e) {}
                    }
                }
                return;
            }
            case 4: {
                SplashActivity activity4 = (SplashActivity)this.target;
                ValidationResult validationResult = (ValidationResult)this.view;
                String host = (String)this.arg1;
                String user = (String)this.arg2;
                String inputPass = (String)this.arg3;
                // Checking done makes the success path run at most once even if several results
                // arrive.
                if (!activity4.active || activity4.isFinishing() || activity4.isDestroyed() || activity4.done) {
                    return;
                }
                if (validationResult.isAuthenticated) {
                    if (!activity4.done) {
                        activity4.done = true;
                        // Cancels the pending timeout so it cannot fire after the login has
                        // succeeded.
                        activity4.uiHandler.removeCallbacks(activity4.timeoutRunnable);
                        try {
                            // The saved server list is a JSON array holding only this host, and a
                            // failed save does not stop the login.
                            ServerSessionManager.saveCredentials(activity4, host, user, inputPass,
                                    new JSONArray((Collection)CollectionsKt.listOf(host)).toString(), "", "", "");
                        } catch (Exception e) {}
                        SharedPreferences.Editor edit = activity4.getSharedPreferences("iptv", 0).edit();
                        edit.putString("host", host);
                        edit.putString("user", user);
                        edit.putString("pass", inputPass);
                        // Resets the download state so the catalog is rebuilt for the account just
                        // saved.
                        edit.putBoolean("cache_pronto", false);
                        edit.putBoolean("download_running", false);
                        edit.putInt("download_percent", 0);
                        edit.putString("download_phase", "");
                        edit.remove("download_error");
                        edit.apply();
                        try {
                            activity4.getSharedPreferences("MAC_PANEL_PREFS", 0).edit().putString("LOGIN_MODE", "normal").apply();
                        } catch (Exception e) {}
                        activity4.validating = false;
                        activity4.done = true;
                        TextView statusTextView = null;
                        ProgressBar progressBar = null;
                        try {
                            statusTextView = (TextView)activity4.findViewById(2131428165);
                        } catch (Exception e) {}
                        try {
                            progressBar = (ProgressBar)activity4.findViewById(2131428164);
                        } catch (Exception e) {}
                        // With both status views present the catalog loads in place; without them
                        // the splash restarts with extras that skip validation and force the user
                        // flow.
                        if (statusTextView != null && progressBar != null) {
                            statusTextView.setText("Preparando catálogo...");
                            progressBar.setIndeterminate(false);
                            SplashActivity.updateProgress(statusTextView, progressBar, 0, "start_index", false);
                            activity4.ensureCacheReady();
                            activity4.loadIndex(statusTextView, progressBar);
                        } else {
                            Intent resetIntent = new Intent(activity4, SplashActivity.class);
                            resetIntent.addFlags(335577088);
                            resetIntent.putExtra("skip_session_validation", true);
                            resetIntent.putExtra("force_user_flow", true);
                            activity4.startActivity(resetIntent);
                            activity4.finish();
                        }
                    }
                } else {
                    activity4.validating = false;
                    // Try the next configured server before falling back.
                    if (activity4.attempts < ((List)activity4.getSettings().servers).size() && activity4.getSettings().rotateDns()) {
                        String nextHost = activity4.getSettings().currentDns;
                        if (nextHost != null) {
                            activity4.submitLogin(nextHost, user, inputPass);
                            return;
                        }
                    }
                    // With no servers or no next host left, resets the counter, shows the MAC
                    // address and rearms the timeout for 10000 ms.
                    activity4.attempts = 0;
                    activity4.showMacAddress();
                    activity4.uiHandler.removeCallbacks(activity4.timeoutRunnable);
                    activity4.uiHandler.postDelayed(activity4.timeoutRunnable, 10000L);
                }
                return;
            }
            case 5: {
                SplashActivity activity5 = (SplashActivity)this.target;
                ValidationResult validationResult = (ValidationResult)this.arg1;
                SharedPreferences sharedPreferences = (SharedPreferences)this.arg2;
                TextView textView6 = (TextView)this.view;
                ProgressBar progressBar = (ProgressBar)this.arg3;
                // Finishing or destroyed activities, or ones no longer active, ignore the result.
                if (!activity5.active || activity5.isFinishing() || activity5.isDestroyed()) {
                    return;
                }
                if (!validationResult.isAuthenticated) {
                    // A failed validation hands off to SplashTask kind 4 on the UI thread instead
                    // of continuing.
                    activity5.runOnUiThread(new SplashTask(activity5, 4));
                    return;
                }
                // The cache is prepared before the next splash step is queued.
                activity5.ensureCacheReady();
                // The same instance is stored and posted, so splashTask refers to the task
                // that is queued.
                SplashTask2 go = activity5.splashTask = new SplashTask2(activity5, sharedPreferences, textView6, progressBar);
                activity5.mainHandler.post(go);
                return;
            }
            case 6: {
                TextView textView2 = (TextView)this.view;
                VxCorePanelActivity activity6 = (VxCorePanelActivity)this.target;
                // Applies the same stale-result guard as kind 3, keyed on catalogShown and
                // currentSection2.
                if (activity6.catalogShown) {
                    MainSection section = (MainSection)this.arg1;
                    if (activity6.currentSection2 == section) {
                        VxCorePanelActivity.bindCards((ArrayList)this.arg3, activity6, section, (List)this.arg2);
                        try {
                            textView2.requestFocus();
                        } catch (Exception e) {}
                    }
                }
                return;
            }
            default: {
                VxCorePanelActivity activity = (VxCorePanelActivity)this.target;
                // Continues only when the activity is alive and arg1 is null.
                if (activity.isFinishing() || activity.isDestroyed() || (TmdbShelfItem)this.arg1 != null) {
                    return;
                }
                TextView text = (TextView)this.view;
                CharSequence originalText = text.getText();
                // Replaces the text only when it is empty, blank or still the loading placeholder,
                // so a rating already shown is kept.
                if (!(originalText == null || StringsKt.isBlank(originalText)) && !Intrinsics.areEqual(text.getText(), "Carregando...")) {
                    return;
                }
                text.setText(DeviceProfileUtils.formatRating((String)this.arg2));
                text.setSelected(true);
                ((View)this.arg3).setAlpha(0.55f);
                return;
            }
        }
    }
}

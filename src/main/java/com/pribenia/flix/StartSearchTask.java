/*
 * Packs several small Runnable jobs into one class; kind chooses the job and sets what value,
 * context, payload and flag mean. Kind 0 animates the LoginActivity loading bar to value percent
 * and updates its texts. Kind 1 attaches a PlayerView through PlayerManager only when value still
 * equals PlayerManager's sessionId. Kinds 2 and 4 collect results for a browse node and post a
 * kind 3 or kind 5 task to the activity's mainHandler with the same value. The follow-up task
 * delivers the list only if value still equals the activity's requestCounter, so an outdated
 * request shows nothing.
 */
package com.pribenia.flix;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import java.util.Collection;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;

public final class StartSearchTask implements Runnable {
    public final int kind;
    /**
     * A percentage for kind 0, a session id for kind 1, and a request id for kinds 2 to 5.
     */
    public final int value;
    public final Context context;
    public final Object payload;
    public final boolean flag;

    public StartSearchTask(int value, Context context, Object payload, boolean flag, int kind) {
        this.kind = kind;
        this.value = value;
        this.context = context;
        this.payload = payload;
        this.flag = flag;
    }

    public StartSearchTask(LocalizedActivity localizedActivity, Object payload, int value, boolean flag, int kind) {
        this.kind = kind;
        this.context = localizedActivity;
        this.payload = payload;
        this.value = value;
        this.flag = flag;
    }

    /**
     * Always builds kind 0, with the label as payload.
     */
    public StartSearchTask(LoginActivity loginActivity, int value, boolean flag, String label) {
        this.kind = 0;
        this.context = loginActivity;
        this.value = value;
        this.flag = flag;
        this.payload = label;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List cacheItems = EmptyList.INSTANCE;
        boolean flag = this.flag;
        int value = this.value;
        Object payload = this.payload;
        Context context = this.context;
        switch (this.kind) {
            case 0: {
                LoginActivity activity = (LoginActivity) context;
                String label = (String) payload;
                int state = LoginActivity.STATE_NONE;
                // Any exception, including views that are not yet initialised, is swallowed, so an
                // early progress update simply does nothing.
                try {
                    View overlay = activity.loadingOverlay;
                    if (overlay == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loadingOverlay");
                        throw null;
                    }
                    // Visibility 0 is VISIBLE; a hidden overlay is first shown with an empty
                    // message.
                    if (overlay.getVisibility() != 0) {
                        activity.showLoading("");
                    }
                    ProgressBar progressBar = activity.loadingProgress;
                    if (progressBar == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loadingProgress");
                        throw null;
                    }
                    int progress = progressBar.getProgress();
                    if (progress != value) {
                        try {
                            ProgressBar animatedBar = activity.loadingProgress;
                            if (animatedBar == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("loadingProgress");
                                throw null;
                            }
                            // Animates from the bar's current progress to value over 320 ms. For
                            // example, 30 to 60 decelerates into 60.
                            ObjectAnimator animator = ObjectAnimator.ofInt(animatedBar, "progress", new int[]{progress, value});
                            animator.setDuration(320L);
                            animator.setInterpolator(new DecelerateInterpolator());
                            animator.start();
                        } catch (Exception e) {
                            // fall back to setting the progress without animation
                            ProgressBar fallbackBar = activity.loadingProgress;
                            if (fallbackBar == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("loadingProgress");
                                throw null;
                            }
                            fallbackBar.setProgress(value);
                        }
                    }
                    TextView loadingText = activity.loadingText;
                    if (loadingText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loadingText");
                        throw null;
                    }
                    // While flag is false and value is below 100, the text reads "Carregando "
                    // plus the label; at 100, or when flag is set, it switches to the done text.
                    // For example, value 45 with flag false shows "Carregando " plus the label and
                    // "45%".
                    loadingText.setText(!flag && value < 100 ? "Carregando " + label : "\u2713 Pronto");
                    TextView loadingPercent = activity.loadingPercent;
                    if (loadingPercent == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loadingPercent");
                        throw null;
                    }
                    loadingPercent.setText(value + "%");
                } catch (Exception e) {
                }
                return;
            }
            case 1:
                // A task queued for an older session finds a different sessionId and leaves the
                // player view alone.
                if (value == PlayerManager.sessionId) {
                    PlayerManager instance = PlayerManager.INSTANCE;
                    PlayerManager.attachPlayerView(context.getApplicationContext(), (PlayerView) payload, flag);
                }
                return;
            case 2: {
                BrowseState node = (BrowseState) payload;
                StreamingBrowseActivity activity = (StreamingBrowseActivity) context;
                // This first call gives the list that is posted for display. The second call
                // below, made only while the node has not reached its end, feeds the prefetch
                // cache.
                List list = activity.collectNextResults(node);
                // prefetched is replaced only by a non-empty result, so an empty reload keeps the
                // previous cache.
                if (!node.endReached) {
                    cacheItems = activity.collectNextResults(node);
                }
                if (!((Collection) cacheItems).isEmpty()) {
                    node.prefetched = cacheItems;
                }
                // The reply carries the same request id and flag, so kind 3 can compare the id
                // with requestCounter on the main thread.
                activity.mainHandler.post(new StartSearchTask(this.value, activity, list, this.flag, 3));
                return;
            }
            case 3: {
                StreamingBrowseActivity activity = (StreamingBrowseActivity) context;
                // only deliver results of the latest request
                if (value == activity.requestCounter.get()) {
                    activity.isLoading = false;
                    // The true argument and flag are passed on to updateSeriesGrid with the list.
                    activity.updateSeriesGrid((List) payload, true, flag);
                }
                return;
            }
            case 4: {
                BrowseState2 node = (BrowseState2) payload;
                VxBrowseNodeActivity activity = (VxBrowseNodeActivity) context;
                // As in kind 2, the first collectResults list is delivered and a second call fills
                // prefetched.
                List list = activity.collectResults(node);
                if (!node.endReached) {
                    cacheItems = activity.collectResults(node);
                }
                if (!((Collection) cacheItems).isEmpty()) {
                    node.prefetched = cacheItems;
                }
                // Same as kind 2, for BrowseState2, answered by kind 5.
                activity.mainHandler.post(new StartSearchTask(this.value, activity, list, this.flag, 5));
                return;
            }
            default: {
                VxBrowseNodeActivity activity = (VxBrowseNodeActivity) context;
                // only deliver results of the latest request
                if (value == activity.requestCounter.get()) {
                    // A stale result is dropped and leaves sessionLoaded as the newer request set it.
                    activity.sessionLoaded = false;
                    activity.showResults((List) payload, true, flag);
                }
                return;
            }
        }
    }
}

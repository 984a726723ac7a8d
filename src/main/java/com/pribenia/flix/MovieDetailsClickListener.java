/*
 * Handles the buttons of MovieDetailsActivity; action picks which one. 0 toggles a favorite,
 * building the entry from the repository's movie with the activity's fields as fallbacks. 1 opens
 * the panel's movies section for this category. 2 plays, reusing the prepared player when it
 * already holds this stream, else starting the two MovieDetailsLoader steps. 3 opens the trailer
 * or a YouTube search. 4 disables a button and runs a ViewTask on the executor, and other actions
 * open LiveActivity.
 */
package com.pribenia.flix;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MovieDetailsClickListener implements android.view.View.OnClickListener {
    /**
     * Values 0 to 4 each pick a case; any other value opens LiveActivity.
     */
    public final int action;
    public final MovieDetailsActivity activity;

    public MovieDetailsClickListener(int action, MovieDetailsActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        switch (this.action) {
            case 0: {
                MovieDetailsActivity activity = this.activity;
                int i = MovieDetailsActivity.DEFAULT_OFFSET;
                MovieItem2 movie = null;
                // Any lookup failure, including an unset repo, leaves movie null so the activity's
                // own fields are used.
                try {
                    CatalogDatabase repo = activity.repo;
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    movie = repo.getMovieByName(activity.title);
                } catch (Exception ignored) {
                }
                String url;
                // The repository's url wins over activity.url. If StringsKt.isBlank holds for the result,
                // the title is used as the url.
                if (movie == null || (url = movie.url) == null) {
                    url = activity.url;
                }
                if (StringsKt.isBlank(url)) {
                    url = activity.title;
                }
                try {
                    CatalogDatabase repo = activity.repo;
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    String title;
                    // Each field falls back on its own. Example: a found movie with a null logo
                    // gives movie.name but activity.logoUrl.
                    if (movie == null || (title = movie.name) == null) {
                        title = activity.title;
                    }
                    String logo;
                    if (movie == null || (logo = movie.logo) == null) {
                        logo = activity.logoUrl;
                    }
                    String category;
                    if (movie == null || (category = movie.category) == null) {
                        category = activity.category;
                    }
                    repo.toggleFavorite("movie", title, logo, url, category);
                    // After this, activity.url equals the resolved url, which may be the title
                    // when both urls were blank.
                    if (StringsKt.isBlank(activity.url) || !Intrinsics.areEqual(activity.url, url)) {
                        activity.url = url;
                    }
                } catch (Exception ignored) {
                }
                // Runs even when toggling threw, so the shown state is refreshed from whatever was
                // stored.
                activity.updateSavedState();
                break;
            }
            case 1: {
                MovieDetailsActivity activity = this.activity;
                ServerSessionManager.openPanelSection(activity, "movies", activity.category);
                break;
            }
            case 2: {
                MovieDetailsActivity activity = this.activity;
                String prewarmedUrl = activity.resolvedUrl;
                // Reuse the already prepared player when it holds this movie's stream
                if (!StringsKt.isBlank(prewarmedUrl) && !StringsKt.isBlank(ServerSessionManager.playerUrl)
                        && Intrinsics.areEqual(ServerSessionManager.playerUrl, prewarmedUrl)) {
                    try {
                        // A failure to start the player is swallowed and the button is left as it
                        // was.
                        activity.startActivity(new Intent(activity, PlayerActivity.class).putExtra("url", prewarmedUrl)
                                .putExtra("title", activity.title).putExtra("logo", activity.logoUrl)
                                .putExtra("backdrop", activity.currentBackdropUrl())
                                .putExtra("use_prewarmed_player", true));
                    } catch (Exception ignored) {
                    }
                } else {
                    View btnPlay = activity.btnPlay;
                    if (btnPlay == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
                        throw null;
                    }
                    // The button is disabled before the two loader steps start:
                    // MovieDetailsLoader(2) is posted on the handler after 1000 ms, and
                    // MovieDetailsLoader(3) runs on the executor.
                    btnPlay.setEnabled(false);
                    activity.handler.postDelayed(new MovieDetailsLoader(2, activity), 1000L);
                    activity.executor.execute(new MovieDetailsLoader(3, activity));
                }
                break;
            }
            case 3: {
                MovieDetailsActivity activity = this.activity;
                // A blank trailer url becomes a YouTube search for the title plus " trailer
                // oficial", URL-encoded as UTF-8. Example: title "Duna" gives
                // search_query=Duna+trailer+oficial.
                String trailer = StringsKt.trim(activity.trailerUrl).toString();
                String target;
                if (StringsKt.isBlank(trailer)) {
                    try {
                        target = MiscUtils.concat2("https://www.youtube.com/results?search_query=",
                                URLEncoder.encode(activity.title + " trailer oficial", "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is always supported, so this exception is not expected in
                        // practice.
                        throw new IllegalStateException(e);
                    }
                } else {
                    target = trailer;
                }
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(target));
                    // 268435456 is FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(268435456);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // Reached when no app can open the link; 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(activity, "N\u00e3o foi poss\u00edvel abrir o trailer", 0).show();
                }
                break;
            }
            case 4: {
                int i = MovieDetailsActivity.DEFAULT_OFFSET;
                MovieDetailsActivity activity = this.activity;
                // The button may be absent, so disabling it is null-checked; ViewTask still runs
                // either way.
                View button = (Button) activity.findCachedView(2131427489);
                if (button != null) {
                    button.setEnabled(false);
                }
                ViewTask task = new ViewTask(activity, button, 29);
                activity.executor.execute(task);
                break;
            }
            default: {
                MovieDetailsActivity activity = this.activity;
                int i = MovieDetailsActivity.DEFAULT_OFFSET;
                try {
                    activity.startActivity(new Intent(activity, LiveActivity.class));
                } catch (Exception ignored) {
                }
                break;
            }
        }
    }
}

/*
 * Turns one Function1 class into ten behaviours. invoke switches on kind, casts owner and arg to
 * the types that branch needs, and then either acts on the UI or answers a question. Branches 4
 * and 6 are match predicates that return Boolean, and branch 0 renders a collection element as a
 * String. Every other branch returns Unit after acting on its activity, dialog controller or
 * application object. kind is fixed per instance, so each instance serves one action; owner is the
 * only state the branches share.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.collections.AbstractCollection;
import kotlin.collections.CollectionsKt;

import com.pribenia.flix.ClassificacaoActivity;
import com.pribenia.flix.ClassificacaoLambda;
import com.pribenia.flix.CatalogDatabase;
import com.pribenia.flix.ConfigActivity;
import com.pribenia.flix.ConnectionState;
import com.pribenia.flix.DismissDialogAction;
import com.pribenia.flix.DnsVpnDialogController;
import com.pribenia.flix.FavoritesCatalogActivity;
import com.pribenia.flix.GameItem2;
import com.pribenia.flix.GameSchedule;
import com.pribenia.flix.HomeCache;
import com.pribenia.flix.LiveInfo;
import com.pribenia.flix.MacCheckResult;
import com.pribenia.flix.MatchInfo;
import com.pribenia.flix.MovieDetailsActivity;
import com.pribenia.flix.MovieFavorite;
import com.pribenia.flix.MovieItem2;
import com.pribenia.flix.PanelActionTask;
import com.pribenia.flix.ProviderConfig;
import com.pribenia.flix.Recording;
import com.pribenia.flix.ScheduleAlertTask;
import com.pribenia.flix.SeriesDetailsActivity;
import com.pribenia.flix.SeriesFavorite;
import com.pribenia.flix.SeriesItem;
import com.pribenia.flix.ServerSessionManager;
import com.pribenia.flix.SplashActivity;
import com.pribenia.flix.SyncResult;
import com.pribenia.flix.TheFullTvApp;
import com.pribenia.flix.ThemeUtils;
import com.pribenia.flix.VxBootGateActivity;
import com.pribenia.flix.VxLauncherBridgeActivity;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.text.StringsKt;

// Shared one-argument callback; kind selects which screen action runs on owner.
public final class UiActionHandler extends Lambda implements Function1 {
    /**
     * kind picks the branch in a() and fixes the type owner must have: 0 AbstractCollection, 1
     * ClassificacaoActivity, 2 ConfigActivity, 3 FavoritesCatalogActivity, 4 GameSchedule, 5
     * DnsVpnDialogController, 6 Recording, 7 SplashActivity, 8 TheFullTvApp, any other
     * VxLauncherBridgeActivity. A mismatched owner fails with ClassCastException.
     */
    public final int kind;
    /**
     * Receiver of the action, cast afresh on every invoke to the type that kind requires. Cases 4
     * and 6 use it as the reference value that arg is compared against, and case 0 uses it as the
     * collection being printed.
     */
    public final Object owner;

    public UiActionHandler(Object owner, int kind) {
        // Arity 1 tells Lambda that this callback takes the single argument invoke receives.
        super(1);
        this.kind = kind;
        this.owner = owner;
    }

    @Override // Function1
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                // The comparison is by reference. When the element is the owning collection
                // itself, a placeholder is returned instead of calling String.valueOf on it, so a
                // collection that contains itself is not rendered inside itself.
                return arg == (AbstractCollection) this.owner ? "(this Collection)" : String.valueOf(arg);
            case 1:
                Object target = this.owner;
                GameItem2 game = (GameItem2) arg;
                int requestCode = ClassificacaoActivity.REQUEST_CODE;
                ClassificacaoActivity activity = (ClassificacaoActivity) target;
                activity.getClass();
                // Any exception while computing the status or while building and showing the
                // dialog falls back to a short toast with just the team names.
                try {
                    // matchStatus supplies the isLive flag, the live label and the optional start
                    // time that the status rule below reads.
                    LiveInfo matchStatus = ClassificacaoActivity.matchStatus(game);
                    Long startTime = matchStatus.startTime;
                    // Status rule: a live match shows its label. With no start time, the status is
                    // "Horário indisponível" when game.status fails StringsKt.isBlank or equals "Agendado"
                    // ignoring case, and otherwise it is the raw status. With a start time, it is
                    // "Vai começar" before that epoch-millisecond instant and "Encerrado" from
                    // then on.
                    String status = matchStatus.isLive ? matchStatus.label : startTime == null ? (StringsKt.isBlank(game.status) || game.status.equalsIgnoreCase("Agendado")) ? "Horário indisponível" : game.status : System.currentTimeMillis() < startTime.longValue() ? "Vai começar" : "Encerrado";
                    // The dialog content is built by hand: a vertical LinearLayout with dp padding
                    // and a rounded, outlined dark background. It holds the title, details,
                    // channel and button row in that order.
                    Dialog dialog = new Dialog(activity);
                    LinearLayout content = new LinearLayout(activity);
                    content.setOrientation(1);
                    content.setPadding(activity.dpToPx(22), activity.dpToPx(20), activity.dpToPx(22), activity.dpToPx(18));
                    GradientDrawable background = new GradientDrawable();
                    background.setCornerRadius(activity.dpToPx(24));
                    background.setColor(Color.parseColor("#F0151515"));
                    background.setStroke(activity.dpToPx(1), Color.parseColor("#66FFFFFF"));
                    content.setBackground(background);
                    TextView titleView = new TextView(activity);
                    titleView.setText(game.homeTeam + " x " + game.awayTeam);
                    // -1 is opaque white as an ARGB int, and gravity 17 centres the text.
                    titleView.setTextColor(-1);
                    titleView.setTextSize(20.0f);
                    titleView.setTypeface(Typeface.DEFAULT_BOLD);
                    titleView.setGravity(17);
                    // Long team names wrap onto at most two lines.
                    titleView.setMaxLines(2);
                    TextView detailsView = new TextView(activity);
                    String league = game.league;
                    // A blank league is shown as "Futebol", so the league part is never dropped
                    // from the details line.
                    if (StringsKt.isBlank(league)) {
                        league = "Futebol";
                    }
                    String leagueLabel = league;
                    // Only parts for which StringsKt.isBlank is false are joined, so separators sit only
                    // between kept parts. Example: league blank, time "20:00", status "Vai
                    // começar" gives "Futebol  •  20:00  •  Vai começar".
                    Iterable parts = (Iterable) CollectionsKt.listOf(new String[] {leagueLabel, ClassificacaoActivity.formatMatchTime(game), status});
                    ArrayList nonBlankParts = new ArrayList();
                    for (Object part : parts) {
                        if (!StringsKt.isBlank((String) part)) {
                            nonBlankParts.add(part);
                        }
                    }
                    detailsView.setText(CollectionsKt.joinToString(nonBlankParts, "  •  ", "", "", -1, "...", null));
                    // The same case-insensitive "Ao vivo" prefix test that picks the Assistir
                    // button below turns this line green for live matches.
                    detailsView.setTextColor(Color.parseColor(StringsKt.startsWith(status, "Ao vivo", true) ? "#7CFFB2" : "#DDFFFFFF"));
                    detailsView.setTextSize(13.0f);
                    detailsView.setGravity(17);
                    detailsView.setPadding(0, activity.dpToPx(8), 0, activity.dpToPx(14));
                    TextView channelView = new TextView(activity);
                    String channel = game.channel;
                    // A blank channel shows a fixed notice instead of an empty "Canais: " prefix.
                    channelView.setText(StringsKt.isBlank(channel) ? "Canal não informado" : "Canais: " + channel);
                    channelView.setTextColor(Color.parseColor("#CCFFFFFF"));
                    channelView.setTextSize(12.0f);
                    channelView.setGravity(17);
                    channelView.setPadding(0, 0, 0, activity.dpToPx(16));
                    LinearLayout buttons = new LinearLayout(activity);
                    buttons.setOrientation(0);
                    buttons.setGravity(17);
                    // Converted once here; only the Agendar task receives it.
                    MatchInfo matchInfo = activity.toMatchInfo(game);
                    // Example: a live label such as "Ao vivo 35'" gives Assistir, and a future
                    // start time gives "Vai começar" and Agendar. Any other status, including
                    // "Horário indisponível" or a raw status, gets the grey Encerrado button.
                    if (StringsKt.startsWith(status, "Ao vivo", true)) {
                        buttons.addView(ClassificacaoActivity.createButton(activity, "Assistir", Color.parseColor("#A90000"), new PanelActionTask(dialog, activity, game, 1)));
                    } else if (status.equalsIgnoreCase("Vai começar")) {
                        buttons.addView(ClassificacaoActivity.createButton(activity, "Agendar", ThemeUtils.getAccentColor(activity), new ScheduleAlertTask(activity, game, startTime, matchInfo, dialog)));
                    } else {
                        buttons.addView(ClassificacaoActivity.createButton(activity, "Encerrado", Color.parseColor("#555555"), new ClassificacaoLambda(activity, 3)));
                    }
                    // Fechar is added second in every case, so child 0 is always the action button
                    // that receives focus below.
                    buttons.addView(ClassificacaoActivity.createButton(activity, "Fechar", Color.parseColor("#333333"), new DismissDialogAction(dialog, 1)));
                    content.addView(titleView);
                    content.addView(detailsView);
                    content.addView(channelView);
                    content.addView(buttons);
                    dialog.setContentView(content);
                    Window window = dialog.getWindow();
                    // getWindow may return null, hence the check. Clearing the window background
                    // leaves only the rounded GradientDrawable visible.
                    if (window != null) {
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    dialog.show();
                    // Width is a fraction of the screen width in pixels, and height wraps content
                    // (-2). Example: with a smallest width of 720dp on a 1920-px-wide screen, 0.36
                    // × 1920 truncates to 691 px; a 1080-px screen under 700dp gives 0.86 × 1080,
                    // which truncates to 928 px.
                    float widthFraction = activity.getResources().getConfiguration().smallestScreenWidthDp >= 700 ? 0.36f : 0.86f;
                    Window shownWindow = dialog.getWindow();
                    if (shownWindow != null) {
                        shownWindow.setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * widthFraction), -2);
                    }
                    View firstButton = buttons.getChildAt(0);
                    // Focus starts on Assistir, Agendar or Encerrado rather than on Fechar.
                    if (firstButton != null) {
                        firstButton.requestFocus();
                    }
                } catch (Exception ignored) {
                    // Toast duration 0 is the short length.
                    Toast.makeText(activity, game.homeTeam + " x " + game.awayTeam, 0).show();
                }
                return Unit.INSTANCE;
            case 2:
                // arg must be a Boolean; it is stored as the adult_block_enabled preference.
                boolean enabled = ((Boolean) arg).booleanValue();
                ConfigActivity configActivity = (ConfigActivity) this.owner;
                SharedPreferences sharedPreferences = configActivity.prefs;
                // prefs is a late-initialised property. Before it is set, this throws
                // UninitializedPropertyAccessException, so the throw null after it is never
                // reached.
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // apply updates the in-memory preferences at once and writes to disk
                // asynchronously. The labels are refreshed right after.
                sharedPreferences.edit().putBoolean("adult_block_enabled", enabled).apply();
                configActivity.setButtonLabels();
                return Unit.INSTANCE;
            case 3:
                // Only MovieFavorite and SeriesFavorite are handled; any other ProviderConfig does
                // nothing and still returns Unit.
                ProviderConfig favorite = (ProviderConfig) arg;
                int index = FavoritesCatalogActivity.defaultIndex;
                FavoritesCatalogActivity favoritesCatalogActivity = (FavoritesCatalogActivity) this.owner;
                favoritesCatalogActivity.getClass();
                if (favorite instanceof MovieFavorite) {
                    MovieItem2 movie = null;
                    // The catalog copy is looked up by name. An uninitialised repo throws
                    // UninitializedPropertyAccessException, which is a RuntimeException and is
                    // swallowed by the catch. That case, a failed lookup and a null result all
                    // fall back to the movie stored in the favorite.
                    try {
                        CatalogDatabase catalogDatabase = favoritesCatalogActivity.repo;
                        if (catalogDatabase == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        movie = catalogDatabase.getMovieByName(((MovieFavorite) favorite).movie.name);
                    } catch (Exception ignored) {
                    }
                    if (movie == null) {
                        movie = ((MovieFavorite) favorite).movie;
                    }
                    // Only movies get this check; a favorite whose resolved movie fails StringsKt.isBlank
                    // on url shows a toast instead of opening details. Series open without it.
                    if (StringsKt.isBlank(movie.url)) {
                        Toast.makeText(favoritesCatalogActivity, "Filme não encontrado no catálogo.", 0).show();
                    } else {
                        // The extras are read from the resolved movie, so a catalog hit supplies
                        // the url, ids and category instead of the stored copy.
                        Intent intent = new Intent(favoritesCatalogActivity, (Class<?>) MovieDetailsActivity.class);
                        intent.putExtra("title", movie.name);
                        intent.putExtra("url", movie.url);
                        intent.putExtra("logo", movie.logo);
                        intent.putExtra("movie_id", movie.movieId);
                        intent.putExtra("tmdb_id", movie.tmdbId);
                        intent.putExtra("category", movie.category);
                        favoritesCatalogActivity.startActivity(intent);
                    }
                } else if (favorite instanceof SeriesFavorite) {
                    SeriesItem series = null;
                    // Same lookup and fallback as for movies, keyed by the series' nome.
                    try {
                        CatalogDatabase catalogDatabase = favoritesCatalogActivity.repo;
                        if (catalogDatabase == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        series = catalogDatabase.findSeriesByName(((SeriesFavorite) favorite).series.nome);
                    } catch (Exception ignored) {
                    }
                    if (series == null) {
                        series = ((SeriesFavorite) favorite).series;
                    }
                    Intent seriesIntent = new Intent(favoritesCatalogActivity, (Class<?>) SeriesDetailsActivity.class);
                    seriesIntent.putExtra("serie", series.nome);
                    seriesIntent.putExtra("poster", series.logo);
                    seriesIntent.putExtra("category", series.category);
                    seriesIntent.putExtra("series_id", series.seriesId);
                    favoritesCatalogActivity.startActivity(seriesIntent);
                }
                return Unit.INSTANCE;
            case 4:
                // True when arg's gameId equals the owner's. Intrinsics.areEqual handles null, so
                // two null ids also match.
                return Boolean.valueOf(Intrinsics.areEqual(((GameSchedule) arg).gameId, ((GameSchedule) this.owner).gameId));
            // Each new ConnectionState is forwarded to the controller's animation.
            case 5:
                ((DnsVpnDialogController) this.owner).animateState((ConnectionState) arg);
                return Unit.INSTANCE;
            case 6:
                Recording entry = (Recording) arg;
                Recording recordingEntry = (Recording) this.owner;
                // Two recordings match when either their ids or their uris are equal, with nulls
                // handled. Example: a different recordingId with the same uri still returns true.
                return Boolean.valueOf(Intrinsics.areEqual(entry.recordingId, recordingEntry.recordingId) || Intrinsics.areEqual(entry.uri, recordingEntry.uri));
            case 7:
                MacCheckResult macCheckResult = (MacCheckResult) arg;
                SplashActivity splashActivity = (SplashActivity) this.owner;
                // A result that arrives while the splash is inactive, finishing, destroyed or
                // already done is ignored entirely.
                if (splashActivity.active && !splashActivity.isFinishing() && !((SplashActivity) this.owner).isDestroyed() && !((SplashActivity) this.owner).done) {
                    // A null result is treated the same as an inactive one.
                    if (macCheckResult == null || !macCheckResult.active) {
                        ((SplashActivity) this.owner).handleInactive();
                    } else {
                        String dns = macCheckResult.dns;
                        // A blank dns from the check falls back to the stored credentials. If that
                        // is blank too, the callback returns without logging in and without
                        // removing the pending timeout.
                        if (dns == null || StringsKt.isBlank(dns)) {
                            dns = ServerSessionManager.loadCredentials((SplashActivity) this.owner).dns;
                            if (StringsKt.isBlank(dns)) {
                                return Unit.INSTANCE;
                            }
                        }
                        String username = macCheckResult.username;
                        // Login needs both username and password to be non-null. Otherwise nothing
                        // happens, and the timeout also stays scheduled.
                        if (username != null) {
                            String password = macCheckResult.password;
                            if (password != null) {
                                SplashActivity currentSplash = (SplashActivity) this.owner;
                                // The timeout is removed before submitLogin, so it cannot fire
                                // while the login is under way.
                                currentSplash.uiHandler.removeCallbacks(currentSplash.timeoutRunnable);
                                ((SplashActivity) this.owner).submitLogin(dns, username, password);
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            case 8:
                // A restart happens only when the language changed. A failing startActivity is
                // handed to ResultKt.createFailure instead of propagating.
                if (((SyncResult) arg).languageChanged) {
                    TheFullTvApp app = (TheFullTvApp) this.owner;
                    Intent restartIntent = new Intent(app, (Class<?>) VxBootGateActivity.class);
                    restartIntent.addFlags(335577088);
                    try {
                        app.startActivity(restartIntent);
                    } catch (Throwable error) {
                        ResultKt.createFailure(error);
                    }
                }
                return Unit.INSTANCE;
            default:
                // cacheReady is only ever set to true here. That happens directly when arg is
                // true, and when arg is false only if HomeCache.isCacheUsable() returns true;
                // otherwise it keeps its previous value.
                if (!((Boolean) arg).booleanValue()) {
                    if (HomeCache.isCacheUsable()) {
                        ((VxLauncherBridgeActivity) this.owner).cacheReady.set(true);
                    }
                } else {
                    ((VxLauncherBridgeActivity) this.owner).cacheReady.set(true);
                }
                return Unit.INSTANCE;
        }
    }
}

/*
 * Each instance runs one of three repeating jobs on activity.handler and reschedules itself after
 * its work. The highlight and page rotations stop rescheduling once their list holds one item or
 * none, and they are not posted again from here. The clock always reposts, since any exception
 * inside it is swallowed first. The jobs share only activity fields: liveGames with
 * liveGamesIndex, liveMatchPages with liveMatchPageIndex, and the clock's section, weather and
 * tickerStartTime.
 */
package com.pribenia.flix;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Runnables posted by {@code Premium4UnifiedActivity}:
 *
 * <ul>
 *   <li>kind==0 &rarr; cycles the highlight through the first (at most three) entries of
 *       {@code liveGames} every 16s;</li>
 *   <li>kind==1 &rarr; the 1s top-bar clock that shows {@code "HH:mm | AppName"} and, on the home
 *       section, alternates it every 10s with the current weather;</li>
 *   <li>any other kind &rarr; rotates the live-match pages every 14s.</li>
 * </ul>
 */
public final class Premium4TickerTask implements Runnable
{
    public final int kind;
    public final Premium4UnifiedActivity activity;

    public Premium4TickerTask(int kind, Premium4UnifiedActivity activity) { this.kind = kind; this.activity = activity; }

    @Override
    public final void run()
    {
        switch (kind) {
            case 0: {
                if (activity.liveGames.size() > 1) {
                    // The cycle covers at most the first three games. With five games the index
                    // runs 0, 1, 2, 0; with two games it runs 0, 1, 0.
                    activity.liveGamesIndex = (activity.liveGamesIndex + 1) % Math.min(activity.liveGames.size(), 3);
                    activity.updateHighlight(false);
                    activity.handler.postDelayed(this, 16000L);
                }
                return;
            }
            case 1: {
                try {
                    // A new formatter each tick picks up the current default locale and time zone,
                    // so device changes appear on the next tick.
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    formatter.setTimeZone(TimeZone.getDefault());
                    String currentTime = formatter.format(Long.valueOf(System.currentTimeMillis()));
                    Context context = activity;
                    String appName;
                    try {
                        // The app name falls back from the trimmed label to a string resource when
                        // the label is blank. If the lookup throws, it falls back to the fixed
                        // name.
                        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
                        appName = label != null ? StringsKt.trim(label.toString()).toString() : null;
                        // A null label becomes empty, which the blank check then replaces.
                        if (appName == null) {
                            appName = "";
                        }
                        if (StringsKt.isBlank(appName)) {
                            appName = context.getString(2131886114);
                        }
                    } catch (Exception labelError) {
                        try {
                            appName = context.getString(2131886114);
                        } catch (Exception stringError) {
                            appName = "StreamBox";
                        }
                    }
                    // timeString is shown only on the home section. Other sections show just the
                    // time.
                    String timeString = currentTime + " | " + appName;
                    TextView clockView = activity.clockView;
                    if (clockView != null) {
                        String text = currentTime;
                        if (activity.section == Section.HOME) {
                            // Time since tickerStartTime is counted in 10s windows. At 25s the
                            // window is 2, which is even, so the time shows. At 35s the window is
                            // 3, which is odd, so the weather shows if it has loaded.
                            WeatherInfo weather = activity.weather;
                            // Every other 10s window shows the weather instead of the app name.
                            if (weather != null && (System.currentTimeMillis() - activity.tickerStartTime) / 10000L % 2L == 1L) {
                                ImageView shownIcon = activity.weatherIcon;
                                if (shownIcon != null) {
                                    shownIcon.setVisibility(0);
                                }
                                ImageView icon = activity.weatherIcon;
                                if (icon != null) {
                                    int code = weather.weatherCode;
                                    // This is the default icon. Code 0 replaces it only by day,
                                    // and codes 1 to 3 keep it.
                                    int iconRes = 2131231382;
                                    if (code == 0) {
                                        if (weather.isDay) {
                                            iconRes = 2131231386;
                                        }
                                    } else if (code != 1 && code != 2 && code != 3) {
                                        if (code == 45 || code == 48) {
                                            iconRes = 2131231383;
                                        } else if (51 <= code && code < 68 || 80 <= code && code < 83) {
                                            iconRes = 2131231384;
                                        } else if ((71 > code || code >= 78) && code != 85 && code != 86 && 95 <= code
                                                && code < 100) {
                                            iconRes = 2131231385;
                                        }
                                    }
                                    icon.setImageResource(iconRes);
                                }
                                // Passes fitText a full text and a shorter one that drops the
                                // state.
                                text = Premium4UnifiedActivity.fitText(activity, clockView,
                                        weather.temperature + "° " + weather.city + " - " + weather.state,
                                        weather.temperature + "° " + weather.city);
                            } else {
                                ImageView hiddenIcon = activity.weatherIcon;
                                if (hiddenIcon != null) {
                                    hiddenIcon.setVisibility(8);
                                }
                                text = Premium4UnifiedActivity.fitText(activity, clockView, timeString, currentTime);
                            }
                        } else {
                            // Outside home, the weather icon is hidden and text stays as the bare
                            // time.
                            ImageView hiddenIcon = activity.weatherIcon;
                            if (hiddenIcon != null) {
                                hiddenIcon.setVisibility(8);
                            }
                        }
                        CharSequence shown = clockView.getText();
                        // Skips setText when the text is unchanged, so a tick within the same
                        // minute leaves the view as it is.
                        if (!Intrinsics.areEqual(shown != null ? shown.toString() : null, text)) {
                            clockView.setText(text);
                        }
                    }
                } catch (Exception ignored) {
                }
                // Reposts even after a swallowed failure, so the clock keeps ticking.
                activity.handler.postDelayed(this, 1000L);
                return;
            }
            default: {
                List pages = activity.liveMatchPages;
                if (pages.size() > 1) {
                    // Stores and reads the new index in one step. With three pages it cycles 0, 1,
                    // 2, 0.
                    int nextIndex = activity.liveMatchPageIndex = (activity.liveMatchPageIndex + 1) % pages.size();
                    MatchAdapter adapter = activity.liveMatchAdapter;
                    if (adapter != null) {
                        // The adapter receives a one-item list holding only the current page.
                        adapter.setMatches(CollectionsKt.listOf(pages.get(nextIndex)));
                    }
                    try {
                        RecyclerView recycler = activity.recyclerPremium4JogosAoVivo;
                        if (recycler == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("recyclerPremium4JogosAoVivo");
                            throw null;
                        }
                        // A never-assigned RecyclerView throws here, and the catch swallows it so
                        // the rotation still reposts.
                        recycler.stopScroll();
                    } catch (Exception ignored) {
                    }
                    activity.handler.postDelayed(this, 14000L);
                }
                return;
            }
        }
    }
}

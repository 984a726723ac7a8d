/*
 * Runs the repeating jobs of VxCorePanelActivity, each run doing its work and then reposting
 * itself on the activity's mainHandler, so a single post starts a loop. The mode picks the job: 0
 * advances the banner every 16 seconds, 1 refreshes the title label every second with the time and
 * app label or the weather, and any other value rotates through category items every 14 seconds.
 * The banner and category loops stop once their list holds one item or none, while mode 1 reposts
 * on every run. All state read and written lives on the activity.
 */
package com.pribenia.flix;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class PanelTaskRunnable implements Runnable {
    public final int mode;
    public final VxCorePanelActivity activity;

    public PanelTaskRunnable(int i, VxCorePanelActivity vxCorePanelActivity) {
        this.mode = i;
        this.activity = vxCorePanelActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        VxCorePanelActivity vxCorePanelActivity = this.activity;
        switch (i) {
            case 0:
                if (vxCorePanelActivity.bannerItems.size() > 1) {
                    // Cycles through at most the first three banner items; e.g. with 5 items and
                    // selectedIndex 2 the next index is 3 % 3 = 0.
                    vxCorePanelActivity.selectedIndex = (vxCorePanelActivity.selectedIndex + 1) % Math.min(vxCorePanelActivity.bannerItems.size(), 3);
                    vxCorePanelActivity.updateBanner(false);
                    vxCorePanelActivity.mainHandler.postDelayed(this, 16000L);
                    return;
                }
                return;
            case 1:
                try {
                    // Formats the current time as 24-hour hours and minutes in the default locale
                    // and time zone, e.g. 14:05.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    simpleDateFormat.setTimeZone(TimeZone.getDefault());
                    String format = simpleDateFormat.format(Long.valueOf(System.currentTimeMillis()));
                    Context context = vxCorePanelActivity;
                    // Application label, falling back to the app name resource and then a fixed name
                    String appLabel;
                    try {
                        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
                        String labelText;
                        if (label != null && (labelText = label.toString()) != null) {
                            appLabel = StringsKt.trim(labelText).toString();
                        } else {
                            appLabel = null;
                        }
                        if (appLabel == null) {
                            appLabel = "";
                        }
                        if (StringsKt.isBlank(appLabel)) {
                            appLabel = context.getString(2131886114);
                        }
                    } catch (Exception e) {
                        try {
                            appLabel = context.getString(2131886114);
                        } catch (Exception e2) {
                            appLabel = "TheFullTV";
                        }
                    }
                    String timeAndLabel = format + " | " + appLabel;
                    // Outside HOME the title keeps this time-only value and the hero image is
                    // hidden.
                    String str = format;
                    TextView textView = vxCorePanelActivity.titleLabel;
                    if (textView != null) {
                        if (vxCorePanelActivity.currentSection2 == MainSection.HOME) {
                            // E.g. 25 seconds after createdAt gives 25000 / 10000 = 2, which is
                            // even, so the label shows; at 12 seconds the quotient is 1 and the
                            // weather shows. Without weather data the label always shows.
                            WeatherInfo weatherInfo = vxCorePanelActivity.playbackSession;
                            // Alternates every 10 seconds between the weather and the app label
                            if (weatherInfo != null && (System.currentTimeMillis() - vxCorePanelActivity.createdAt) / 10000L % 2L == 1L) {
                                ImageView imageView2 = vxCorePanelActivity.heroImage;
                                if (imageView2 != null) {
                                    imageView2.setVisibility(0);
                                }
                                ImageView imageView3 = vxCorePanelActivity.heroImage;
                                if (imageView3 != null) {
                                    // Weather code 0 gives the sun by day and the cloud by night;
                                    // 1 to 3 give cloud, 45 and 48 fog, 51 to 67 and 80 to 82
                                    // rain, and 95 to 99 storm; every other code falls through to
                                    // cloud.
                                    int i2 = weatherInfo.weatherCode;
                                    boolean isDay = weatherInfo.isDay;
                                    imageView3.setImageResource(i2 == 0 ? isDay ? R.drawable.weather_icon_sun : R.drawable.weather_icon_cloud : (i2 == 1 || i2 == 2 || i2 == 3) ? R.drawable.weather_icon_cloud : (i2 == 45 || i2 == 48) ? R.drawable.weather_icon_fog : ((51 <= i2 && i2 < 68) || (80 <= i2 && i2 < 83)) ? R.drawable.weather_icon_rain : ((71 > i2 || i2 >= 78) && i2 != 85 && i2 != 86 && 95 <= i2 && i2 < 100) ? R.drawable.weather_icon_storm : R.drawable.weather_icon_cloud);
                                }
                                // Passes fitTitle a long form that includes the state and a
                                // shorter form without it; its result becomes the label text.
                                str = VxCorePanelActivity.fitTitle(vxCorePanelActivity, textView, weatherInfo.temperature + "\u00b0 " + weatherInfo.city + " - " + weatherInfo.state, weatherInfo.temperature + "\u00b0 " + weatherInfo.city);
                            } else {
                                ImageView imageView = vxCorePanelActivity.heroImage;
                                if (imageView != null) {
                                    imageView.setVisibility(8);
                                }
                                // Same pattern, with the time plus app label as the long form and
                                // the time alone as the short one.
                                str = VxCorePanelActivity.fitTitle(vxCorePanelActivity, textView, timeAndLabel, format);
                            }
                        } else {
                            ImageView imageView = vxCorePanelActivity.heroImage;
                            if (imageView != null) {
                                imageView.setVisibility(8);
                            }
                        }
                        CharSequence text2 = textView.getText();
                        // Setting the text only when it differs avoids rewriting the label on
                        // every one-second tick.
                        if (!Intrinsics.areEqual(text2 != null ? text2.toString() : null, str)) {
                            textView.setText(str);
                        }
                    }
                } catch (Exception unused) {
                }
                // Reposting after the catch keeps the clock running even when an update throws.
                vxCorePanelActivity.mainHandler.postDelayed(this, 1000L);
                return;
            default:
                // With zero or one category item there is nothing to rotate, so the loop ends
                // without reposting.
                if (vxCorePanelActivity.categoryItems.size() > 1) {
                    // Advances to the next category and wraps around; e.g. with 4 items and
                    // columnCount2 at 3 the next index is 0. The adapter is then given just that
                    // one item.
                    int i3 = (vxCorePanelActivity.columnCount2 + 1) % vxCorePanelActivity.categoryItems.size();
                    vxCorePanelActivity.columnCount2 = i3;
                    MatchAdapter matchAdapter = vxCorePanelActivity.cardAdapter;
                    if (matchAdapter != null) {
                        matchAdapter.setMatches(CollectionsKt.listOf(vxCorePanelActivity.categoryItems.get(i3)));
                    }
                    try {
                        RecyclerView recyclerView = vxCorePanelActivity.categoryList;
                        if (recyclerView != null) {
                            recyclerView.stopScroll();
                        } else {
                            // A null list throws here and the empty catch below absorbs it, so the
                            // repost still runs.
                            Intrinsics.throwUninitializedPropertyAccessException("recyclerPremium4JogosAoVivo");
                            throw null;
                        }
                    } catch (Exception unused2) {
                    }
                    vxCorePanelActivity.mainHandler.postDelayed(this, 14000L);
                    return;
                }
                return;
        }
    }
}

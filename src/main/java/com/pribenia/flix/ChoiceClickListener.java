/*
 * Handles a tap in a choice dialog in one of three ways, chosen by which constructor built the
 * listener: switching the app language, applying a stream quality to a live channel, or
 * downloading a series episode. Each constructor packs its arguments into the shared host, payload
 * and extra fields and records mode. onClick casts those fields back according to mode, so the
 * casts only hold for fields set by the matching constructor. The clicked index selects the entry
 * from the stored array or list.
 */
package com.pribenia.flix;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Listener de escolha em diálogos, com três modos (campo {@code mode}):
 * 0 escolha do idioma (ConfigActivity), 1 escolha da qualidade (LiveActivity),
 * 2 download de um episódio (SeriesDetailsActivity).
 */
public final class ChoiceClickListener implements DialogInterface.OnClickListener {

    /**
     * 0 for language, 1 for quality, 2 for episode download; onClick ignores any other value.
     */
    public final int mode;
    public final LocalizedActivity host;
    public final Object payload;
    public final Object extra;

    /** Modo 0: idiomas disponíveis e idioma atual. */
    public ChoiceClickListener(
            final String[] languages,
            final String currentLanguage,
            final ConfigActivity activity) {
        this.mode = 0;
        this.host = activity;
        this.payload = languages;
        this.extra = currentLanguage;
    }

    /** Modo 1: qualidades disponíveis e chave do canal. */
    public ChoiceClickListener(
            final List labels,
            final LiveActivity activity,
            final String key) {
        this.mode = 1;
        this.host = activity;
        this.payload = labels;
        this.extra = key;
    }

    /** Modo 2: episódios e respetivos títulos. */
    public ChoiceClickListener(final List programs, final String[] titles, final SeriesDetailsActivity owner) {
        this.mode = 2;
        this.host = owner;
        // Stored in swapped order compared with the constructor arguments: titles go to payload
        // and episodes to extra. onClick reads them the same way.
        this.payload = titles;
        this.extra = programs;
    }

    @Override public void onClick(DialogInterface _dia, int _i) {
        final LocalizedActivity G      = this.host;
        final Object      fix    = this.payload;
        final Object      extra  = this.extra;
        switch (mode) {
            case 0: {
                _dia.dismiss();
                // Indexes the array directly, so the clicked index must lie inside the languages
                // array.
                String   selected = ((String[]) fix)[_i];
                String  current       = (String) extra;
                ConfigActivity activity = (ConfigActivity) G;
                // Picking the language already in use only shows a toast; nothing is stored and
                // the activity is not recreated.
                if (Intrinsics.areEqual(selected, current)) {
                    Toast.makeText(activity, "Idioma já está selecionado", Toast.LENGTH_SHORT).show();
                } else {
                    FlixUtils.setAppLanguage(activity, selected);
                    activity.setButtonLabels();
                    Toast.makeText(activity, "Idioma alterado", Toast.LENGTH_SHORT).show();
                    activity.recreate();
                }
                break;
            }
            case 1: {
                // An index past the list, a null label or a blank label only closes the dialog. No
                // quality or channel state changes in that case.
                String label  = (String) CollectionsKt.getOrNull((List) fix, _i);
                String  quality     = (label == null) ? "" : label;
                if (StringsKt.isBlank(quality)) { _dia.dismiss(); break; }
                LiveActivity activity = (LiveActivity) G;
                String key = (String) extra;
                activity.qualityByCategory.put(key, quality);
                // Only the exact, case-sensitive label "AUTO" sets the auto mode; any other label
                // clears it. The concrete label stays in qualityByCategory under the channel key.
                activity.qualityMode = quality.equals("AUTO") ? "AUTO" : "";
                activity.needsRefresh = true;
                activity.scheduleQualityCheck();
                // Finds the first channel whose cleaned name equals the key, ignoring case, and
                // replays it so the new quality applies. If no channel matches, nothing is
                // replayed.
                int index                 = -1;
                int i             = 0;
                Iterator iterator = activity.channels.iterator();
                while (iterator.hasNext()) {
                    LiveItem channel               = (LiveItem) iterator.next();
                    String channelName     = LiveActivity.cleanChannelName(channel.name);
                    if (StringsKt.equals(channelName, key, true)) { index             = i; break; }
                    i++;
                }
                if (index >= 0) { activity.playChannelAt(index); }
                _dia.dismiss();
                break;
            }
            case 2: {
                _dia.dismiss();
                // getOrNull turns an out-of-range index into null, and then only the dismissal
                // already done takes effect.
                Episode ep = (Episode) CollectionsKt.getOrNull((List) extra, _i);
                if (ep != null) {
                    String title = (String) ArraysKt.getOrNull((String[]) fix, _i);
                    if (title == null) title = "";
                    // Fills in missing values before downloading. A missing or blank title becomes
                    // "Episódio", a blank series name becomes "Série", and a blank episode logo
                    // falls back to the poster URL.
                    if (StringsKt.isBlank(title)) title = "Episódio";
                    SeriesDetailsActivity activity = (SeriesDetailsActivity) G;
                    // The episode URL goes through rewriteHost before startDownload; the
                    // DownloadsActivity screen opens afterwards.
                    String u = activity.rewriteHost(ep.url);
                    String seriesName = activity.seriesName;
                    if (StringsKt.isBlank(seriesName)) seriesName = "Série";
                    String logo = ep.logo;
                    if (StringsKt.isBlank(logo)) logo = activity.posterUrl;
                    FlixUtils.startDownload(activity, u, seriesName, title, "series", logo, activity.currentBackdrop());
                    activity.startActivity(new Intent(activity, DownloadsActivity.class));
                }
            }
        }
    }
}

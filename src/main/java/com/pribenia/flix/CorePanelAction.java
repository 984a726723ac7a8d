/*
 * A Kotlin one-argument lambda whose kind, fixed at construction, selects one of fifteen
 * behaviours that work on VxCorePanelActivity. Kinds 0, 1, 13 and the default are predicates
 * returning Boolean: a catalog type filter or a blocked-category check. Kinds 2, 7, 8 and 9 build
 * comparison keys for shelf items. Kinds 3 to 6 and 10 are Unit callbacks that post a task, store
 * a selection or open the sports area. Kind 11 resolves a channel name to a LiveItem through the
 * repository, and kind 12 either plays a match or opens a scheduling dialog. Because invoke
 * returns Object, each caller must cast the result to the type its kind produces.
 */
package com.pribenia.flix;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class CorePanelAction extends Lambda implements Function1 {
    /**
     * Picks the invoke branch. Values 0 to 13 are explicit, and any other value runs the series
     * blocked-category check, so it expects a SeriesItem argument.
     */
    public final int kind;
    /**
     * Shared by all branches. Its repository, seenKeys3, allLabel, callback, isLoading and
     * mainHandler members are read or written directly.
     */
    public final VxCorePanelActivity activity;

    public CorePanelAction(int i, VxCorePanelActivity vxCorePanelActivity) {
        // The 1 passed to the Kotlin Lambda base is the arity, matching the single argument of
        // Function1.
        super(1);
        this.kind = i;
        this.activity = vxCorePanelActivity;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        String str;
        boolean z;
        // Only kinds 0 and 1 leave the switch through break. They set z, and the Boolean is built
        // after the switch, while every other kind returns from inside its case.
        switch (this.kind) {
            case 0:
                AdultCatalogEntry adultCatalogEntry = (AdultCatalogEntry) obj;
                // Accepts an entry only when its mediaType passes Intrinsics.areEqual against "movies" and its
                // rawCategory does not pass it against allLabel, so entries filed under allLabel
                // are left out.
                if (Intrinsics.areEqual(adultCatalogEntry.mediaType, "movies") && !Intrinsics.areEqual(adultCatalogEntry.rawCategory, this.activity.allLabel)) {
                    z = true;
                    break;
                } else {
                    z = false;
                    break;
                }
            case 1:
                AdultCatalogEntry adultCatalogEntry2 = (AdultCatalogEntry) obj;
                // Same test as kind 0, with "series" in place of "movies".
                if (Intrinsics.areEqual(adultCatalogEntry2.mediaType, "series") && !Intrinsics.areEqual(adultCatalogEntry2.rawCategory, this.activity.allLabel)) {
                    z = true;
                    break;
                } else {
                    z = false;
                    break;
                }
            case 2:
                TmdbShelfItem tmdbShelfItem = (TmdbShelfItem) obj;
                String str2 = tmdbShelfItem.backdropUrl;
                // The key uses the backdrop url, or the poster url instead when StringsKt.isBlank accepts
                // the backdrop. Kinds 8 and 9 build the same key.
                if (StringsKt.isBlank(str2)) {
                    str2 = tmdbShelfItem.posterUrl;
                }
                int i = VxCorePanelActivity.DEFAULT_INDEX;
                this.activity.getClass();
                return VxCorePanelActivity.buildItemKey(tmdbShelfItem, str2);
            case 3:
                if (((Boolean) obj).booleanValue()) {
                    // A true argument posts a kind 14 DeferredLoadTask to the main handler instead
                    // of running it inline. False does nothing, and both return Unit.
                    this.activity.mainHandler.post(new DeferredLoadTask(14, this.activity));
                }
                return Unit.INSTANCE;
            case 4:
                // Replaces whatever item the activity held in callback. A null argument clears it,
                // since casting null succeeds.
                this.activity.callback = (TmdbShelfItem) obj;
                return Unit.INSTANCE;
            case 5:
                TmdbShelfItem item = (TmdbShelfItem) obj;
                int i2 = VxCorePanelActivity.DEFAULT_INDEX;
                this.activity.getClass();
                return Unit.INSTANCE;
            case 6:
                int i3 = VxCorePanelActivity.DEFAULT_INDEX;
                // Ignores its argument and passes null. Kind 10 passes the match it receives
                // instead.
                this.activity.openSportsArea(null);
                return Unit.INSTANCE;
            case 7:
                TmdbShelfItem tmdbShelfItem2 = (TmdbShelfItem) obj;
                int i4 = VxCorePanelActivity.DEFAULT_INDEX;
                this.activity.getClass();
                // Joins the signature, poster url, backdrop url, continuePosition and
                // continueDuration with "|". A new resume position therefore changes the string.
                // Example: signature S, poster p, backdrop b, position 1200 and duration 5400 give
                // "S|p|b|1200|5400".
                String str3 = (VxCorePanelActivity.buildItemSignature(tmdbShelfItem2) + "|" + tmdbShelfItem2.posterUrl + "|" + tmdbShelfItem2.backdropUrl + "|" + tmdbShelfItem2.continuePosition) + "|" + tmdbShelfItem2.continueDuration;
                Intrinsics.checkNotNullExpressionValue(str3, "toString(...)");
                return str3;
            case 8:
                TmdbShelfItem tmdbShelfItem3 = (TmdbShelfItem) obj;
                String str4 = tmdbShelfItem3.backdropUrl;
                if (StringsKt.isBlank(str4)) {
                    str4 = tmdbShelfItem3.posterUrl;
                }
                int i5 = VxCorePanelActivity.DEFAULT_INDEX;
                this.activity.getClass();
                return VxCorePanelActivity.buildItemKey(tmdbShelfItem3, str4);
            case 9:
                TmdbShelfItem tmdbShelfItem4 = (TmdbShelfItem) obj;
                String str5 = tmdbShelfItem4.backdropUrl;
                if (StringsKt.isBlank(str5)) {
                    str5 = tmdbShelfItem4.posterUrl;
                }
                int i6 = VxCorePanelActivity.DEFAULT_INDEX;
                this.activity.getClass();
                return VxCorePanelActivity.buildItemKey(tmdbShelfItem4, str5);
            case 10:
                MatchInfo sportGameItem = (MatchInfo) obj;
                int i7 = VxCorePanelActivity.DEFAULT_INDEX;
                this.activity.openSportsArea(sportGameItem);
                return Unit.INSTANCE;
            case 11:
                // Falls back through several lookups until a channel with a usable url is found.
                String name = (String) obj;
                // The repository field is re-read and null-checked before every lookup. A null
                // field throws Kotlin's uninitialized-property exception naming "repo".
                CatalogDatabase catalogDatabase = this.activity.repository;
                if (catalogDatabase == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("repo");
                    throw null;
                }
                // The first attempt is an exact lookup by name. Its result is returned even if its
                // url is blank, because only the third and fourth attempts filter on url.
                LiveItem liveChannelByName = catalogDatabase.getLiveChannelByName(name);
                if (liveChannelByName == null) {
                    CatalogDatabase catalogDatabase2 = this.activity.repository;
                    if (catalogDatabase2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // Second attempt: the result of findChannels with argument 1, reduced by
                    // CollectionsKt.firstOrNull.
                    liveChannelByName = (LiveItem) CollectionsKt.firstOrNull(catalogDatabase2.searchLiveByName(1, name));
                    if (liveChannelByName == null) {
                        CatalogDatabase catalogDatabase3 = this.activity.repository;
                        if (catalogDatabase3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        // Third attempt: the first entry from findChannels with argument 12 whose
                        // url StringsKt.isBlank does not accept. If no entry qualifies, the result stays
                        // null.
                        Iterator it = ((Iterable) catalogDatabase3.searchLiveByName(12, name)).iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                liveChannelByName = null;
                                break;
                            }
                            liveChannelByName = (LiveItem) it.next();
                            if (!StringsKt.isBlank(((LiveItem) liveChannelByName).url)) {
                                break;
                            }
                        }
                        if (liveChannelByName == null) {
                            CatalogDatabase catalogDatabase4 = this.activity.repository;
                            if (catalogDatabase4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            // The fourth attempt calls searchLive with no numeric argument and
                            // applies the same blank-url filter as the third.
                            Iterator it2 = ((Iterable) catalogDatabase4.searchLive(name)).iterator();
                            while (true) {
                                if (!it2.hasNext()) {
                                    liveChannelByName = null;
                                    break;
                                }
                                liveChannelByName = (LiveItem) it2.next();
                                if (!StringsKt.isBlank(((LiveItem) liveChannelByName).url)) {
                                    break;
                                }
                            }
                        }
                    }
                }
                // Holds the first match found, or null when all four attempts fail, so the caller
                // must handle null.
                return liveChannelByName;
            case 12:
                MatchInfo sportGameItem2 = (MatchInfo) obj;
                int i8 = VxCorePanelActivity.DEFAULT_INDEX;
                this.activity.getClass();
                Long parseMatchTimeMillis = VxCorePanelActivity.parseMatchTimeMillis(sportGameItem2);
                String str6 = sportGameItem2.status;
                Locale locale = Locale.ROOT;
                // Trimming and lower-casing with Locale.ROOT keep the status tests below
                // independent of the device locale, so "  LIVE " matches "live".
                String lowerCase = StringsKt.trim(str6).toString().toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                // Only matches that have not started yet get the scheduling dialog.
                if (!StringsKt.contains(lowerCase, "ao vivo", false) && !StringsKt.contains(lowerCase, "live", false) && !StringsKt.contains(lowerCase, "intervalo", false) && !lowerCase.equals("1t") && !lowerCase.equals("2t") && parseMatchTimeMillis != null && parseMatchTimeMillis.longValue() > System.currentTimeMillis() + 30000) {
                    // Example: a status of "scheduled" with a kick-off 60000 ms from now takes
                    // this branch. A kick-off 20000 ms away, a status of "2T", or a time that
                    // parses to null goes to playMatchChannel instead.
                    VxCorePanelActivity vxCorePanelActivity = this.activity;
                    // When the activity is loading, finishing or destroyed, neither the dialog nor
                    // playback happens, and Unit is still returned.
                    if (!vxCorePanelActivity.isLoading && !vxCorePanelActivity.isFinishing() && !vxCorePanelActivity.isDestroyed()) {
                        // The time is parsed again against a fresh clock. If the 30000 ms margin
                        // has run out since the first check, playback starts instead of the
                        // dialog.
                        Long parseMatchTimeMillis2 = VxCorePanelActivity.parseMatchTimeMillis(sportGameItem2);
                        if (parseMatchTimeMillis2 == null || parseMatchTimeMillis2.longValue() <= System.currentTimeMillis() + 30000) {
                            vxCorePanelActivity.playMatchChannel(sportGameItem2);
                        } else {
                            try {
                                // isLoading is set before the dialog is built, so a second tap
                                // fails the check above. In this code only the catch block below
                                // resets it.
                                vxCorePanelActivity.isLoading = true;
                                Dialog dialog = new Dialog(vxCorePanelActivity);
                                dialog.requestWindowFeature(1);
                                LinearLayout linearLayout = new LinearLayout(vxCorePanelActivity);
                                linearLayout.setOrientation(1);
                                linearLayout.setPadding(vxCorePanelActivity.dpToPxMin(26), vxCorePanelActivity.dpToPxMin(23), vxCorePanelActivity.dpToPxMin(26), vxCorePanelActivity.dpToPxMin(22));
                                GradientDrawable gradientDrawable = new GradientDrawable();
                                gradientDrawable.setCornerRadius(vxCorePanelActivity.dpToPxMin(24));
                                gradientDrawable.setColor(Color.parseColor("#F2151820"));
                                gradientDrawable.setStroke(vxCorePanelActivity.dpToPxMin(2), Color.parseColor("#3C83FF"));
                                linearLayout.setBackground(gradientDrawable);
                                TextView textView = new TextView(vxCorePanelActivity);
                                textView.setText(sportGameItem2.time1 + " × " + sportGameItem2.time2);
                                textView.setTextColor(-1);
                                textView.setTextSize(21.0f);
                                textView.setMaxLines(1);
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                textView.setTypeface(Typeface.DEFAULT_BOLD);
                                textView.setGravity(17);
                                TextView textView2 = new TextView(vxCorePanelActivity);
                                Iterable iterable = (Iterable) sportGameItem2.canais;
                                // Sizes the list from the channel collection, or 10 when that
                                // collection's size is not known.
                                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                                for (SportChannel sportChannel : (Iterable<SportChannel>) iterable) {
                                    arrayList.add(StringsKt.trim(sportChannel.name).toString());
                                }
                                ArrayList arrayList2 = new ArrayList();
                                for (Object obj2 : arrayList) {
                                    String str7 = (String) obj2;
                                    // Names that StringsKt.isBlank accepts, and names equal to
                                    // "Desconhecido" ignoring case, are left out of the channel
                                    // label.
                                    if (!StringsKt.isBlank(str7) && !str7.equalsIgnoreCase("Desconhecido")) {
                                        arrayList2.add(obj2);
                                    }
                                }
                                // toMutableSet drops repeated names and keeps first-seen order
                                // before the join with " • ". The -1 limit means no truncation, so
                                // "..." never appears. Example: " A ", "B", "A", "" give "A • B".
                                String channelNames = CollectionsKt.joinToString((Iterable) CollectionsKt.toList(CollectionsKt.toMutableSet(arrayList2)), " • ", "", "", -1, "...", null);
                                if (StringsKt.isBlank(channelNames)) {
                                    // Used only when every name was blank or "Desconhecido", or
                                    // the match listed no channels.
                                    str = FlixUtils.pickLocalized(vxCorePanelActivity, "Canal a confirmar", "Channel to be confirmed", "Canal por confirmar");
                                } else {
                                    str = channelNames;
                                }
                                textView2.setText(vxCorePanelActivity.formatChannelLabel(sportGameItem2, str));
                                textView2.setTextColor(Color.parseColor("#D5E5F7FF"));
                                textView2.setTextSize(13.5f);
                                textView2.setGravity(17);
                                textView2.setPadding(0, vxCorePanelActivity.dpToPxMin(10), 0, vxCorePanelActivity.dpToPxMin(18));
                                textView2.setMaxLines(3);
                                TextView textView3 = new TextView(vxCorePanelActivity);
                                textView3.setText(FlixUtils.pickLocalized(vxCorePanelActivity, "Este jogo ainda não começou. Agende para receber o acesso no horário da partida.", "This match has not started yet. Schedule it to access the broadcast at kick-off.", "Este partido aún no ha comenzado. Prográmalo para acceder a la transmisión a la hora de inicio."));
                                textView3.setTextColor(Color.parseColor("#8FC2FF"));
                                textView3.setTextSize(12.5f);
                                textView3.setGravity(17);
                                textView3.setPadding(vxCorePanelActivity.dpToPxMin(8), 0, vxCorePanelActivity.dpToPxMin(8), vxCorePanelActivity.dpToPxMin(16));
                                LinearLayout linearLayout2 = new LinearLayout(vxCorePanelActivity);
                                linearLayout2.setOrientation(0);
                                linearLayout2.setGravity(17);
                                linearLayout2.setClipChildren(false);
                                linearLayout2.setClipToPadding(false);
                                // The chip label reflects FlixUtils.isScheduled only at the moment
                                // the dialog is built. It is not refreshed while the dialog is
                                // open.
                                TextView createChipView = VxCorePanelActivity.createChipView(vxCorePanelActivity, FlixUtils.isScheduled(vxCorePanelActivity, sportGameItem2) ? FlixUtils.pickLocalized(vxCorePanelActivity, "✓ AGENDADO — REMOVER", "✓ SCHEDULED — REMOVE", "✓ PROGRAMADO — QUITAR") : FlixUtils.pickLocalized(vxCorePanelActivity, "📅 AGENDAR JOGO", "📅 SCHEDULE MATCH", "📅 PROGRAMAR PARTIDO"), true, new PanelActionTask(vxCorePanelActivity, sportGameItem2, dialog, 14));
                                TextView createChipView2 = VxCorePanelActivity.createChipView(vxCorePanelActivity, FlixUtils.pickLocalized(vxCorePanelActivity, "Fechar", "Close", "Cerrar"), false, new DismissDialogAction(dialog, 8));
                                // Both chips have width 0, so the weights 1.45 and 0.75 split the
                                // row about 66% to 34% after margins.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, vxCorePanelActivity.dpToPxMin(48), 1.45f);
                                layoutParams.setMarginEnd(vxCorePanelActivity.dpToPxMin(8));
                                linearLayout2.addView(createChipView, layoutParams);
                                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, vxCorePanelActivity.dpToPxMin(48), 0.75f);
                                layoutParams2.setMarginStart(vxCorePanelActivity.dpToPxMin(8));
                                linearLayout2.addView(createChipView2, layoutParams2);
                                linearLayout.addView(textView);
                                linearLayout.addView(textView2);
                                linearLayout.addView(textView3);
                                linearLayout.addView(linearLayout2);
                                dialog.setContentView(linearLayout);
                                dialog.setOnDismissListener(new DialogDismissListener2(0, vxCorePanelActivity));
                                dialog.show();
                                // Window settings are applied after show(). If getWindow() returns
                                // null, the dialog keeps its default background, dim and size.
                                Window window = dialog.getWindow();
                                if (window != null) {
                                    window.setBackgroundDrawable(new ColorDrawable(0));
                                    window.setDimAmount(0.70f);
                                    window.addFlags(2);
                                    // The width is 52% of the screen width, raised to
                                    // dpToPxMin(540) when that is larger. For example, a 1920 px
                                    // wide screen gives 998 px, which is kept unless 540 dp
                                    // converts to more.
                                    int i9 = (int) (vxCorePanelActivity.getResources().getDisplayMetrics().widthPixels * 0.52f);
                                    int dpToPxMin = vxCorePanelActivity.dpToPxMin(540);
                                    if (i9 < dpToPxMin) {
                                        i9 = dpToPxMin;
                                    }
                                    window.setLayout(i9, -2);
                                    window.setGravity(17);
                                }
                                vxCorePanelActivity.mainHandler.postDelayed(new ViewActionTask(createChipView, 6), 100L);
                            } catch (Exception unused) {
                                // Any exception while building or showing the dialog clears
                                // isLoading so later taps work again, and shows a short localized
                                // toast.
                                vxCorePanelActivity.isLoading = false;
                                Toast.makeText(vxCorePanelActivity, FlixUtils.pickLocalized(vxCorePanelActivity, "Não foi possível abrir o agendamento", "Unable to open scheduling", "No se pudo abrir la programación"), 0).show();
                            }
                        }
                    }
                } else {
                    // Matches that are live, at half time, in either half, within 30000 ms of
                    // starting, or with no parsable time play at once. This path skips the
                    // isLoading and lifecycle checks.
                    this.activity.playMatchChannel(sportGameItem2);
                }
                return Unit.INSTANCE;
            case 13:
                MovieItem2 movieItem2 = (MovieItem2) obj;
                String str8 = movieItem2.category;
                int i10 = VxCorePanelActivity.DEFAULT_INDEX;
                // True only when isBlockedCategory says so and the movies key for the category is
                // not in seenKeys3. A category already recorded there yields false.
                return Boolean.valueOf(this.activity.isBlockedCategory("movies", str8, movieItem2.name) && !this.activity.seenKeys3.contains(VxCorePanelActivity.buildCategoryKey("movies", movieItem2.category)));
            default:
                SeriesItem seriesItem = (SeriesItem) obj;
                String str9 = seriesItem.category;
                int i11 = VxCorePanelActivity.DEFAULT_INDEX;
                // Mirrors kind 13 for series, passing the series nome field as the name and
                // "series" as the type.
                return Boolean.valueOf(this.activity.isBlockedCategory("series", str9, seriesItem.nome) && !this.activity.seenKeys3.contains(VxCorePanelActivity.buildCategoryKey("series", seriesItem.category)));
        }
        return Boolean.valueOf(z);
    }
}

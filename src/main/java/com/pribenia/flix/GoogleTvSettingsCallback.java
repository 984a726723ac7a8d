/*
 * One-argument Kotlin callback for GoogleTvSettingsActivity, with its behavior picked by type.
 * Type 0 maps an index to a menuColumn child, type 2 reacts to a SyncResult, and the other types
 * take a Boolean. Most branches re-read settings or redraw a section, checking currentSection so
 * that only an open "p2p" or "language" page is rebuilt. The toggle branches save a choice through
 * AdultAccess, P2pConfigManager or prefs, show a short toast and then notify the activity.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.ResultKt;

public final class GoogleTvSettingsCallback extends Lambda implements Function1 {
    public final GoogleTvSettingsActivity activity;
    /**
     * Selects the branch in invoke: 0 to 6 have their own cases, and any other value stores the
     * show_channel_quality preference.
     */
    public final int type;

    public GoogleTvSettingsCallback(GoogleTvSettingsActivity activity, int index) {
        super(1);
        this.type = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean online = true;
        switch (this.type) {
            case 0:
                int it = ((Number) obj).intValue();
                ViewGroup viewGroup = this.activity.menuColumn;
                if (viewGroup != null) {
                    // Returns the child at that index; getChildAt gives null for an index outside
                    // the column. A null menuColumn throws the Kotlin uninitialized-property
                    // exception instead.
                    return viewGroup.getChildAt(it);
                }
                Intrinsics.throwUninitializedPropertyAccessException("menuColumn");
                throw null;
            case 1:
                boolean it2 = ((Boolean) obj).booleanValue();
                // The Boolean is ignored. Settings are refreshed only while the activity is alive,
                // and the P2P page is redrawn with false only when it is the current section.
                if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
                    this.activity.refreshSettings();
                    if (Intrinsics.areEqual(this.activity.currentSection, "p2p")) {
                        this.activity.renderP2pSection(false);
                    }
                }
                return Unit.INSTANCE;
            case 2:
                SyncResult syncResult = (SyncResult) obj;
                // The restart path runs only when the language changed and the activity is not
                // finishing. Otherwise a live activity refreshes its settings and redraws the
                // language page if that page is shown.
                if (!syncResult.languageChanged || this.activity.isFinishing()) {
                    if (!this.activity.isFinishing()) {
                        this.activity.refreshSettings();
                        if (Intrinsics.areEqual(this.activity.currentSection, "language")) {
                            GoogleTvSettingsActivity.renderLanguageSection(this.activity);
                        }
                    }
                } else {
                    // Language changed: restart the app from the boot gate
                    Intent intent = new Intent(this.activity, VxBootGateActivity.class);
                    intent.addFlags(335577088);
                    this.activity.startActivity(intent);
                    try {
                        this.activity.finishAffinity();
                    } catch (Throwable e) {
                        // A failure from finishAffinity is wrapped in a Result failure object that
                        // is discarded, so the restart intent that was already started still
                        // stands.
                        ResultKt.createFailure(e);
                    }
                }
                return Unit.INSTANCE;
            case 3:
                boolean it3 = ((Boolean) obj).booleanValue();
                List<String> list = AdultAccess.ADULT_KEYWORDS;
                AdultAccess.setAdultContentEnabled(this.activity, it3);
                Toast.makeText(this.activity, it3 ? "Área Adultos ativada" : "Área Adultos desativada", 0).show();
                int unset = GoogleTvSettingsActivity.UNSET;
                this.activity.onAdultAreaChanged();
                return Unit.INSTANCE;
            case 4:
                boolean it4 = ((Boolean) obj).booleanValue();
                if (!this.activity.isFinishing() && !this.activity.isDestroyed() && Intrinsics.areEqual(this.activity.currentSection, "p2p")) {
                    this.activity.renderP2pSection(false);
                }
                return Unit.INSTANCE;
            case 5:
                boolean it5 = ((Boolean) obj).booleanValue();
                AtomicBoolean atomicBoolean = P2pConfigManager.syncInProgress;
                // setP2pMode reports whether the mode could be set. Only a failed enable shows the
                // configuration hint; disabling always shows the plain toast. The section is
                // redrawn with true in either case.
                boolean ok = P2pConfigManager.setP2pMode(this.activity, it5);
                Context context = this.activity;
                if (!it5 || ok) {
                    Toast.makeText(context, it5 ? "P2P ativado" : "P2P desativado: IPTV normal", 0).show();
                } else {
                    Toast.makeText(context, "Configure a URL e o token do Node em /p2p.php no painel", 0).show();
                }
                this.activity.renderP2pSection(true);
                return Unit.INSTANCE;
            case 6:
                boolean it6 = ((Boolean) obj).booleanValue();
                Context context2 = this.activity;
                if (!it6) {
                    online = false;
                }
                Toast.makeText(context2, online ? "Servidor P2P online" : "Servidor P2P indisponível ou não configurado", 0).show();
                if (Intrinsics.areEqual(this.activity.currentSection, "p2p")) {
                    this.activity.renderP2pSection(true);
                }
                return Unit.INSTANCE;
            default:
                boolean it7 = ((Boolean) obj).booleanValue();
                SharedPreferences prefs = this.activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, before onChannelQualityChanged runs.
                prefs.edit().putBoolean("show_channel_quality", it7).apply();
                this.activity.onChannelQualityChanged();
                return Unit.INSTANCE;
        }
    }
}

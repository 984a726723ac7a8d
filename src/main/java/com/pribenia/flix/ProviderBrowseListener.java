/*
 * Click handler that opens a provider's browse screen, passing the provider name, its logo
 * resource and a list of alias strings as Intent extras. The variant fixed at construction picks
 * the pair of screens: 0 launches StreamingBrowseActivity from a Premium4UnifiedActivity, and any
 * other value launches VxBrowseNodeActivity from a VxCorePanelActivity. Both branches build the
 * same extras, and the anime, dorama and novela flags replace the aliases with a built-in genre
 * list.
 */
package com.pribenia.flix;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;

public final class ProviderBrowseListener implements View.OnClickListener {
    public final int variant;
    public final LocalizedActivity activity;
    public final String providerName;
    public final int providerLogoRes;
    /**
     * May be null. In that case no provider_aliases extra is written unless a genre mode supplies
     * one.
     */
    public final ArrayList aliases;
    public final boolean animeMode;
    public final boolean doramaMode;
    public final boolean novelaMode;

    /**
     * The activity must be of the class the variant expects, because onClick casts it. A mismatch
     * throws ClassCastException only when the view is clicked.
     */
    public ProviderBrowseListener(LocalizedActivity activity, String provider, int logoRes, ArrayList aliases, boolean isAnime, boolean isDorama, boolean isNovela, int variant) {
        this.variant = variant;
        this.activity = activity;
        this.providerName = provider;
        this.providerLogoRes = logoRes;
        this.aliases = aliases;
        this.animeMode = isAnime;
        this.doramaMode = isDorama;
        this.novelaMode = isNovela;
    }

    @Override
    public final void onClick(View view) {
        boolean isNovela = this.novelaMode;
        boolean isDorama = this.doramaMode;
        boolean isAnime = this.animeMode;
        ArrayList aliasList = this.aliases;
        int logoRes = this.providerLogoRes;
        String provider = this.providerName;
        LocalizedActivity activity = this.activity;
        switch (variant) {
            case 0:
                int defaultIndex = Premium4UnifiedActivity.DEFAULT_INDEX;
                Intent intent = new Intent((Premium4UnifiedActivity) activity, (Class<?>) StreamingBrowseActivity.class)
                        .putExtra("provider", provider)
                        .putExtra("provider_logo_res", logoRes);
                // Each later putStringArrayListExtra on provider_aliases replaces the earlier
                // value, so novela wins over dorama, which wins over anime, which wins over the
                // passed list. With isAnime and isNovela both true, the screen gets the novela
                // aliases, yet is_anime_mode stays true.
                if (aliasList != null) {
                    intent.putStringArrayListExtra("provider_aliases", aliasList);
                }
                if (isAnime) {
                    intent.putExtra("is_anime_mode", true);
                    ArrayList animeAliases = CollectionsKt.arrayListOf(new String[]{"Anime", "Animes", "Animação", "Animation", "Crunchyroll"});
                    intent.putStringArrayListExtra("provider_aliases", animeAliases);
                }
                if (isDorama) {
                    intent.putExtra("is_dorama_mode", true);
                    ArrayList doramaAliases = CollectionsKt.arrayListOf(new String[]{"Doramas", "Dorama", "K-Drama", "KDrama", "KDramas", "Coreano", "Coreanos", "Asiático", "Asiáticos", "Asian Drama"});
                    intent.putStringArrayListExtra("provider_aliases", doramaAliases);
                }
                // Novela mode adds only the alias list; unlike anime and dorama, it writes no
                // boolean mode extra.
                if (isNovela) {
                    ArrayList novelaAliases = CollectionsKt.arrayListOf(new String[]{"Novelas", "Novela", "Telenovela", "Telenovelas"});
                    intent.putStringArrayListExtra("provider_aliases", novelaAliases);
                }
                activity.startActivity(intent);
                return;
            // Mirrors case 0 with the other source and target activities, so any change to the
            // extras or alias lists must be made in both branches.
            default:
                int defaultIndex2 = VxCorePanelActivity.DEFAULT_INDEX;
                Intent intent2 = new Intent((VxCorePanelActivity) activity, (Class<?>) VxBrowseNodeActivity.class)
                        .putExtra("provider", provider)
                        .putExtra("provider_logo_res", logoRes);
                if (aliasList != null) {
                    intent2.putStringArrayListExtra("provider_aliases", aliasList);
                }
                if (isAnime) {
                    intent2.putExtra("is_anime_mode", true);
                    ArrayList animeAliases2 = CollectionsKt.arrayListOf(new String[]{"Anime", "Animes", "Animação", "Animation", "Crunchyroll"});
                    intent2.putStringArrayListExtra("provider_aliases", animeAliases2);
                }
                if (isDorama) {
                    intent2.putExtra("is_dorama_mode", true);
                    ArrayList doramaAliases2 = CollectionsKt.arrayListOf(new String[]{"Doramas", "Dorama", "K-Drama", "KDrama", "KDramas", "Coreano", "Coreanos", "Asiático", "Asiáticos", "Asian Drama"});
                    intent2.putStringArrayListExtra("provider_aliases", doramaAliases2);
                }
                if (isNovela) {
                    ArrayList novelaAliases2 = CollectionsKt.arrayListOf(new String[]{"Novelas", "Novela", "Telenovela", "Telenovelas"});
                    intent2.putStringArrayListExtra("provider_aliases", novelaAliases2);
                }
                activity.startActivity(intent2);
                return;
        }
    }
}

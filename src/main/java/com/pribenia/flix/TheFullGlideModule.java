package com.pribenia.flix;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

/**
 * Configuração do Glide: caches de memória e de bitmaps menores em dispositivos
 * com pouca RAM e formato RGB_565 por omissão.
 */
public final class TheFullGlideModule extends AppGlideModule {

    /** Não lê módulos declarados no manifest. */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Starts as true, so a missing ActivityManager or a failing query falls back to the
        // smaller caches.
        boolean lowRam = true;
        ActivityManager am = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            if (am != null) {
                // A memory class of 192 MB or less counts as low RAM even when the system flag is
                // off.
                lowRam = am.isLowRamDevice() || am.getMemoryClass() <= 192;
            }
        } catch (Exception ignored) { /* por omissão é conservador */ }

        // ── Cache de memória: 1,2 ecrãs com pouca RAM, 2 ecrãs nos restantes ──
        MemorySizeCalculator.Builder calculator =
                new MemorySizeCalculator.Builder(context);
        float memoryScreens = lowRam ? 1.2F : 2.0F;
        calculator.setMemoryCacheScreens(memoryScreens);

        // ── Bitmap pool ──────────
        float poolScreens = lowRam ? 0.5F : 1.0F;
        // Half a screen of bitmaps on low-RAM devices, one screen otherwise.
        calculator.setBitmapPoolScreens(poolScreens);

        MemorySizeCalculator sizes = calculator.build();
        builder.setMemoryCache(new LruResourceCache(sizes.getMemoryCacheSize()));

        builder.setLogLevel(6);

        // Opções por omissão: formato RGB_565.
        RequestOptions defaults = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565);
        defaults = defaults.disallowHardwareConfig();
        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, so preferring it roughly halves
        // bitmap memory. It has no alpha channel.
        builder.setDefaultRequestOptions(defaults);
    }
}

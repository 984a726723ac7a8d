package com.pribenia.flix;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Configuração do Glide: caches de memória e de bitmaps menores em dispositivos
 * com pouca RAM e formato RGB_565 por omissão.
 */
public final class TheFullGlideModule extends D1.a {

    /** Não lê módulos declarados no manifest. */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(Context context, com.bumptech.glide.g_2 builder) {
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
        r1.e calculator =
                new r1.e(context);
        float memoryScreens = lowRam ? 1.2F : 2.0F;
        J1.g_2.a(memoryScreens >= 0,
                "Memory cache screens must be greater than or equal to 0");
        calculator.d = memoryScreens;

        // ── Bitmap pool ──────────
        float poolScreens = lowRam ? 0.5F : 1.0F;
        // Half a screen of bitmaps on low-RAM devices, one screen otherwise.
        J1.g_2.a(poolScreens >= 0,
                "Bitmap pool screens must be greater than or equal to 0");
        calculator.e = poolScreens;

        S.i_2 sizes = new S.i_2(calculator);
        builder.f = new r1.d_2(sizes.b);

        builder.l = 6;

        // Opções por omissão: formato RGB_565.
        F1.g_2 defaults = new F1.g_2()
                .s(n1.a.PREFER_RGB_565);
        defaults = defaults.j();
        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, so preferring it roughly halves
        // bitmap memory. It has no alpha channel.
        builder.m =
                new b0.c_2(defaults);
    }
}

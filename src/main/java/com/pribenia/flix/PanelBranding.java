/*
 * Manages the panel logo. loadLogo registers ImageViews by weak reference and loads the logo URL
 * from QrCodeHelper with Glide, falling back to a fixed drawable resource. initBranding runs the
 * bootstrap on every call, but does the cache-buster refresh and preload only once until
 * brandingInitialized is reset. updateBranding stores a changed revendedor id, logo URL or version
 * in the panel_branding preferences, clears that flag, and posts a reload task to every registered
 * live view.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public abstract class PanelBranding {
   /**
    * Set once initBranding has done its one-time work; updateBranding clears it so the next
    * initBranding repeats that work.
    */
   public static final AtomicBoolean brandingInitialized = new AtomicBoolean(false);
   // Logo views that are reloaded when the branding changes
   public static final CopyOnWriteArrayList logoViews = new CopyOnWriteArrayList<>();

   public static final void loadLogo(Context ctx, ImageView iv, boolean forceReload) {
      CopyOnWriteArrayList views = logoViews;
      // Scans every entry to prune cleared references and to learn whether iv is already held, so
      // repeated loads do not add the same view again.
      Iterator iterator = views.iterator();
      boolean registered = false;
      while (iterator.hasNext()) {
         Reference ref = (WeakReference) iterator.next();
         ImageView view = (ImageView) ref.get();
         if (view == null) {
            views.remove(ref);
            continue;
         }
         if (view == iv) {
            registered = true;
         }
      }

      if (!registered) {
         views.add(new WeakReference(iv));
      }

      try {
         initBranding(ctx);
      } catch (Exception ignored) {
      }

      String url = QrCodeHelper.getLogoUrl(ctx);
      // When the URL fails the StringsKt.isBlank check, the fixed drawable resource is shown and no Glide
      // request is made.
      if (StringsKt.isBlank(url)) {
         try {
            iv.setImageResource(2131231444);
         } catch (Exception ignored) {
         }
         return;
      }

      try {
         BaseRequestOptions request = ((RequestBuilder) ((RequestBuilder) Glide.with(iv).load(url)
               .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).dontAnimate()).fitCenter();
         // The current drawable, if there is one, becomes the placeholder, so the old logo stays
         // visible while the new one loads.
         Drawable current = iv.getDrawable();
         if (current != null) {
            request = ((RequestBuilder) request).placeholder(current);
         }

         // A forced reload removes the URL's normalized key from ArtworkCache.posterFailures
         // before the request starts.
         if (forceReload) {
            String key = ArtworkCache.normalizePosterUrl(url);
            if (!StringsKt.isBlank(key)) {
               ArtworkCache.posterFailures.remove(key);
            }
         }

         ((RequestBuilder) request).into(iv);
      } catch (Exception e) {
         // On failure the fallback is shown only when the view has no drawable, so a logo already
         // on screen is kept.
         if (iv.getDrawable() == null) {
            try {
               iv.setImageResource(2131231444);
            } catch (Exception ignored) {
            }
         }
      }
   }

   public static void preloadLogo(Context appCtx) {
      try {
         // Downloads the logo into Glide's disk cache using the application context and no view,
         // so later loadLogo requests can be served from disk.
         String url = QrCodeHelper.getLogoUrl(appCtx);
         if (StringsKt.isBlank(url)) {
            return;
         }

         ((RequestBuilder) Glide.with(appCtx.getApplicationContext()).downloadOnly().load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
               .preload();
      } catch (Exception ignored) {
      }
   }

   public static final void initBranding(Context ctx) {
      Context appCtx = ctx.getApplicationContext();

      try {
         ServerSessionManager.bootstrapVx(appCtx);
      } catch (Exception ignored) {
      }

      if (!brandingInitialized.compareAndSet(false, true)) {
         return;
      }

      try {
         DeviceProfileUtils.refreshCacheBuster(appCtx);
      } catch (Exception ignored) {
      }

      preloadLogo(appCtx);
   }

   public static final synchronized boolean updateBranding(Context context, int revendedorId, String logoUrl, long logoVersion) {
      Context appCtx = context.getApplicationContext();

      try {
         ServerSessionManager.bootstrapVx(appCtx);
      } catch (Exception ignored) {
      }

      SharedPreferences prefs = appCtx.getSharedPreferences("panel_branding", 0);
      if (revendedorId < 0) {
         revendedorId = 0;
      }

      String newLogo = StringsKt.trim(logoUrl).toString();
      int prevRev = prefs.getInt("revendedor_id", 0);
      String storedLogo = prefs.getString("logo_url", "");
      String prevLogo = StringsKt.trim(storedLogo == null ? "" : storedLogo).toString();
      long prevVersion = prefs.getLong("logo_version", 0L);
      // Each test compares with the stored values, and a blank new logo or a version of 0 or less
      // never counts as a change; for example, stored id 5, logo A and version 3, with a call
      // passing 5, a blank logo and version 0, returns false and writes nothing.
      boolean logoChanged = !StringsKt.isBlank(newLogo) && !newLogo.equals(prevLogo);
      boolean versionChanged = logoVersion > 0L && logoVersion != prevVersion;
      boolean revendedorChanged = revendedorId != prevRev;

      if (!revendedorChanged && !logoChanged && !versionChanged) {
         return false;
      }

      // Once any change is found, both the id and the version are written; the version is clamped
      // at 0, so a change of id alone with version 0 stores 0 over the previous version.
      SharedPreferences.Editor editor = prefs.edit().putInt("revendedor_id", revendedorId)
            .putLong("logo_version", RangesKt.coerceAtLeast(logoVersion, 0L));
      if (!StringsKt.isBlank(newLogo)) {
         editor.putString("logo_url", newLogo);
      } else if (revendedorChanged) {
         editor.remove("logo_url");
      }

      editor.apply();
      // Clearing the flag makes the next initBranding refresh the cache buster and preload again.
      brandingInitialized.set(false);
      if (!StringsKt.isBlank(newLogo)) {
         String key = ArtworkCache.normalizePosterUrl(newLogo);
         if (!StringsKt.isBlank(key)) {
            ArtworkCache.posterFailures.remove(key);
         }
      }

      QrCodeHelper.lastRefreshMillis = 0L;
      preloadLogo(appCtx);

      // The loop walks a copy of the list, so cleared references can be removed from logoViews
      // while it runs.
      CopyOnWriteArrayList views = logoViews;
      // Every live registered view gets an ImageViewRunnable posted to its own queue, and cleared
      // references are pruned.
      Iterator iterator = CollectionsKt.toList(views).iterator();
      while (iterator.hasNext()) {
         Reference ref = (WeakReference) iterator.next();
         ImageView view = (ImageView) ref.get();
         if (view == null) {
            views.remove(ref);
            continue;
         }
         view.post(new ImageViewRunnable(view, 1));
      }

      return true;
   }
}

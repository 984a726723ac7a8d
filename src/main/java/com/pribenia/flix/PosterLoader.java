package com.pribenia.flix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import kotlin.Lazy;
import kotlin.LazyKt;
import app.worker.BackgroundTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Loads poster images into views and keeps them in a disk cache under "poster_cache".
 */
public abstract class PosterLoader {

    /**
     * Handler bound to the main looper, for posting work back onto the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Executor for background poster work.
    public static final Lazy executor = LazyKt.lazy(ServiceFactory.blockingExecutorPool);

    // HTTP client for blocking downloads.
    public static final Lazy httpClient = LazyKt.lazy(ServiceFactory.httpCallTimeout);

    /**
     * Single-flight locks shared by all load paths. Each operation prefixes the cache key (LOAD:,
     * REFRESH:, PRELOAD:, BLOCK:, SAVE:), so one key can have one of each kind running at the same
     * time without them blocking each other.
     */
    public static final ConcurrentHashMap<String, Boolean> inFlightKeys = new ConcurrentHashMap<>();

    /**
     * Returns the cache path for a key and creates the poster_cache directory if it is missing.
     * The file name is the lowercase hex MD5 of the key, so the same key always maps to the same
     * file.
     */
    public static File cacheFile(Context context, String cacheKey) {
        File dir = new File(context.getCacheDir(), "poster_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Hash the key so the filename is short and stable.
        String name;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = cacheKey.getBytes(Charsets.UTF_8);
            name = ArraysKt.joinToString(md.digest(bytes), "", "", "", -1, "...", ByteFormats.HEX_LOWER_BYTE_C);
        } catch (Exception ignored) {
            // The fallback name is the decimal String.hashCode of the key. It differs from the MD5
            // name, so a file saved under one scheme is not found under the other.
            name = String.valueOf(cacheKey.hashCode());
        }
        return new File(dir, name + ".webp");
    }

    public static boolean isValidUrl(String url) {
        String t = StringsKt.trim(url != null ? url : "").toString();
        if (StringsKt.isBlank(t)) return false;
        String l = MiscUtils.lowerCase(t, "toLowerCase(...)");
        return !l.equals("null")
                && (StringsKt.startsWith(l, "http://", false)
                || StringsKt.startsWith(l, "https://", false));
    }

    /**
     * Load a poster into an ImageView.
     *
     * A good disk copy (>1.4KB) is shown directly and refreshed in the background;
     * otherwise the URL is loaded and the bitmap is saved to the disk cache.
     */
    public static void loadPoster(LocalizedActivity context, ImageView imageView, String posterUrl, String cacheKey) {
        String url = StringsKt.trim(posterUrl).toString();

        if (!isValidUrl(url)) { FlixUtils.clearPosterImage(imageView); return; }

        FlixUtils.clearPosterImage(imageView);

        File cacheFile = cacheFile(context, cacheKey);
        RequestOptions opts = buildRequestOptions(context);

        // Disk cache path: show the local copy without network and refresh it in the background.
        boolean hasGoodDisk = false;
        // A file of 1400 bytes or less counts as missing or partial. Any exception while checking
        // also counts as no disk copy.
        try { hasGoodDisk = cacheFile.exists() && cacheFile.length() > 1400L; } catch (Exception ignored) {}
        if (hasGoodDisk) {
            try {
                Glide.with(context)
                        .load(cacheFile)
                        .apply(opts)
                        .listener(ArtworkCache.newPoster(
                                cacheFile.getAbsolutePath(),
                                new DeferredImageAction(imageView, 2),
                                new DeferredImageAction(imageView, 3)))
                        .into(imageView);
            } catch (Exception ignored) {
                FlixUtils.clearPosterImage(imageView);
            }
            // Background refresh — never blocks the visible thumb.
            String refreshLockKey = "REFRESH:" + cacheKey;
            // Only the first caller for this key queues a refresh. Later callers skip it until the
            // REFRESH lock is removed.
            if (inFlightKeys.putIfAbsent(refreshLockKey, true) == null) {
                ((ExecutorService) executor.getValue()).execute(new BackgroundTask(context, url, cacheKey, refreshLockKey, 6));
            }
            // The disk path never starts a network load into the view.
            return;
        }

        // No disk copy → show remote immediately. Persist to local cache after
        // we capture the bitmap (single-flight per cacheKey).
        String lockKey = "LOAD:" + cacheKey;
        // If the LOAD lock is already held, this call shows the remote image but does not save it,
        // so the file is written at most once per in-flight load.
        if (inFlightKeys.putIfAbsent(lockKey, true) != null) {
            // Another load is already saving this same poster — just show the
            // remote directly without double-saving.
            try {
                Glide.with(context)
                        .load(url)
                        .apply(opts)
                        .listener(ArtworkCache.newPoster(url,
                                new DeferredImageAction(imageView, 4), new DeferredImageAction(imageView, 5)))
                        .into(imageView);
            } catch (Exception ignored) { FlixUtils.clearPosterImage(imageView); }
            return;
        }

        try {
            RequestBuilder request = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(opts);
            // The target gets the cache file and the lock key along with the view.
            request.into(new BitmapLoadTarget(imageView, cacheFile, lockKey));
        } catch (Exception e) {
            // Save path failed — release lock and fall back to plain ImageView load
            inFlightKeys.remove(lockKey);
            try {
                Glide.with(context)
                        .load(url)
                        .apply(opts)
                        .listener(ArtworkCache.newPoster(url,
                                new DeferredImageAction(imageView, 6), new DeferredImageAction(imageView, 7)))
                        .into(imageView);
            } catch (Exception inner) { FlixUtils.clearPosterImage(imageView); }
        }
    }

    /**
     * Preload an image into the disk cache WITHOUT rendering to any view.
     */
    public static void preload(Context context, String posterUrl, String cacheKey) {
        // Unlike loadPoster, this accepts a null URL and treats it as empty.
        String url = StringsKt.trim(posterUrl != null ? posterUrl : "").toString();
        if (!isValidUrl(url)) return;

        // Skip if already in disk cache
        File out = cacheFile(context, cacheKey);
        try {
            // Uses the same 1400-byte rule as the other paths, so a small or partial file is
            // fetched again.
            if (out.exists() && out.length() > 1400L) return;
        } catch (Exception ignored) {}

        String lockKey = "PRELOAD:" + cacheKey;
        // At most one preload per key is queued at a time.
        if (inFlightKeys.putIfAbsent(lockKey, true) != null) return;

        // Download in background — never blocks the UI
        ((ExecutorService) executor.getValue()).execute(new DispatchRunnable(context, url, cacheKey, lockKey, out, 2));
    }

    /**
     * Blocking download: fetch image from URL, save to disk cache.
     * Call ONLY from background threads. Caller should show local path after this returns.
     */
    public static void downloadToCache(Context context, String posterUrl, String cacheKey) {
        String url = StringsKt.trim(posterUrl != null ? posterUrl : "").toString();
        if (!isValidUrl(url)) return;

        File out = cacheFile(context, cacheKey);
        try {
            if (out.exists() && out.length() > 1400L) return;
        } catch (Exception ignored) {}

        // If another blocking download of this key is running, wait briefly for its file.
        String lockKey = "BLOCK:" + cacheKey;
        if (inFlightKeys.putIfAbsent(lockKey, true) != null) {
            // Polls every 70 ms for up to 2200 ms (about 31 checks) until the other download's
            // file appears. It returns whether or not the file shows up and never starts a second
            // download.
            long deadline = System.currentTimeMillis() + 2200L;
            while (System.currentTimeMillis() < deadline) {
                try { if (out.exists() && out.length() > 1400L) return; } catch (Exception ignored) {}
                // An interrupt ends the wait at once.
                try { Thread.sleep(70); } catch (Exception ignored) { return; }
            }
            try { if (out.exists()) out.length(); } catch (Exception ignored) {}
            return;
        }

        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.get();
            Request request = builder.build();
            OkHttpClient client = (OkHttpClient) httpClient.getValue();
            ResponseBody body = client.newCall(request).execute().body();
            // Early returns for an empty body, no bytes or an undecodable image still release the
            // lock in the finally block.
            if (body == null) return;
            byte[] bytes = body.bytes();
            if (bytes.length == 0) return;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) return;

            // The image is written to a .tmp file first, so the final path never holds a
            // half-written file.
            File tmp = new File(out.getAbsolutePath() + ".tmp");
            try (OutputStream os = new FileOutputStream(tmp)) {
                // Saved as WEBP at quality 78, which matches the .webp name that cacheFile uses.
                bitmap.compress(Bitmap.CompressFormat.WEBP, 78, os);
                os.flush();
            } catch (Exception e) { tmp.delete(); return; }
            try {
                // A tmp file larger than 1024 bytes replaces the cache file. A file between 1025
                // and 1400 bytes is still kept, but the 1400-byte checks treat it as missing, so
                // it is downloaded again later.
                if (tmp.exists() && tmp.length() > 1024) {
                    // The old file is deleted first because File.renameTo is not guaranteed to
                    // replace an existing target.
                    try { if (out.exists()) out.delete(); } catch (Exception ignored) {}
                    tmp.renameTo(out);
                    return;
                }
            } catch (Exception e) { tmp.delete(); return; }
            tmp.delete();
        } catch (Exception ignored) {
            // Silent — caller will fall back to raw URL if file still missing
        } finally {
            // Runs on every exit path, including the early returns, so the BLOCK lock is never
            // left held.
            inFlightKeys.remove(lockKey);
        }
    }

    public static RequestOptions buildRequestOptions(Context context) {
        // The corner radius is 16dp, with a minimum of 12px. For example, density 2.0 gives 32px,
        // and density 0.5 gives 8px, which is raised to 12px.
        int radiusPx = (int) (16 * context.getResources().getDisplayMetrics().density);
        return new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)  // 50% memory vs ARGB_8888
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(radiusPx < 12 ? 12 : radiusPx))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .dontAnimate();
    }

    // Saves an image to the poster cache in the background.
    public static void saveImage(Context context, String url, String key) {
        String trimmedUrl = StringsKt.trim(url).toString();
        if (!isValidUrl(trimmedUrl)) return;

        // Each key has its own SAVE lock, so only one save per key is queued at a time.
        String lockKey = MiscUtils.concat2("SAVE:", key);
        if (inFlightKeys.putIfAbsent(lockKey, true) != null) return;

        ((ExecutorService) executor.getValue()).execute(new BackgroundTask(context, key, trimmedUrl, lockKey, 7));
    }
}

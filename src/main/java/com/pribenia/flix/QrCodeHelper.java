/*
 * Shows a QR code in an ImageView and builds the related server image URLs. bindQrCode first shows
 * a payload stored in the panel_qrcode preferences, turned into a bitmap by
 * FlixUtils.createQrCode, or the fallback drawable. It then derives a config URL from the server's
 * qrcode.php address and starts a background PanelActionTask with it. With no URL it calls
 * showQrImage, which loads the remote image through Glide into a QrImageTarget. Every server URL
 * passes through appendResellerId, and prefetchImages warms Glide's cache no more than once every
 * 90 seconds.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import kotlin.jvm.internal.Intrinsics;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class QrCodeHelper {
    /**
     * Keyed by image URL. QrImageTarget removes a URL's entry once its image has loaded.
     */
    public static final ConcurrentHashMap cache = new ConcurrentHashMap();
    /**
     * Time of the last prefetch that was not throttled, in epoch milliseconds. It is volatile so
     * every thread reads the latest write.
     */
    public static volatile long lastRefreshMillis;

    // Turns dark, visible pixels white and everything else transparent.
    public static final Bitmap toMonochrome(Bitmap bitmap) {
        // Works on an ARGB_8888 copy. If copying throws, the original bitmap is read instead.
        try {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        } catch (Exception e) {
        }
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int width = bitmap.getWidth() * bitmap.getHeight();
        int[] iArr = new int[width];
        bitmap.getPixels(iArr, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int i = 0;
        while (i < width) {
            int i2 = iArr[i];
            int alpha = Color.alpha(i2);
            // Luminance uses weights of 299, 587 and 114 per thousand. Black (0,0,0) gives 0 and
            // becomes opaque white (-1). White (255,255,255) gives 255, which is at least 210, so
            // it becomes transparent (0). Any pixel with alpha 12 or less is transparent.
            iArr[i] = (alpha <= 12 || ((Color.blue(i2) * 114) + ((Color.green(i2) * 587) + (Color.red(i2) * 299))) / 1000 >= 210) ? 0 : -1;
            i++;
        }
        createBitmap.setPixels(iArr, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return createBitmap;
    }

    /**
     * Shows any stored payload at once, then starts a background PanelActionTask with the config
     * URL whether or not a stored payload was found.
     */
    public static void bindQrCode(ImageView imageView) {
        // The background and padding resets are each wrapped, so a failure in one does not stop
        // the rest.
        try {
            imageView.setBackgroundColor(0);
        } catch (Exception e) {
        }
        try {
            imageView.setPadding(0, 0, 0, 0);
        } catch (Exception e2) {
        }
        String directPayload;
        if (!StringsKt.isBlank("")) {
            String lowerCase = "".toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            if (!StringsKt.contains(lowerCase, "qrcode.php", false) && !StringsKt.endsWith(lowerCase, ".png", false) && !StringsKt.endsWith(lowerCase, ".jpg", false) && !StringsKt.endsWith(lowerCase, ".jpeg", false) && !StringsKt.endsWith(lowerCase, ".webp", false) && !StringsKt.startsWith(lowerCase, "http://", false) && !StringsKt.startsWith(lowerCase, "https://", false)) {
                StringBuilder sb = new StringBuilder();
                int length = "".length();
                int i = 0;
                while (i < length) {
                    char charAt = "".charAt(i);
                    i++;
                    if (Character.isDigit(charAt)) {
                        sb.append(charAt);
                    }
                }
                String sb2 = sb.toString();
                Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
                if (sb2.length() >= 10) {
                    directPayload = "https://wa.me/".concat(sb2);
                } else {
                    directPayload = "";
                }
            } else {
                directPayload = "";
            }
        } else {
            directPayload = "";
        }
        // A non-blank direct payload is drawn locally and skips the stored-payload and server
        // steps entirely.
        if (!StringsKt.isBlank(directPayload)) {
            showQrBitmap(imageView, directPayload);
        } else {
            Context context = imageView.getContext();
            String str = "";
            try {
                SharedPreferences prefs = context.getSharedPreferences("panel_qrcode", 0);
                // Reads the key for the current revendedor_id (e.g. payload_7) and falls back to
                // payload_0 when that value is blank. Any preferences error leaves the payload
                // empty.
                String cached = prefs.getString(getPayloadKey(context), "");
                if (cached == null) {
                    cached = "";
                }
                if (StringsKt.isBlank(cached)) {
                    cached = prefs.getString("payload_0", "");
                    if (cached == null) {
                        cached = "";
                    }
                }
                str = cached;
            } catch (Exception e3) {
            }
            if (!StringsKt.isBlank(str)) {
                showQrBitmap(imageView, str);
            } else {
                try {
                    // With no stored payload, the fallback drawable resource is shown.
                    imageView.setImageResource(2131231481);
                } catch (Exception e4) {
                }
            }
            // This part runs whether or not a stored payload was shown.
            Context appContext = imageView.getContext();
            try {
                // Runs before vxBuildBase is read below. Any error it throws is ignored.
                ServerSessionManager.bootstrapVx(appContext.getApplicationContext());
            } catch (Exception e5) {
            }
            String fallback;
            if (!StringsKt.isBlank("")) {
                fallback = "";
            } else {
                fallback = appendResellerId(appContext, DeviceProfileUtils.imageUrl("qrcode.php"));
            }
            // When the URL lacks qrcode.php (ignoring case), it is rebuilt from vxBuildBase with
            // trailing slashes removed: base/ becomes base/qrcode.php. If vxBuildBase is blank,
            // the URL is cleared.
            if (!StringsKt.contains(fallback, "qrcode.php", true)) {
                if (!StringsKt.isBlank(ServerSessionManager.vxBuildBase)) {
                    String base2 = StringsKt.trimEnd(ServerSessionManager.vxBuildBase, '/');
                    fallback = base2 + "/qrcode.php";
                } else {
                    fallback = "";
                }
            }
            String str2 = "";
            if (!StringsKt.isBlank(fallback)) {
                // Turns the image URL into a config URL. app_image=1 becomes app_config=1; if no
                // app_config= is present, one is added after ? or &. For example, base/qrcode.php
                // becomes base/qrcode.php?app_config=1, and then revendedor_id is appended.
                String configUrl = StringsKt.replace(fallback, "app_image=1", "app_config=1", false);
                if (!StringsKt.contains(configUrl, "app_config=", true)) {
                    if (StringsKt.contains(configUrl, "?", false)) {
                        configUrl = configUrl + "&app_config=1";
                    } else {
                        configUrl = configUrl + "?app_config=1";
                    }
                }
                str2 = appendResellerId(appContext, configUrl);
            }
            // Without a config URL, the remote QR image is loaded directly through Glide.
            if (StringsKt.isBlank(str2)) {
                showQrImage(imageView, appendResellerId(imageView.getContext(), DeviceProfileUtils.imageUrl("qrcode.php")));
            } else {
                // Kotlin thread starts at once as a daemon named qr-config-loader with default
                // priority. The PanelActionTask runs off the UI thread and does not keep the
                // process alive.
                ThreadsKt.thread(true, true, null, "qr-config-loader", -1, (Function0) new PanelActionTask(imageView, str2, null));
            }
        }
    }

    public static void showQrImage(ImageView imageView, String str) {
        // A null or blank URL is replaced with the default qrcode.php address for this
        // revendedor_id.
        if (str == null || StringsKt.isBlank(str)) {
            str = appendResellerId(imageView.getContext(), DeviceProfileUtils.imageUrl("qrcode.php"));
        }
        // A URL that ArtworkCache reports as recently failed gets the fallback drawable without a
        // new request.
        if (ArtworkCache.isRecentlyFailed(str)) {
            try {
                imageView.setImageResource(2131231481);
                return;
            } catch (Exception e) {
                return;
            }
        }
        try {
            // Requests a bitmap, cached on disk for both source and result, with no animation and
            // scaled to 240 by 240. QrImageTarget then handles success and failure.
            RequestBuilder requestBuilder = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(imageView).asBitmap().load(str).diskCacheStrategy(DiskCacheStrategy.ALL)).dontAnimate()).override(240, 240);
            requestBuilder.into(new QrImageTarget(imageView, str));
        } catch (Exception e2) {
            try {
                imageView.setImageResource(2131231481);
            } catch (Exception e3) {
            }
        }
    }

    // Plain phone numbers become WhatsApp links; URLs are kept as they are.
    public static String normalizeQrPayload(String str) {
        String obj = StringsKt.trim(str).toString();
        if (StringsKt.isBlank(obj)) {
            return "";
        }
        if (!StringsKt.startsWith(obj, "http://", true) && !StringsKt.startsWith(obj, "https://", true)) {
            StringBuilder sb = new StringBuilder();
            int length = obj.length();
            int i = 0;
            while (i < length) {
                char charAt = obj.charAt(i);
                i++;
                if (Character.isDigit(charAt)) {
                    sb.append(charAt);
                }
            }
            String sb2 = sb.toString();
            Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
            if (sb2.length() >= 10) {
                obj = "https://wa.me/".concat(sb2);
            }
        }
        return obj;
    }

    public static void prefetchImages(Context context, boolean showDeviceQr) {
        long now = System.currentTimeMillis();
        // A call within 90000 ms of the last accepted one returns early. With the last call at
        // 20000, a call at 100000 is skipped (a gap of 80000) and one at 115000 runs. Because the
        // field starts at 0, the first call always runs.
        if (now - lastRefreshMillis <= 90000L) {
            return;
        }
        // The timestamp is set before any load, so a failed preload still counts toward the
        // 90-second window.
        lastRefreshMillis = now;
        String logoUrl = getLogoUrl(context);
        String qrUrl = appendResellerId(context, DeviceProfileUtils.imageUrl("qrcode.php"));

        // Preloads go through the application context, so they are tied to the application
        // lifecycle. A URL that ArtworkCache marks as recently failed is skipped.
        if (!ArtworkCache.isRecentlyFailed(logoUrl)) {
            try {
                Glide.with(context.getApplicationContext()).downloadOnly().load(logoUrl).preload();
            } catch (Exception e) {
            }
        }

        // The QR URL is prefetched only when showDeviceQr is true. The logo is considered on every
        // accepted call.
        if (showDeviceQr) {
            try {
                if (!ArtworkCache.isRecentlyFailed(qrUrl)) {
                    Glide.with(context.getApplicationContext()).downloadOnly().load(qrUrl).preload();
                }
            } catch (Exception e2) {
            }
        }
    }

    public static String getPayloadKey(Context context) {
        int resellerId = 0;
        try {
            // A missing revendedor_id or a preferences error leaves 0, giving the key payload_0.
            resellerId = context.getSharedPreferences("panel_branding", 0).getInt("revendedor_id", 0);
        } catch (Exception e) {
        }
        return "payload_" + resellerId;
    }

    public static String getLogoUrl(Context context) {
        String logoUrl = "";
        try {
            // The stored logo_url is trimmed. When it is blank, the default logo.php address with
            // revendedor_id is used instead.
            String raw = context.getSharedPreferences("panel_branding", 0).getString("logo_url", "");
            logoUrl = StringsKt.trim(raw != null ? raw : "").toString();
        } catch (Exception e) {
        }
        if (StringsKt.isBlank(logoUrl)) {
            logoUrl = appendResellerId(context, DeviceProfileUtils.imageUrl("logo.php"));
        }
        return logoUrl;
    }

    public static void showQrBitmap(ImageView imageView, String str) {
        // A blank normalized payload, or any error while building or setting the bitmap, shows the
        // fallback drawable. On success the background is cleared and the view is made VISIBLE.
        String payload = normalizeQrPayload(str);
        if (StringsKt.isBlank(payload)) {
            try {
                imageView.setImageResource(2131231481);
                return;
            } catch (Exception e) {
                return;
            }
        }
        try {
            imageView.setImageBitmap(FlixUtils.createQrCode(512, payload));
            imageView.setBackgroundColor(0);
            imageView.setVisibility(0);
        } catch (Exception e2) {
            try {
                imageView.setImageResource(2131231481);
            } catch (Exception e3) {
            }
        }
    }

    public static String appendResellerId(Context context, String str) {
        int resellerId = 0;
        try {
            resellerId = context.getSharedPreferences("panel_branding", 0).getInt("revendedor_id", 0);
        } catch (Exception e) {
        }
        String base = StringsKt.trim(str).toString();
        // The id is added only when it is positive, the trimmed URL is not blank, and neither
        // revendedor_id= nor owner_id= is already present, so repeated calls never add it twice.
        // With id 7, base/qrcode.php becomes base/qrcode.php?revendedor_id=7, and base/x?a=1
        // becomes base/x?a=1&revendedor_id=7.
        if (resellerId <= 0 || StringsKt.isBlank(base) || StringsKt.contains(base, "revendedor_id=", false) || StringsKt.contains(base, "owner_id=", false)) {
            return base;
        }
        return base + (StringsKt.contains(base, "?", false) ? "&" : "?") + "revendedor_id=" + resellerId;
    }
}

package com.pribenia.flix;

import android.widget.ImageView;

import java.util.concurrent.ConcurrentHashMap;
import kotlin.text.StringsKt;

/**
 * Mode 0 hands the url to showQrBitmap as given. Any other mode loads it with showQrImage after
 * the null/blank fallback.
 */
public final class ImageLoadTask implements Runnable {
    public final ImageView view;
    public final String url;

    @Override
    public final void run() {
        String imageUrl = this.url;
        final ImageView imageView = this.view;

        ConcurrentHashMap map;
        switch (mode) {
            case 0: {
                map = QrCodeHelper.cache;
                QrCodeHelper.showQrBitmap(imageView, imageUrl);
                break;
            }
            default: {
                map = QrCodeHelper.cache;
                // a missing or blank url falls back to the default QR code address
                if (imageUrl != null) {
                    if (StringsKt.isBlank(imageUrl)) {
                        imageUrl = null;
                    }
                    if (imageUrl == null) {
                        imageUrl = QrCodeHelper.appendResellerId(imageView.getContext(), DeviceProfileUtils.imageUrl("qrcode.php"));
                    }
                } else {
                    imageUrl = QrCodeHelper.appendResellerId(imageView.getContext(), DeviceProfileUtils.imageUrl("qrcode.php"));
                }
                QrCodeHelper.showQrImage(imageView, imageUrl);
                break;

            }
        }
    }

    public final int mode;

    public ImageLoadTask(ImageView view, String url, int mode) {
        this.mode = mode;
        this.view = view;
        this.url = url;
    }
}

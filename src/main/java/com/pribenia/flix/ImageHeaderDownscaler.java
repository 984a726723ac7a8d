/*
 * Downscales images at decode time. Once ImageDecoder has read the header, this rejects images
 * over 40,000,000 pixels and sets a target size whose longer side is at most 1280, never
 * enlarging.
 */
package com.pribenia.flix;

import android.graphics.ImageDecoder;

public final class ImageHeaderDownscaler implements ImageDecoder.OnHeaderDecodedListener {
    @Override
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        int width = Math.max(1, imageInfo.getSize().getWidth());
        int height = Math.max(1, imageInfo.getSize().getHeight());
        long widthLong = width;
        long heightLong = height;
        // Multiplying as long avoids int overflow: 50000 × 50000 is 2,500,000,000.
        if (widthLong * heightLong > 40000000) {
            throw new IllegalArgumentException("Imagem com resolução muito alta");
        }
        // For 4000 × 3000 the scale is 0.32 and the target is 1280 × 960. For a 1 × 100000 strip
        // the width becomes 0.0128, is truncated to 0, then raised to 1 below.
        float scale = Math.min(1.0f, 1280.0f / Math.max(widthLong, heightLong));
        int targetWidth = (int) (widthLong * scale);
        int targetHeight = (int) (heightLong * scale);
        if (targetWidth < 1) {
            targetWidth = 1;
        }
        if (targetHeight < 1) {
            targetHeight = 1;
        }
        imageDecoder.setTargetSize(targetWidth, targetHeight);
        // Software bitmaps, as the app's Glide options (disallowHardwareConfig) ask for.
        imageDecoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}

/*
 * Reads every pixel into an array and changes each one in three steps. First contrast around 128,
 * then saturation around the luminance-weighted grey of the contrasted colour, then a vignette
 * factor taken from the distance to the image centre. Each channel is clamped to 0..255 and alpha
 * is kept. The result is written to a new ARGB_8888 bitmap, and the source is left unchanged.
 */
package com.telmelix.ca.selfie.camera.filters;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Lomo look: stronger contrast and saturation, and a dark vignette towards the corners.
 */
public class LomoFilter {
    private static final float CONTRAST = 1.3f;
    private static final float SATURATION = 1.4f;
    // Share of brightness lost at the corners; the loss grows with the squared distance from the centre.
    private static final float VIGNETTE = 0.7f;

    public Bitmap apply(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        float centerX = width / 2.0f;
        float centerY = height / 2.0f;
        // Squared distance from the centre to a corner, so the factor drops from 1 at the centre
        // to about 0.3 in the corners. In a 100x100 image this is 5000; the corner pixel has dx =
        // dy = -49.5, giving 4900.5 / 5000, so light is about 0.314.
        float maxDistance = centerX * centerX + centerY * centerY;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                float r = (Color.red(pixel) - 128) * CONTRAST + 128;
                float g = (Color.green(pixel) - 128) * CONTRAST + 128;
                float b = (Color.blue(pixel) - 128) * CONTRAST + 128;
                float grey = 0.299f * r + 0.587f * g + 0.114f * b;
                // The 0.5 measures from the pixel's centre rather than its top-left corner.
                float dx = x + 0.5f - centerX;
                float dy = y + 0.5f - centerY;
                float light = 1.0f - VIGNETTE * (dx * dx + dy * dy) / maxDistance;
                pixels[y * width + x] = Color.argb(Color.alpha(pixel),
                        clamp((grey + (r - grey) * SATURATION) * light),
                        clamp((grey + (g - grey) * SATURATION) * light),
                        clamp((grey + (b - grey) * SATURATION) * light));
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int clamp(float value) {
        // The cast truncates, so 254.9 becomes 254, and values below 0 or above 255 hit the bounds
        // first.
        return (int) Math.max(0, Math.min(255, value));
    }
}

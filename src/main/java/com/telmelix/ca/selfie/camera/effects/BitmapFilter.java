package com.telmelix.ca.selfie.camera.effects;

/**
 * Bitmap effect holder; the editor only constructs it.
 */
public class BitmapFilter {
}

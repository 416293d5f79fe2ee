package com.telmelix.ca.selfie.camera.effects;

/**
 * Overlay effect holder; the editor only constructs it.
 */
public class OverlayFilter {
}

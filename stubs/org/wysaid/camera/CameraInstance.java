// Plain stand-in for the GL filter renderer's camera holder (the camera device is not rebuilt here).
package org.wysaid.camera;

public class CameraInstance {

    private static final CameraInstance instance = new CameraInstance();

    public static CameraInstance getInstance() {
        return instance;
    }

    /**
     * Does nothing; the real holder releases the camera.
     */
    public void stopCamera() {
    }

    public void setFocusMode(String focusMode) {
    }
}

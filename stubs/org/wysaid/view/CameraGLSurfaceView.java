// Plain stand-in for the camera preview of the GL filter renderer (camera device and renderer are not rebuilt here):
// a plain View that keeps the chosen facing, filter config and intensity.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import org.wysaid.camera.CameraInstance;

public class CameraGLSurfaceView extends View {

    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    public interface OnCreateCallback {
        void createOver();
    }

    public interface OnReadyCallback {
        void onReady();
    }

    private boolean cameraForward;
    private String filterConfig;
    private float filterIntensity = 1.0f;
    private OnCreateCallback createCallback;
    private OnReadyCallback readyCallback;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void presetCameraForward(boolean forward) {
        cameraForward = forward;
    }

    public void switchCamera() {
        cameraForward = !cameraForward;
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback callback) {
        // Nothing is focused here. The callback gets success at once and a null Camera, where
        // Android's auto-focus would pass the camera.
        callback.onAutoFocus(true, null);
    }

    public void setOnCreateCallback(OnCreateCallback callback) {
        if (isAttachedToWindow())
            callback.createOver();
        else
            createCallback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (createCallback != null) {
            createCallback.createOver();
            createCallback = null;
        }
    }

    public void setOnReadyCallback(OnReadyCallback callback) {
        readyCallback = callback;
    }

    public void onPause() {
    }

    public void onResume() {
        if (readyCallback != null)
            readyCallback.onReady();
    }

    /**
     * Runs the event later on the main thread through View.post, unlike GLSurfaceView.queueEvent,
     * which runs it on the GL rendering thread.
     */
    public void queueEvent(Runnable event) {
        post(event);
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }
}

// Plain stand-in for the recording camera view of the GL filter renderer (camera device and renderer are not rebuilt
// here): the picture is the image file named by the Java system property "wysaid.picture" (none -> null).
package org.wysaid.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import org.wysaid.nativePort.CGEFrameRecorder;

public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {

    private final CGEFrameRecorder recorder = new CGEFrameRecorder();

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CGEFrameRecorder getRecorder() {
        return recorder;
    }

    /**
     * Shutter, config, intensity and mirror are ignored; the real view applies them.
     */
    public void takePicture(final TakePictureCallback callback, Camera.ShutterCallback shutter, String config,
                            float intensity, boolean mirror) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.takePictureOK(BitmapFactory.decodeFile(System.getProperty("wysaid.picture")));
            }
        });
    }
}

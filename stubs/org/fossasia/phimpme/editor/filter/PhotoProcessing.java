// Plain stand-in for the native photo filter library (it can't be had here): every filter returns a copy.
package org.fossasia.phimpme.editor.filter;

import android.graphics.Bitmap;

public class PhotoProcessing {

    /**
     * Code and value are ignored, so no filter is applied.
     */
    public static Bitmap processImage(Bitmap bitmap, int code, int value) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}

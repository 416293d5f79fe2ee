// Plain stand-in for the GL filter renderer's native library (the native renderer is not rebuilt here):
// filtering returns a copy, and there are three custom filters.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {

    /**
     * Ignores config and intensity and returns an unfiltered copy.
     */
    public static Bitmap filterImage_MultipleEffects(Bitmap bmp, String config, float intensity) {
        return bmp.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static int cgeGetCustomFilterNum() {
        return 3;
    }

    public static long cgeCreateCustomNativeFilter(int index, float intensity, boolean useWrapper) {
        return index + 1;
    }
}

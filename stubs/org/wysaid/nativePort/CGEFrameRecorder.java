// Plain stand-in for the GL filter renderer's frame recorder (the native renderer is not rebuilt here).
package org.wysaid.nativePort;

public class CGEFrameRecorder {

    /**
     * Ignored here; the real recorder applies the filter.
     */
    public void setNativeFilter(long filter) {
    }
}

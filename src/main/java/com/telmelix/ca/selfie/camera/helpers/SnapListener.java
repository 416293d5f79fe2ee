package com.telmelix.ca.selfie.camera.helpers;

import android.view.View;

/** Hears which item a SnapController has brought to the centre of its strip. */
public interface SnapListener {
    /**
     * Called as the scroll starts, possibly before a smooth scroll has finished.
     */
    void snapChanged(View currentView);
}

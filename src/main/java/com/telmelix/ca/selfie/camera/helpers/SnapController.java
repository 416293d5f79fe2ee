package com.telmelix.ca.selfie.camera.helpers;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Centres items of a RecyclerView strip. */
public interface SnapController {
    /**
     * In SnapControllerImpl, snapTo needs this call first.
     */
    void attachTo(RecyclerView recyclerView);

    void snapTo(View view);

    void smoothSnapTo(View view);
}

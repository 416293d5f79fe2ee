package com.telmelix.ca.selfie.camera.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Full-screen cover shown while an interstitial ad loads; added with addToBackStack(null), so close() pops it.
 */
public class InterstitialFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View cover = new View(getActivity());
        cover.setBackgroundColor(Color.BLACK);
        // Clickable, so touches stop here and do not reach the screen underneath.
        cover.setClickable(true);
        return cover;
    }

    public void close() {
        // Pops the top back-stack entry, whatever it is; the pop happens asynchronously.
        getFragmentManager().popBackStack();
    }
}

/*
 * Inflates the sketch layout and fills its image once, in onCreateView, with
 * PhotoProcessing.processImage applied to StyleResources.originalBitmap with preset 221 and the
 * argument 50. Nothing on this screen changes the result afterwards.
 */
package com.telmelix.ca.selfie.camera.Candy_fragment.editor;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmelix.ca.selfie.camera.R;

import org.fossasia.phimpme.editor.filter.PhotoProcessing;

import Candy_utils.StyleResources;

/**
 * Crazy menu 2: the photo through the native "pencil sketch" preset (code 221).
 */
public class SketchFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.candy_fragment_sketch, container, false);
        ImageView sketchImage = (ImageView) view.findViewById(R.id.sketchImage);
        sketchImage.setImageBitmap(PhotoProcessing.processImage(StyleResources.originalBitmap, 221, 50));
        return view;
    }
}

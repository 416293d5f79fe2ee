/*
 * Sends the three buttons to the camera, the gallery picker and the rating screen. A gallery pick
 * comes back through onActivityResult, which copies the picked content to a cache file and decodes
 * it. The decoded bitmap goes into all three StyleResources bitmap fields, and the editor is
 * opened with the file's path as the "image" extra. filterConfigs and filterThumbnails are
 * parallel arrays of ten entries each, where entry i of one pairs with entry i of the other.
 */
package com.telmelix.ca.selfie.camera.Candy_activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.telmelix.ca.selfie.camera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import Candy_utils.StyleResources;

/**
 * Hub screen: opens the camera, a gallery photo in the editor, or the rating screen. Also holds the
 * camera's filter configs (renderer config syntax) and their thumbnails, index for index.
 */
public class Candy_MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each string is one renderer command with its parameters; an entry added or moved here must
     * be matched at the same index in filterThumbnails.
     */
    public static String[] filterConfigs = {
            "",
            "@adjust saturation 0",
            "@adjust brightness 0.2",
            "@adjust contrast 1.5",
            "@curve R(0, 0)(128, 160)(255, 255)",
            "@adjust hue 90",
            "@adjust exposure 0.5",
            "@adjust sharpen 2",
            "@vignette 0.1 0.9",
            "@adjust whitebalance 0.3 1"
    };

    public static int[] filterThumbnails = {
            R.drawable.candy_filter0,
            R.drawable.candy_filter1,
            R.drawable.candy_filter2,
            R.drawable.candy_filter3,
            R.drawable.candy_filter4,
            R.drawable.candy_filter5,
            R.drawable.candy_filter6,
            R.drawable.candy_filter7,
            R.drawable.candy_filter8,
            R.drawable.candy_filter9
    };

    /**
     * Request code that onActivityResult checks to recognise the picker's answer.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.candy_activity_main);
        findViewById(R.id.btnCamera).setOnClickListener(this);
        findViewById(R.id.btnGallery).setOnClickListener(this);
        findViewById(R.id.btnRate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCamera:
                startActivity(new Intent(this, Candy_CameraActivity.class));
                break;
            case R.id.btnGallery:
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE);
                break;
            case R.id.btnRate:
                startActivity(new Intent(this, Candy_Smiley_Rating.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results for other requests, cancelled picks and results without data.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null)
            return;
        // The picked image is copied to a file so the editor can open it from the "image" path.
        File file = new File(getCacheDir(), "picked_image");
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a copy failure the stack trace is printed and the editor is not opened.
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // The three fields hold the same bitmap object, which later screens read as their starting
        // photo.
        StyleResources.originalBitmap = bitmap;
        StyleResources.defaultBitmap = bitmap;
        StyleResources.bitmap = bitmap;
        Intent intent = new Intent(this, Candy_EditorActivity.class);
        intent.putExtra("image", file.getPath());
        startActivity(intent);
    }
}

/*
 * Shows the shared photo from StyleResources.bitmap. On Done it cuts the largest centred square
 * out of that photo and stores the square in StyleResources.originalBitmap, defaultBitmap and
 * bitmap. It then starts the editor and finishes itself.
 */
package com.telmelix.ca.selfie.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.telmelix.ca.selfie.camera.Candy_activities.Candy_EditorActivity;

import Candy_utils.StyleResources;

/**
 * Shows the captured photo; Done crops it to the centred square and hands it to the editor.
 */
public class Candy_CropActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.candy_activity_crop);
        ((ImageView) findViewById(R.id.cropImage)).setImageBitmap(StyleResources.bitmap);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap source = StyleResources.bitmap;
                // The square's side is the shorter edge; a 4000x3000 photo gives side 3000, x
                // offset (4000 - 3000) / 2 = 500 and y offset 0.
                int side = Math.min(source.getWidth(), source.getHeight());
                Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                        (source.getHeight() - side) / 2, side, side);
                // All three fields point to the same square until a later screen replaces one of
                // them.
                StyleResources.originalBitmap = square;
                StyleResources.defaultBitmap = square;
                StyleResources.bitmap = square;
                startActivity(new Intent(Candy_CropActivity.this, Candy_EditorActivity.class));
                // Finishing here means Back from the editor does not return to this screen.
                finish();
            }
        });
    }
}

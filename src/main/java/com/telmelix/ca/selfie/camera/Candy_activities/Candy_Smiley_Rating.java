/*
 * Shows a SmileRating view and logs what the user picks on it. The activity is registered as both
 * of its listeners: onRatingSelected logs the raw value together with the reselected flag, and
 * onSmileySelected turns the chosen smiley index into a word before logging it.
 */
package com.telmelix.ca.selfie.camera.Candy_activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.hsalf.smilerating.SmileRating;
import com.telmelix.ca.selfie.camera.R;

public class Candy_Smiley_Rating extends AppCompatActivity implements SmileRating.OnRatingSelectedListener, SmileRating.OnSmileySelectionListener {

    private SmileRating smileRating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.candy_activity_smiley__rating);

        smileRating = findViewById(R.id.ratingView);

        // set listeners
        smileRating.setOnSmileySelectionListener(this);
        smileRating.setOnRatingSelectedListener(this);
    }

    @Override
    public void onRatingSelected(int value, boolean reselected) {
        Log.i("Smiley_Rating", "Rated as: " + value + " - " + reselected);
    }

    @Override
    public void onSmileySelected(int value, boolean reselected) {
        // Indices run from 0 for Terrible up to 4 for Great, and -1 means no selection; any other
        // value matches no case and logs nothing.
        switch (value) {
            case 1:
                Log.i("Smiley_Rating", "Bad");
                break;
            case 3:
                Log.i("Smiley_Rating", "Good");
                break;
            case 4:
                Log.i("Smiley_Rating", "Great");
                break;
            case 2:
                Log.i("Smiley_Rating", "Okay");
                break;
            case 0:
                Log.i("Smiley_Rating", "Terrible");
                break;
            case -1:
                Log.i("Smiley_Rating", "None");
                break;
        }
    }

}

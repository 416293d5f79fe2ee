/*
 * Splash screen that checks the app's package name against the list returned by
 * CandyMyNDK.getPackages(). If the name matches, it waits three seconds on a background thread,
 * then opens Candy_MainActivity and finishes. If it does not match, onCreate throws before the
 * wait starts.
 */
package com.telmelix.ca.selfie.camera.Candy_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telmelix.ca.selfie.camera.CandyMyNDK;
import com.telmelix.ca.selfie.camera.R;

public class Candy_SplashActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.candy_activity_splash);
        CandyMyNDK check= new CandyMyNDK();
        String[]sample=check.getPackages();
        boolean b = false;
        // The loop stops at the first exact match; an empty list leaves b false.
        for (String s : sample) {
            if (getPackageName().equals(s)) {
                b = true;
                break;
            }
        }
        if(!b){
            // Integer division by zero throws ArithmeticException, so onCreate stops here and the
            // timer never starts.
            int crash=5/0;

        }else {
            Log.e("MyNdk","not Changed");
        }

        // Waits 3000 ms then opens the main screen, unless Back has closed the splash meanwhile;
        // the finally block makes it proceed even if the sleep is interrupted.
        Thread timer = new Thread(){
            public void run(){
                try {
                    sleep(3000);
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }finally {
                    if (!isFinishing()) {
                        Intent splash = new Intent(Candy_SplashActivity.this, Candy_MainActivity.class);
                        // REORDER_TO_FRONT brings an existing Candy_MainActivity to the front
                        // instead of stacking a new one.
                        splash.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(splash);
                        finish();
                    }
                }
            }
        };
        timer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}

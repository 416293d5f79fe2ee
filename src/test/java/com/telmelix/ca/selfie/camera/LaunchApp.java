/*
 * Looks up the package's launch intent, builds that activity through setup, and reports by
 * printing. On a throwable during startup it prints the deepest cause and returns; otherwise,
 * after a 3.5 s real wait and an idle of the main looper, it prints the class of the next started
 * activity, or that none came.
 */
package com.telmelix.ca.selfie.camera;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app at its MAIN/LAUNCHER activity under Robolectric (README: Start). Not a test: the
 * test run skips it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = launch.getComponent().getClassName();
        System.out.println("Starting " + name);
        Activity activity;
        try {
            activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
        } catch (Throwable t) {
            Throwable cause = t;
            while (cause.getCause() != null) cause = cause.getCause();
            System.out.println("Startup stopped in " + name + ": " + cause);
            return;
        }
        // A real sleep gives other threads time to post to the main looper, whose tasks the idle
        // then runs.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println(next == null ? "No activity came next" : "Next: " + next.getComponent().getClassName());
    }
}

/*
 * Small working replacement of the support library's AppCompatActivity (not served here), written for this
 * app's callers: it is the real support-v4 FragmentActivity, so getSupportFragmentManager() is inherited.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}

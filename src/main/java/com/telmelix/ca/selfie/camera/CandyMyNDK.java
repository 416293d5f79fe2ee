package com.telmelix.ca.selfie.camera;

/**
 * JNI bridge to the app's native library, which holds the list of allowed package names.
 */
public class CandyMyNDK {

    static {
        // Runs once, when the class is first used. getPackages needs the library loaded.
        System.loadLibrary("native-lib");
    }

    public native String[] getPackages();
}

/*
 * Keeps the application context of whatever context is passed in, so the static field never holds
 * an activity.
 */
package com.quaronia.camera;

import android.content.Context;

/**
 * Keeps the application context that the camera code works with.
 */
public final class CameraHelper {
    private static Context context;

    public static void init(Context context) {
        CameraHelper.context = context.getApplicationContext();
    }
}

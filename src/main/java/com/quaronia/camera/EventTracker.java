/*
 * Logs each event as one info line, "event: value", under the EventTracker tag, which is where the
 * settings test reads it back.
 */
package com.quaronia.camera;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not linked: each event and its value go to the log
 * under the tag "EventTracker".
 */
public final class EventTracker {

    public static void track(Context context, String event, String value) {
        Log.i("EventTracker", event + ": " + value);
    }
}

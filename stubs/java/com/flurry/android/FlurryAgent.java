/*
 * Stand-in for the Flurry analytics agent (an outside analytics service): it only logs the session
 * calls the app makes.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.d("FlurryAgent", "session start: " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.d("FlurryAgent", "session end: " + context.getClass().getSimpleName());
    }
}

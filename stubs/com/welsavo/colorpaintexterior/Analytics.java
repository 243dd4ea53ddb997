/*
 * Stand-in for the app's analytics service, which is not rebuilt here: each event is written to
 * the log instead of being sent.
 */
package com.welsavo.colorpaintexterior;

import android.util.Log;

public final class Analytics {

    private static final String TAG = "Analytics";

    public static void logEvent(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }

    public static void logEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }
}

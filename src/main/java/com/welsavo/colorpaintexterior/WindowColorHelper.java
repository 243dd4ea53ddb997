/*
 * Resolves the theme's colorBackground attribute into a packed colour int, which the base activity
 * uses for its window background.
 */
package com.welsavo.colorpaintexterior;

import android.content.Context;
import android.util.TypedValue;

/** The window colour of the app's screens. */
public final class WindowColorHelper {

    /** The background colour of the context's theme. */
    public static int getWindowColor(Context context) {
        TypedValue value = new TypedValue();
        // Passing true follows attribute references through to the final colour value, which ends
        // up in value.data.
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }
}

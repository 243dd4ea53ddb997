/*
 * Reads the night-mode bits of the current configuration's uiMode through a mask, dropping the
 * other bits that share the field.
 */
package com.welsavo.colorpaintexterior;

import android.content.Context;
import android.content.res.Configuration;

/** The display mode that the app's screens are shown in. */
public final class ThemeHelper {

    /** The night-mode bits of the configuration: Configuration.UI_MODE_NIGHT_YES, _NO or _UNDEFINED. */
    public static int getDisplayMode(Context context) {
        return context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }
}

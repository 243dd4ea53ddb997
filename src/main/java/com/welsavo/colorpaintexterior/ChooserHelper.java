/*
 * Fixed answers for the wallpaper flow: the chooser is always preferred and there is no fallback
 * screen. showFallback opens the system picker through ActivityLauncher.
 */
package com.welsavo.colorpaintexterior;

import android.app.Activity;
import android.content.Intent;

/** How a photo is set as wallpaper: the app's settings for the "Set as" chooser. */
public final class ChooserHelper {

    /** The app offers the "Set as" chooser rather than setting the wallpaper directly. */
    public static boolean isChooserPreferred() {
        return true;
    }

    /** The app has no fallback screen: where no activity takes the chooser, the wallpaper is set directly. */
    public static boolean hasFallback() {
        return false;
    }

    /** Opens the system wallpaper picker. */
    public static void showFallback(Activity activity) {
        // The intent carries no image, so the user picks one in the system picker.
        ActivityLauncher.start(activity, new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}

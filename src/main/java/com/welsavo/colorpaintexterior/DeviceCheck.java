/*
 * One static check that compares the device's API level with Eclair's.
 */
package com.welsavo.colorpaintexterior;

import android.os.Build;

/** What the device can do. */
public final class DeviceCheck {

    /** WallpaperManager came with API level 5 (Eclair); older devices cannot set a wallpaper. */
    public static boolean isWallpaperBlocked() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}

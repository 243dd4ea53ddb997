/*
 * Stand-in for the app's ad network, which is not rebuilt here: no ad is loaded and the ad area
 * stays empty.
 */
package com.welsavo.colorpaintexterior;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}

/*
 * Uses Robolectric's native graphics mode so that views really draw into bitmaps. The launch loop
 * handles each launcher activity in turn: it starts the activity, captures it, taps its first
 * thumbnail, builds the detail screen from the captured intent and captures that too.
 * MediaStoreStandIn must be registered before any activity starts. screenshot waits for posted
 * work before drawing the decor view into a bitmap and writing it as a PNG.
 */
package com.welsavo.colorpaintexterior;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.welsavo.colorpaintexterior.host.MediaStoreStandIn;

/**
 * The app's start on its host here, Robolectric: asks the package manager for the manifest's
 * launcher activities, starts each as the launcher does, taps its first thumbnail and saves a
 * screenshot of each screen and of the detail screen that the tap opens to target/screenshots.
 * Asserts nothing; run it by name: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The host's media store, as a device has its own (see stubs/).
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            // The copied intent keeps the launcher's action and category, so the activity starts
            // with the same intent the home screen would send.
            Intent intent = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
                    .setup().get();
            screenshot(activity, info.activityInfo.name);
            // A tap on the first thumbnail opens the detail screen.
            ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).performClick();
            Intent detail = shadowOf(activity).getNextStartedActivity();
            // The captured intent carries index_position 0, so this screenshot shows the first
            // photo.
            screenshot(Robolectric.buildActivity(Class.forName(detail.getComponent().getClassName()).asSubclass(Activity.class), detail)
                    .setup().get(), detail.getComponent().getClassName());
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        // Fifty rounds of a 20 ms sleep followed by an idle give about a second for work on other
        // threads, such as AsyncTask decodes, to post results that then run.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Example: a class named pkg.Gallery179407_Content gives Gallery179407_Content.png; a
        // second capture under the same simple name overwrites the first.
        File file = new File("target/screenshots", name.substring(name.lastIndexOf('.') + 1) + ".png");
        // Creates target/screenshots when it is missing and does nothing when it exists.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}

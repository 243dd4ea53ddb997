/*
 * Loads one asset image for one ImageView. doInBackground opens and decodes the asset, wraps it in
 * a BitmapDrawable and puts it into ImageCache. onPostExecute then runs on the main thread and
 * shows the image only if the view's tag still equals the path. The tag check keeps a view that
 * now stands for another path from showing a late result.
 */
package com.welsavo.colorpaintexterior;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, caches it, and shows it in the view while the view's tag
 * still names that asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView imageView;
    private final String path;
    private final Context context;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        // Assets, resources and the cache are reached through the application context on the
        // background thread.
        context = imageView.getContext().getApplicationContext();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream stream = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            // decodeStream returns null for data it cannot decode; nothing is cached then, so a
            // later lookup tries again.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            ImageCache.getInstance(context).put(path, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing or unreadable asset is logged and treated like an undecodable one, so the
            // view keeps what it already shows.
            Log.w("ImageLoadTask", "cannot read " + path, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // Calling equals on the path lets a null tag fail the check without an exception.
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}

/*
 * Shows one full-size photo. Subclasses pass a title, a string array of file names and an asset
 * folder. onCreate picks the file at the intent's position, tags the ImageView with its path and
 * asks ImageCache for the image. A hit is shown at once; on a miss the view stays empty until the
 * ImageLoadTask finishes and finds a matching tag. Up finishes the screen because it is a detail
 * screen.
 */
package com.welsavo.colorpaintexterior;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** A gallery's detail screen: the full photo at the position that the gallery passes as "index_position". */
public abstract class PhotoDetailActivity extends AndromoActivity {

    private final int titleId;
    private final int photoFilesId;
    private final String assetFolder;

    protected PhotoDetailActivity(int titleId, int photoFilesId, String assetFolder) {
        this.titleId = titleId;
        this.photoFilesId = photoFilesId;
        this.assetFolder = assetFolder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the photo_detail layout, so the view lookup below works only after
        // it.
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        // Without the extra, the screen opens on position 0, the gallery's first photo.
        int position = getIntent().getIntExtra("index_position", 0);
        String path = assetFolder + getResources().getStringArray(photoFilesId)[position];
        ImageView photo = findViewById(R.id.photo);
        // The tag is set before the load starts, because ImageLoadTask compares it with the path
        // before it shows the result.
        photo.setTag(path);
        BitmapDrawable drawable = ImageCache.getInstance(this).loadBitmap(path, new ImageLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_detail);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }
}

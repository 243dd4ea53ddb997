/*
 * Binds PhotoDetailActivity to this gallery's title, photo file list and asset folder; the parent
 * class joins the folder with each file name.
 */
package com.welsavo.colorpaintexterior;

/** The detail screen of Gallery179407. */
public class Gallery179407_Content extends PhotoDetailActivity {

    public Gallery179407_Content() {
        // The folder ends in a slash because PhotoDetailActivity appends the file name to it
        // directly.
        super(R.string.Gallery179407_activity_title, R.array.Gallery179407_photo_files, "Gallery179407/gallery_872190_656757_179407/");
    }
}

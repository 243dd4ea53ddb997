/*
 * Binds PhotoDetailActivity to this gallery's title, photo file list and asset folder; the parent
 * class joins the folder with each file name.
 */
package com.welsavo.colorpaintexterior;

/** The detail screen of Gallery179410. */
public class Gallery179410_Content extends PhotoDetailActivity {

    public Gallery179410_Content() {
        // The folder ends in a slash because PhotoDetailActivity appends the file name to it
        // directly.
        super(R.string.Gallery179410_activity_title, R.array.Gallery179410_photo_files, "Gallery179410/gallery_872190_656757_179410/");
    }
}

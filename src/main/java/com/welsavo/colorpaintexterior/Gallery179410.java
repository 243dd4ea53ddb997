/*
 * Shows the app's bundled asset photos as a grid of square thumbnails and lets the user open one,
 * share it, or set it as wallpaper. onCreate sizes the thumbnails from the display and attaches a
 * GalleryAdapter, whose view holders send taps to onItemClick and build a context menu that uses
 * the adapter position as the item id. onContextItemSelected sends wallpaper requests through a
 * write-storage permission check, either directly or via onRequestPermissionsResult, into
 * setPhotoAs; share requests go out as an ACTION_SEND chooser. setPhotoAs sets wallpaperPending,
 * which the wallpaper-changed receiver (registered in onCreate, unregistered in onDestroy) reads
 * to show a success toast.
 */
package com.welsavo.colorpaintexterior;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery179410 extends AndromoActivity implements ItemClickListener {

    /**
     * Static so the static nested view holder can read it when deciding whether to add the share
     * menu entry.
     */
    private static boolean shareEnabled = true;

    /**
     * -1 means not yet chosen; onCreate replaces it with the value from ThemeHelper.
     */
    int displayMode = -1;

    private int selectedIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager write. It is cleared by
     * WallpaperChangeReceiver after its toast, or on IOException, so only wallpaper changes
     * started here produce the success message.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Both are computed in onCreate from the display size; thumbnailSize is the square edge in
     * pixels passed to the adapter.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Evaluated once when the class loads and shared with the view holder; when false, setPhotoAs
     * returns at once and no wallpaper menu entry is created.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperBlocked();

    /**
     * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value selects a
     * vertical list.
     */
    private int layoutMode = 1;


    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    GalleryAdapter adapter;

    private Uri copyToPictures(final int photoIndex, boolean isWallpaper) {

        final String photoPath = getPhotoPath(photoIndex);
        if (photoPath != "") {
            final Uri sourceUri = Uri.parse(photoPath);
            if (sourceUri != null) {

                String photoName = sourceUri.getLastPathSegment();
                String imageFileName = photoName;
                // The extension keeps its dot and starts at the last one: "a.b.jpg" gives ".jpg",
                // and a name without a dot gives "".
                String fileExtension = photoName == null || photoName.lastIndexOf(".") < 0 ? "" : photoName.substring(photoName.lastIndexOf("."));
                if (isWallpaper) {
                    if (photoName != null && !"".equals(photoName)) {
                        imageFileName = "wallpaper";
                        fileExtension = photoName.lastIndexOf(".") < 0 ? "" : photoName.substring(photoName.lastIndexOf("."));
                    } else {
                        imageFileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    // Only a missing or empty asset name is replaced; otherwise the original name
                    // and extension are kept.
                    if (photoName == null || "".equals(photoName)) {
                        imageFileName = "image";
                        fileExtension = ".jpg";
                    }
                }


                File targetFolder;
                // Both branches end in the same Pictures/Color Paint Exterior folder; the older
                // branch builds the path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Color Paint Exterior");
                } else {
                    targetFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Color Paint Exterior");
                }
                // If the folders cannot be created, opening the output stream in copyAssetToFile
                // throws an IOException, which the catch below handles.
                if (!targetFolder.exists()) {
                    targetFolder.mkdirs();
                }
                String targetFileName = targetFolder.getAbsolutePath();
                if (targetFileName != null) {
                    targetFileName = uniqueFileName(targetFileName, imageFileName, fileExtension);
                }
                Uri uri = null;
                File targetFile = null;
                if (targetFileName != null) {
                    uri = Uri.parse(targetFileName);
                    if (uri != null) {
                        targetFile = new File(uri.getPath());
                    }
                }
                if (targetFile != null) {
                    try {
                        // openFd throws an IOException, which is caught below. When the copy
                        // fails, the partial file is deleted and null is returned.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), targetFile);
                        // The scan broadcast lets the copy appear in media apps; setPhotoAs also
                        // inserts its own MediaStore row if its query finds none.
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        targetFile.delete();
                        return null;
                    }
                }

                return uri;
            }
        }
        return null;
    }

    private static String uniqueFileName(final String targetFolderPath, final String pictureFileName, final String fileSuffix) {
        String targetFileName = pictureFileName + fileSuffix;
        File targetFile = new File(targetFolderPath, targetFileName);
        int i = 0;
        while (targetFile.exists()) {
            targetFileName = pictureFileName + "" + ++i + fileSuffix;
            targetFile = new File(targetFolderPath, targetFileName);
        }
        return "file://" + targetFolderPath + File.separator + targetFileName;
    }

    /**
     * Copies the asset in 8 KB chunks and closes both streams in finally. Any IOException is
     * logged and rethrown, so copyToPictures can delete the partial file. An exception thrown
     * while closing replaces one thrown during the copy.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, final File targetFile) throws IOException {
        byte[] data = new byte[8192];
        InputStream sourceStream = null;
        OutputStream targetStream = null;
        try {
            sourceStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            targetStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            int read = 0;
            while ((read = sourceStream.read(data)) != -1) {
                targetStream.write(data, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (sourceStream != null) {
                    sourceStream.close();
                }
                if (targetStream != null) {
                    targetStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to the full asset path of the photo. An empty array entry yields "", which
     * callers treat as "no photo". Positions come from the adapter, which counts the thumbnail
     * array, so the two arrays must line up entry by entry.
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery179410_photo_files);
        if (!"".equals(photoFiles[index])) {
            return "Gallery179410/gallery_872190_656757_179410/" + photoFiles[index];
        }
        return "";
    }

    /**
     * Takes one of two routes. On devices below GINGERBREAD, unless ChooserHelper prefers a
     * chooser, it streams the asset straight into WallpaperManager. Otherwise it copies the asset
     * to public storage, resolves a MediaStore content Uri for the copy and offers it through an
     * ACTION_ATTACH_DATA chooser.
     */
    private void setPhotoAs(int index) {
        if (!wallpaperEnabled) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ChooserHelper.isChooserPreferred()) {
            final String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                try {
                    // Set before setStream so that the wallpaper-changed broadcast caused by this
                    // call triggers the success toast.
                    wallpaperPending = true;
                    InputStream istr = getResources().getAssets().open(photoPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(istr);
                    } finally {
                        istr.close();
                    }
                    Analytics.logEvent("Photo", "Set as wallpaper", photoPath);
                    Analytics.logEvent("Photo", "Set as wallpaper");
                } catch (IOException ioe) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        // The early return above means wallpaperEnabled is true here, so copyToPictures always
        // gets isWallpaper true and names the copy "wallpaper…".
        if (wallpaperEnabled) {
            final String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                final Uri sourceUri = copyToPictures(index, wallpaperEnabled);
                if (sourceUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File sourceFile = new File(sourceUri.getPath());
                Uri contentUri = null;
                String photoPathName = sourceFile.getAbsolutePath();

                // Looks up an existing MediaStore image row whose DATA column equals the copy's
                // absolute path, which the media scan may already have created.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Images.ImageColumns._ID},
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[]{photoPathName}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.MediaColumns._ID));
                    contentUri = Uri.withAppendedPath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(id));
                } else if (sourceFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DATA, photoPathName);
                    contentUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (contentUri != null) {
                    // ACTION_ATTACH_DATA with an image content Uri lets the chosen app use the
                    // picture, for example as wallpaper or a contact photo. The extra and grant
                    // flags give the receiver the type and access to the Uri.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Analytics.logEvent("Photo", "Set picture as", photoPath);
                    Analytics.logEvent("Photo", "Set picture as");
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException eanf) {
                        if (ChooserHelper.hasFallback()) {
                            ChooserHelper.showFallback(this);
                        } else {
                            // No chooser available: set the wallpaper directly
                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream istr = getResources().getAssets().open(photoPath);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        try {
                                            wallpaperManager.setStream(istr);
                                        } finally {
                                            istr.close();
                                        }
                                        Analytics.logEvent("Photo", "Set as wallpaper", photoPath);
                                        Analytics.logEvent("Photo", "Set as wallpaper");
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hold the chosen position and request code while a permission request is in flight;
     * onRequestPermissionsResult reads pendingPosition back for code 2.
     */
    private int pendingPosition;
    int pendingRequestCode;

    /**
     * Group ids come from onCreateContextMenu: 1 means wallpaper and 3 means share. The item id is
     * the adapter position. Group 2 is consumed without action, and other groups go to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        int selectedId = item.getItemId();
        // Item ids are adapter positions. getAdapterPosition returns RecyclerView.NO_POSITION when
        // the holder has no position, so such items are passed to the superclass.
        if (selectedId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                // Storage permission is required because setPhotoAs copies the photo to public
                // external storage before offering it.
                if (wallpaperEnabled) {
                    pendingRequestCode = 2;
                    pendingPosition = selectedId;
                    final String externalStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    int permissionCheck = ContextCompat.checkSelfPermission(this,
                            externalStoragePermission);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // When Android recommends a rationale, a dialog explains the request
                        // first. Only its OK button requests the permission, and Cancel does
                        // nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                externalStoragePermission)) {
                            final String infoText = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery179410.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(infoText).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // Permission is already granted, so the action runs immediately with the
                        // stored position.
                        setPhotoAs(pendingPosition);
                    }
                }
                // Returns true even when wallpaper is disabled, so the menu event is not passed
                // on.
                return true;
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        // The selected position is turned into an asset path and shared through
                        // the app's FileAssetProvider authority as image/jpeg. An empty path
                        // leaves intent null, so nothing is started.
                        final String path = getPhotoPath(selectedId);
                        if (path != "") {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.welsavo.colorpaintexterior.provider.FileAssetProvider/" + path));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * The receiver is registered before any wallpaper action can run and stays registered until
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperChangeFilter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperChangeFilter);

        if (displayMode == -1) {
            displayMode = ThemeHelper.getDisplayMode(this);
        }

        setToolbarTitle(R.string.Gallery179410_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) this
                    .getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();

            // Thumbnails start at a third of the shorter display side. The column count is then
            // rounded up so that the cells fill the width exactly. Example: 1920×1080 gives
            // min(640, 360) = 360, 1920 / 360 = 5 columns, 5.33 rounds up to 6, and the final size
            // is 1920 / 6 = 320 px.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            double fullLayoutSpaces = (double) display.getWidth() / thumbnailSize;
            if (columnCount < fullLayoutSpaces) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // Item sizes do not depend on content, since every cell gets the same thumbnailSize
            // square.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new GalleryAdapter(this, thumbnailSize, this);
            if (layoutMode == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        // The same ad load is repeated in onDelayedAdLoad.
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Resolves the detail activity by name at run time; if the class is not present, the tap does
     * nothing. Otherwise it starts that activity with CLEAR_TOP and the tapped position in
     * "index_position". The position may be RecyclerView.NO_POSITION if the holder had none.
     */
    @Override
    public final void onItemClick(int position) {
        Class intentClass = null;
        try {
            intentClass = Class.forName("com.welsavo.colorpaintexterior.Gallery179410_Content");
        } catch (ClassNotFoundException cnfe) {
            intentClass = null;
        }
        if (intentClass != null) {
            Intent intent = new Intent(this, intentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        }
    }

    /**
     * Only request code 2, the wallpaper storage request, is handled here. A denied or empty
     * result is ignored, and other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[],
            int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhotoAs(pendingPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }


    /**
     * Shared by all instances; isParentReachable asks it with the "material" style name.
     */
    private static AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();

    @Override
    protected boolean isParentReachable() {
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery179410_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * The parent activity class names come from a string array resource.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED. It toasts only while wallpaperPending is set and then
     * clears the flag, so later wallpaper changes made elsewhere stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery179410.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Static adapter that reads the thumbnail file names once in its constructor and loads each
     * thumbnail through the shared ImageCache. It receives the cell size and click listener from
     * the activity.
     */
    public static final class GalleryAdapter
            extends RecyclerView.Adapter {

        private ImageCache imageCache = null;
        int photoIndexResId = R.array.Gallery179410_photo_index_files;
        String[] photoIndexFiles;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        private ItemClickListener clickListener;
        Resources resources;

        public GalleryAdapter(final Context context, final int thumbnailSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoIndexFiles = resources.getStringArray(photoIndexResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final ThumbnailViewHolder onCreateViewHolder(
                final ViewGroup parent,
                final int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(view, thumbnailSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(
                final RecyclerView.ViewHolder holder,
                final int position) {

            final ThumbnailViewHolder viewHolder =
                    (ThumbnailViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // The view's tag records the image it is waiting for. When the cache returns a
                // drawable at once, the image is shown and the tag is cleared.
                final String imageName = "Gallery179410/gallery_872190_656757_179410/" + photoIndexFiles[position];
                ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, imageName);
                viewHolder.thumbnail.setTag(imageName);
                BitmapDrawable drawable = imageCache.loadBitmap(imageName, task);
                if (drawable != null) {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // The item count comes from the thumbnail array; positions from here also index the
            // full-size photo array in getPhotoPath.
            return photoIndexFiles.length;
        }

        /**
         * Sizes each cell square, forwards taps to the listener and builds the per-photo context
         * menu.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {


            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailViewHolder(View itemView, int size, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is registered only when at least one of its two entries
                // would be shown.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is set to a square of size × size pixels.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has
                    // no current position, and that value is passed on unchanged.
                    int pos = getAdapterPosition();
                    clickListener.onItemClick(pos);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, and groups 1 and 3 select wallpaper and
                // share in onContextItemSelected.
                final int selected = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, selected, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, selected, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}

/*
 * Runs the same checks on each gallery screen under Robolectric, once for every row of
 * galleries(). Each test launches the screen through the manifest's launcher entry and drives it
 * with taps, long presses and menu choices. It then checks the started intents, the decoded
 * images, the copied files and the media rows. setUpHost makes AsyncTasks run inline and registers
 * MediaStoreStandIn for the media store authority. The helpers idle the main looper after each
 * action, so posted work has run before the assertions.
 */
package com.welsavo.colorpaintexterior;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.welsavo.colorpaintexterior.host.MediaStoreStandIn;

/** What both gallery screens do, each checked on each gallery. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The run name {0} is the gallery name; each row gives the name, title, thumbnail list and
     * photo list in the constructor's order.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Arrays.asList(
                new Object[]{"Gallery179407", R.string.Gallery179407_activity_title,
                        R.array.Gallery179407_photo_index_files, R.array.Gallery179407_photo_files},
                new Object[]{"Gallery179410", R.string.Gallery179410_activity_title,
                        R.array.Gallery179410_photo_index_files, R.array.Gallery179410_photo_files});
    }

    private final String gallery;
    private final int titleId;
    private final int indexFilesId;
    private final int photoFilesId;
    private final String assetFolder;

    public GalleryTest(String gallery, int titleId, int indexFilesId, int photoFilesId) {
        this.gallery = gallery;
        this.titleId = titleId;
        this.indexFilesId = indexFilesId;
        this.photoFilesId = photoFilesId;
        // The folder is built the way the detail subclasses spell it: Gallery179410 gives 179410
        // and the folder Gallery179410/gallery_872190_656757_179410/.
        String number = gallery.substring("Gallery".length());
        assetFolder = gallery + "/gallery_872190_656757_" + number + "/";
    }

    @Before
    public void setUpHost() {
        // Runnable::run makes every AsyncTask's background work run on the calling thread, so the
        // decode is done before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Inserts and queries on MediaStore URIs reach MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Test
    public void startsFromTheLauncherWithADecodedThumbnailPerIndexEntry() throws Exception {
        AppCompatActivity activity = launch();
        assertEquals(activity.getString(titleId), activity.getSupportActionBar().getTitle());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        String[] thumbnails = activity.getResources().getStringArray(indexFilesId);
        // Every index entry must be laid out as a child, so all thumbnails have to fit on the test
        // display.
        assertEquals(thumbnails.length, recycler.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // sameAs compares pixels, so the shown bitmap must match a fresh decode of the same
            // asset.
            assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().sameAs(decodeAsset(thumbnails[i])));
        }
        // Whole columns of equal cells fill the display's width.
        int columns = ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount();
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Example: a 480 px display with 3 columns needs cells exactly 160 px wide; any remainder
        // fails the equality.
        assertTrue(columns >= 3);
        assertEquals(width, columns * recycler.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    public void longPressOpensTheMenuWithItsTitleAndBothEntries() throws Exception {
        // Position 1, not 0, so that code which always uses the first item fails.
        AlertDialog menu = longPress(launch(), 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
        assertEquals(2, shadowOf(menu).getAdapter().getCount());
        // Entry 0 is wallpaper and entry 1 is share; choose() in the later tests relies on this
        // order.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.photo_context_menu_wallpaper), shadowOf(menu).getAdapter().getItem(0).toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.photo_context_menu_share), shadowOf(menu).getAdapter().getItem(1).toString());
    }

    @Test
    public void tapOpensTheDetailScreenOnThatPhotoWhoseUpReturns() throws Exception {
        AppCompatActivity activity = launch();
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The tap on the second cell must start the gallery's _Content class with position 1.
        assertEquals(activity.getPackageName() + "." + gallery + "_Content", intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index_position", -1));

        // The detail screen is built from the captured intent, so it reads the same index_position
        // extra.
        AppCompatActivity detail = (AppCompatActivity) Robolectric
                .buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(AppCompatActivity.class), intent)
                .setup().get();
        // Idling delivers the ImageLoadTask result, which is posted to the main looper, to the
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView photo = detail.findViewById(R.id.photo);
        String[] photos = detail.getResources().getStringArray(photoFilesId);
        assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().sameAs(decodeAsset(photos[1])));
        assertEquals(detail.getString(titleId), detail.getSupportActionBar().getTitle());
        assertTrue(showsUp(detail));
        // Up on a detail screen finishes it instead of starting a parent.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void upFromAGalleryOpensTheFirstScreenOnlyWhereThatIsAnother() throws Exception {
        AppCompatActivity activity = launch();
        // Only the Gallery179407 screen is expected without Up; the other screen must show Up and
        // open Gallery179407.
        boolean first = gallery.equals("Gallery179407");
        assertEquals(!first, showsUp(activity));
        if (!first) {
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertEquals(Gallery179407.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void shareSendsTheChooserWhoseStreamServesThePhotosBytes() throws Exception {
        AppCompatActivity activity = launch();
        // Menu entry 1 is share.
        choose(longPress(activity, 1), 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String photo = activity.getResources().getStringArray(photoFilesId)[1];
        // Reading through the content resolver runs the stream URI through the provider's
        // openAssetFile.
        try (InputStream shared = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(assetBytes(photo), shared.readAllBytes());
        }
        // A path with no asset behind it must surface as FileNotFoundException.
        Uri missing = Uri.withAppendedPath(stream, "missing.jpg");
        assertThrows(FileNotFoundException.class, () -> activity.getContentResolver().openInputStream(missing));
    }

    @Test
    public void wallpaperWithThePermissionCopiesThePhotoAndOffersSetAsOnItsMediaRow() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppCompatActivity activity = launch();
        byte[] photo = assetBytes(activity.getResources().getStringArray(photoFilesId)[1]);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Color Paint Exterior");
        // A row that the media store already holds for the path is reused.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, new File(folder, "wallpaper.jpg").getAbsolutePath());
        // A row inserted beforehand for wallpaper.jpg checks that the copy reuses that row instead
        // of adding another.
        Uri known = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        choose(longPress(activity, 1), 0);
        assertArrayEquals(photo, Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        assertEquals(known, setAsTarget(activity));

        // A second save keeps the first file: the copy goes to wallpaper1.jpg and its chooser
        // points at a row holding that path.
        choose(longPress(activity, 1), 0);
        File second = new File(folder, "wallpaper1.jpg");
        assertArrayEquals(photo, Files.readAllBytes(second.toPath()));
        assertEquals(second.getAbsolutePath(), mediaPath(activity, setAsTarget(activity)));
    }

    @Test
    public void wallpaperWithoutThePermissionAsksForItAndAppliesOnlyOnAGrant() throws Exception {
        AppCompatActivity activity = launch();
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Where no rationale is due, the request goes out at once.
        choose(longPress(activity, 1), 0);
        ShadowActivity.PermissionsRequest direct = shadowOf(activity).getLastRequestedPermission();
        // Request code 2 is the code the results below are delivered with.
        assertEquals(2, direct.requestCode);
        assertArrayEquals(new String[]{permission}, direct.requestedPermissions);
        // On this path no rationale dialog, which is a support AlertDialog, is shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        // With a rationale due, the request is held until the dialog's positive button is pressed.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        choose(longPress(activity, 1), 0);
        // The last request is still the first one, which shows that no new request went out before
        // the dialog.
        assertSame(direct, shadowOf(activity).getLastRequestedPermission());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(direct, shadowOf(activity).getLastRequestedPermission());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Empties the queue of started activities, so the null check below sees only activities
        // started by the results.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the system's permission screens, started by the requests
        }
        // An empty result array and a denial both start nothing; only a grant copies the photo and
        // starts the chooser.
        activity.onRequestPermissionsResult(2, new String[]{permission}, new int[0]);
        activity.onRequestPermissionsResult(2, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(2, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Color Paint Exterior/wallpaper.jpg",
                mediaPath(activity, setAsTarget(activity)));
    }

    @Test
    public void wallpaperWithoutAChooserIsSetDirectlyAndToastedOnce() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes startActivity fail when nothing resolves the intent, so the
        // app sets the wallpaper directly.
        shadowOf(application).checkActivities(true);
        AppCompatActivity activity = launch();
        choose(longPress(activity, 1), 0);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(decodeAsset(activity.getResources().getStringArray(photoFilesId)[1])));

        // Two change broadcasts must still give exactly one toast.
        for (int i = 0; i < 2; i++) {
            application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(application.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    /** The media row that the last started "Set as" chooser attaches. */
    private static Uri setAsTarget(AppCompatActivity activity) {
        // Takes the next started intent off the queue, so successive calls see each action's
        // chooser in order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        return attach.getData();
    }

    /** The file path that the media row of the URI holds. */
    private static String mediaPath(AppCompatActivity activity, Uri row) {
        // Finds the row whose _ID equals the URI's last path segment.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns._ID + "=?",
                new String[]{row.getLastPathSegment()}, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        }
    }

    private static boolean showsUp(AppCompatActivity activity) {
        // The Up arrow shows when the DISPLAY_HOME_AS_UP bit is set in the bar's display options.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /** Starts the gallery as the launcher does: through the manifest's launcher entry for it. */
    private AppCompatActivity launch() throws Exception {
        // Limited to this package, so only the app's own launcher entries match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            // The leading dot makes only a class named exactly after the gallery match, not a
            // longer name ending in the same text.
            if (info.activityInfo.name.endsWith("." + gallery)) {
                Intent intent = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
                AppCompatActivity activity = (AppCompatActivity) Robolectric
                        .buildActivity(Class.forName(info.activityInfo.name).asSubclass(AppCompatActivity.class), intent)
                        .setup().get();
                // Idling lets posted image results reach the thumbnails before the test inspects
                // them.
                shadowOf(Looper.getMainLooper()).idle();
                return activity;
            }
        }
        // Fails the test when the manifest has no launcher entry for this gallery.
        throw new AssertionError(gallery + " is no launcher activity");
    }

    private static AlertDialog longPress(AppCompatActivity activity, int position) {
        View cell = ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position);
        cell.performLongClick();
        // The dialog is read after idling, so a dialog posted by the long press is already
        // showing.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void choose(AlertDialog menu, int entry) {
        shadowOf(menu).clickOnItem(entry);
        // Idling runs the work posted by the chosen entry, such as permission requests, copies and
        // started choosers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] assetBytes(String name) throws Exception {
        // name is a file name from the gallery's arrays, resolved under this gallery's asset
        // folder.
        try (InputStream stream = RuntimeEnvironment.getApplication().getAssets().open(assetFolder + name)) {
            return stream.readAllBytes();
        }
    }

    private Bitmap decodeAsset(String name) throws Exception {
        byte[] bytes = assetBytes(name);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}

/*
 * Shows a grid of thumbnails of bundled photo assets and lets the user open a photo in a detail
 * screen, set it as wallpaper, or share it. onCreate sizes square thumbnails from the display and
 * builds PhotoAdapter. Its holders send taps to onItemClick and long-press menus to
 * onContextItemSelected, with the adapter position used as the menu item id. The wallpaper action
 * checks the storage write permission and keeps the position in pendingItemPosition until
 * onRequestPermissionsResult. applyPhoto then either streams the asset to WallpaperManager or
 * exports a file copy and offers it through a "set as" chooser. wallpaperSetPending is shared with
 * WallpaperReceiver, which shows a success toast on the next wallpaper-changed broadcast.
 */
package com.welsavo.colorpaintexterior;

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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

public class Gallery179407 extends AndromoActivity implements ItemClickListener {

	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Set to 2 before a permission request; onRequestPermissionsResult handles only request code
	 * 2.
	 */
	int permissionRequestCode;
	/**
	 * White acts as "not chosen yet": onCreate replaces it with the helper's color only while it
	 * still equals white.
	 */
	int windowColor = Color.WHITE;
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	private static boolean shareEnabled = true;
	/**
	 * Adapter position kept across the asynchronous permission request, so the grant callback
	 * knows which photo to apply.
	 */
	private int pendingItemPosition;
	private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
	/**
	 * Evaluated once, when the class loads; it gates the wallpaper menu item, context menu
	 * registration and applyPhoto.
	 */
	private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperBlocked();
	private int lastSelectedIndex = -1;
	/**
	 * True from just before a wallpaper stream is applied until WallpaperReceiver reports it or an
	 * IOException clears it.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy; both calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperReceiver();

	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with columnCount columns and spacing; 0 or any other value selects a
	 * single-column list.
	 */
	private int layoutType = 1;

	private void applyPhoto(int position) {
		if (wallpaperEnabled) {
			int api = android.os.Build.VERSION.SDK_INT;
			// Below Gingerbread, and unless ChooserHelper prefers a chooser, the asset is applied
			// directly; otherwise the asset is exported and handed to a "set as" chooser.
			if (api < android.os.Build.VERSION_CODES.GINGERBREAD && !ChooserHelper.isChooserPreferred()) {
				// Old devices set the wallpaper directly from the asset
				String assetPath = photoAssetPath(position);
				if (assetPath != "") {
					try {
						// Raised before setStream so the wallpaper-changed broadcast it triggers
						// is recognized; it is lowered on IOException so a later unrelated change
						// shows no toast.
						wallpaperSetPending = true;
						InputStream istr = getResources().getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(this).setStream(istr);
						} finally {
							istr.close();
						}
						Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
						Analytics.logEvent("Photo", "Set as wallpaper");
					} catch (IOException ex) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else if (wallpaperEnabled) {
				String assetPath = photoAssetPath(position);
				if (assetPath != "") {
					// The chooser needs a MediaStore content URI, so the asset is first copied to
					// a real file; a null result means the path was empty or the copy failed.
					Uri exportedFileUri = exportPhotoToStorage(position, wallpaperEnabled);
					if (exportedFileUri == null) {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
					File exportedFile = new File(exportedFileUri.getPath());
					String path = exportedFile.getAbsolutePath();
					// Looks for an existing MediaStore row whose DATA column equals the exported
					// path; a found _ID of 42 becomes EXTERNAL_CONTENT_URI with "/42" appended.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.Media._ID},
							MediaStore.Images.Media.DATA + "=? ",
							new String[]{path},
							null);
					Uri imageUri = null;
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (exportedFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.MediaColumns.DATA, path);
						imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) {
						cursor.close();
					}

					if (imageUri != null) {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(imageUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// Lets whichever app the user picks read and write the image behind the
						// content URI.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent finalIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Analytics.logEvent("Photo", "Set picture as", assetPath);
						Analytics.logEvent("Photo", "Set picture as");
						try {
							startActivity(finalIntent);
						} catch (ActivityNotFoundException e) {
							if (ChooserHelper.hasFallback()) {
								ChooserHelper.showFallback(this);
							} else {
								try {
									if (assetPath != "") {
										try {
											wallpaperSetPending = true;
											InputStream istr = getResources().getAssets().open(assetPath);
											try {
												WallpaperManager.getInstance(this).setStream(istr);
											} finally {
												istr.close();
											}
											Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
											Analytics.logEvent("Photo", "Set as wallpaper");
										} catch (IOException ex) {
											wallpaperSetPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException ex) {
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(final int position) {
		// The detail activity is looked up by name at run time; if it cannot be loaded, the tap
		// does nothing.
		Class<?> cls = null;
		try {
			cls = Class.forName("com.welsavo.colorpaintexterior.Gallery179407_Content");
		} catch (ClassNotFoundException e) {
		}

		if (cls != null) {
			Intent intent = new Intent(this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen receives the tapped adapter position under "index_position";
			// CLEAR_TOP closes any activities above an existing instance in the task.
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		}
	}

	public final static class PhotoAdapter extends RecyclerView.Adapter {

		public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private ItemClickListener clickListener;

			/**
			 * The context menu listener is only registered when at least one menu action is
			 * enabled, so a long press never opens an empty menu. The thumbnail is forced to a
			 * thumbnailSize square.
			 */
			public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
				super(itemView);
				clickListener = listener;
				itemView.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);

				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// Passed on as is; getAdapterPosition can be RecyclerView.NO_POSITION while
					// the holder is being removed.
					int pos = this.getAdapterPosition();
					clickListener.onItemClick(pos);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
				// This can be RecyclerView.NO_POSITION while the holder is not bound. That id is then
				// passed on by onContextItemSelected.
				final int position = getAdapterPosition();
				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// Group ids pick the action in onContextItemSelected: 1 is wallpaper and 3 is
					// share. The item id carries the position.
					contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
				}

			}
		}

		/**
		 * Thumbnail file names; their count drives getItemCount. The same positions index the
		 * full-size array in photoAssetPath, so both arrays must line up entry for entry.
		 */
		String[] photoIndexFiles;
		Resources resources;

		private ImageCache imageCache = null;
		private final LayoutInflater inflater;
		private int thumbnailSize;
		private ItemClickListener clickListener;
		int photoIndexResId = R.array.Gallery179407_photo_index_files;
		public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoIndexFiles = resources.getStringArray(photoIndexResId);
			this.thumbnailSize = thumbnailSize;
			clickListener = listener;
		}

		@Override
		public final int getItemCount() {
			return photoIndexFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				String imagePath = "Gallery179407/gallery_872190_656757_179407/" + photoIndexFiles[position];
				ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, imagePath);
				// The tag records which path the view expects.
				thumbnailHolder.thumbnail.setTag(imagePath);
				BitmapDrawable drawable = imageCache.loadBitmap(imagePath, task);
				// A drawable returned at once from the cache is shown directly and the tag is
				// cleared; a null result leaves the tag holding the expected path.
				if (drawable != null) {
					thumbnailHolder.thumbnail.setImageDrawable(drawable);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated with attachToRoot false: the parent supplies layout params, and
			// RecyclerView attaches the view itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, thumbnailSize, clickListener);
		}
	}

	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery179407_activity_title);
	}

	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected boolean isDetailActivity() {
		return false;
	}

	protected boolean isParentReachable() {
		return navigationHelper.isParentReachable(this, "material");
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position set in onCreateContextMenu.
		// RecyclerView.NO_POSITION goes to the default handling.
		int position = item.getItemId();
		if (position == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}

		boolean eventConsumed = true;
		switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					// The request code and position are stored before any dialog or request,
					// because the grant arrives later in onRequestPermissionsResult.
					permissionRequestCode = 2;
					pendingItemPosition = position;
					int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
						// When the system advises a rationale, a dialog explains it first; only
						// its OK button goes on to request the permission.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String requestText = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									// Any other button only dismisses the dialog.
									switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery179407.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
											break;
										default:
											break;
									}
								}
							};
							new AlertDialog.Builder(this).setMessage(requestText).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
							eventConsumed = true;
						} else {
							// The literal 2 matches permissionRequestCode and the case handled in
							// onRequestPermissionsResult.
							ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							eventConsumed = true;
						}
					} else {
						// Permission is already held, so the photo is applied at once with the
						// position stored above.
						applyPhoto(pendingItemPosition);
						eventConsumed = true;
					}
				}
				break;
			case 2:
				break;
			case 3:
				if (shareEnabled) {
					eventConsumed = true;
					Intent sendIntent = shareEnabled ? new Intent(Intent.ACTION_SEND) : null;
					if (sendIntent != null)	{
						sendIntent.setType("image/jpeg");
						Intent intent = null;
						String assetPath = photoAssetPath(position);
						if (assetPath != "") {
							// Shares through the app's FileAssetProvider authority, with the asset
							// path appended, so the receiving app reads the asset without a file
							// copy. For an entry "a.jpg" the URI ends in
							// "/Gallery179407/gallery_872190_656757_179407/a.jpg".
							String assetUri = "content://com.welsavo.colorpaintexterior.provider.FileAssetProvider/" + assetPath;
							sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(assetUri));
							intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
						}
						// An empty asset path starts no chooser, but the event still counts as
						// consumed.
						if (intent != null) {
							startActivity(intent);
						}
					}
				}
				break;
			default:
				eventConsumed = super.onContextItemSelected(item);
		}
		return eventConsumed;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, intentFilter);
		if (windowColor == Color.WHITE) {
			windowColor = WindowColorHelper.getWindowColor(this);
		}
		setToolbarTitle(R.string.Gallery179407_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Fit whole columns across the screen width, then spread the width evenly over them
			thumbnailSize = Math.min((display.getWidth()/3), (display.getHeight()/3));
			// Worked example for a 1920x1080 landscape display: min(640, 360) gives 360, 1920/360
			// gives 5, and 5 < 5.33 raises it to 6 columns. 1920/6 then gives 320-pixel
			// thumbnails. On 1080x1920 portrait, 1080/360 is exactly 3, so it stays at 3 columns
			// of 360.
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < ((double)display.getWidth() / thumbnailSize)) {
				columnCount += 1;
			}
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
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
			// The adapter gets the final, evenly spread thumbnailSize, so the cells fill the
			// screen width.
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			if (layoutType == 1) {
				// Spacing is only added in grid mode; the list layout gets no decoration.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		// The ad loads into its own layout after the content is set up.
		LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, adLayout);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Repeats the ad load into the same layout when the base class signals a delayed load.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, adLayout);
	}

	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperChangeReceiver);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	protected void onPause() {
		super.onPause();
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// Applies the remembered position only when the first result is a grant. A denial,
				// or an empty result array from a cancelled request, leaves things as they are.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyPhoto(pendingItemPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	private Uri exportPhotoToStorage(int position, boolean isWallpaper) {
		String assetPath = photoAssetPath(position);
		if (assetPath == "") {
			return null;
		}

		Uri sourceUri = Uri.parse(assetPath);
		if (sourceUri == null) {
			return null;
		}

		String fileName = sourceUri.getLastPathSegment();
		// The extension keeps its dot: "house.png" gives ".png", and a name without a dot gives
		// "".
		String extension = fileName == null || fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
		// Wallpaper copies are renamed "wallpaper" with the original extension, so "house.png"
		// becomes wallpaper.png, then wallpaper1.png. Other exports keep their name, and a missing
		// name becomes image.jpg.
		if (isWallpaper) {
			if (fileName == null || "".equals(fileName)) {
				fileName = "wallpaper";
				extension = ".jpg";
			} else {
				extension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
				fileName = "wallpaper";
			}
		} else {
			if (fileName == null || "".equals(fileName)) {
				fileName = "image";
				extension = ".jpg";
			}
		}

		File targetDir = null;
		int api = android.os.Build.VERSION.SDK_INT;
		// getExternalStoragePublicDirectory only exists from API 8 (Froyo), so older devices build
		// the same path by hand.
		if (api < android.os.Build.VERSION_CODES.FROYO) {
			targetDir = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + android.os.Environment.DIRECTORY_PICTURES + File.separator + "Color Paint Exterior");
		} else {
			targetDir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Color Paint Exterior");
		}

		// If the folder cannot be created, opening the output file throws an IOException, and the
		// catch below returns null.
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}

		String result = targetDir.getAbsolutePath();
		if (result != null) {
			result = uniqueFileUri(result, fileName, extension);
		}

		Uri resultUri = null;
		File targetFile = null;
		if (result != null) {
			resultUri = Uri.parse(result);
			if (resultUri != null) {
				targetFile = new File(resultUri.getPath());
			}
		}

		if (targetFile != null) {
			try {
				// openFd only works for assets stored uncompressed in the APK; a compressed asset
				// throws an IOException here and the export returns null.
				AssetFileDescriptor fd = getResources().getAssets().openFd(assetPath);
				copyAssetToFile(fd, targetFile);
				sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
			} catch (IOException e) {
				e.printStackTrace();
				// Removes any partly written file so a broken copy is not left in the gallery
				// folder.
				targetFile.delete();
				return null;
			}
		}

		return resultUri;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. Both streams are closed in finally; closing the
	 * buffered output flushes its last chunk, so a failure there is rethrown like a copy failure.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fd, File targetFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			byte[] buffer = new byte[8192];
			int length;
			inputStream = new BufferedInputStream(fd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));

			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	/**
	 * Maps an adapter position to the full-size asset path, or to "" when that array entry is
	 * empty. The position must lie within the array.
	 */
	private String photoAssetPath(int position) {
		String[] photoAssets = getResources().getStringArray(R.array.Gallery179407_photo_files);
		if (!"".equals(photoAssets[position])) {
			return "Gallery179407/gallery_872190_656757_179407/" + photoAssets[position];
		}
		return "";
	}

	// Appends a counter to the file name until no file with that name exists
	private static String uniqueFileUri(String dir, String fileName, String extension) {
		// Example: fileName "wallpaper" and extension ".jpg", with wallpaper.jpg and
		// wallpaper1.jpg already present, gives wallpaper2.jpg.
		String result = fileName + extension;
		int count = 0;
		File file = new File(dir, result);
		while (file.exists()) {
			count++;
			result = fileName + count + extension;
			file = new File(dir, result);
		}
		return "file://" + dir + File.separator + result;
	}

	private final class WallpaperReceiver extends BroadcastReceiver {
		public final void onReceive(Context context, Intent intent) {
			// Any wallpaper change while the flag is raised counts as success; changes at other
			// times show nothing.
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
}

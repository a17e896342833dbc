/*
 * Shows the app's bundled asset photos in a scrolling grid and lets the user open one in a detail
 * screen, set it as wallpaper or share it. onCreate sizes square thumbnails from the display and
 * attaches a PhotoGridAdapter, whose view holders handle taps and build the long-press menu. A
 * menu choice reaches onContextItemSelected, where the group id picks the action and the item id
 * carries the adapter position. The wallpaper action may first ask for storage permission, parking
 * the position in pendingItemPosition so onRequestPermissionsResult can resume it. setAsWallpaper
 * copies the asset to public storage, resolves a MediaStore Uri and offers an attach-data chooser,
 * otherwise writing the asset to WallpaperManager directly.
 */
package brasano.smokey.eye.makeup.app;

import android.app.AlertDialog;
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

public class Gallery80483 extends AndromoActivity {
	/**
	 * Request code sent from the rationale dialog; it is set to 2 just before use so the result
	 * lands in the case 2 branch of onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position of the photo waiting on the storage permission answer; read back in
	 * onRequestPermissionsResult.
	 */
	private int pendingItemPosition;
	private int selectedIndex = -1;
	/**
	 * False on devices reported as lacking wallpaper support; it hides the wallpaper menu entry
	 * and turns setAsWallpaper into a no-op.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
    protected RecyclerView.LayoutManager layoutManager;
	PhotoGridAdapter adapter;
    protected RecyclerView recyclerView;
	/**
	 * Both are in pixels and columns, computed in onCreate before any view holder is built,
	 * because PhotoViewHolder reads thumbnailSize in its constructor.
	 */
	private int thumbnailSize = 0, columnCount = 0;
	/**
	 * Picks the layout manager and whether grid spacing is added; it is not changed after
	 * construction, so the grid branch is the one taken.
	 */
	private int layoutType = PhotoGridAdapter.LAYOUT_GRID;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
	private static AndromoActivity.ParentReachabilityChecker reachabilityChecker = new AndromoActivity.ParentReachabilityChecker();
	/**
	 * -1 marks "not yet read"; onCreate then fills it from LayoutPreferences.
	 */
	int viewMode = -1;

	/**
	 * Registered in onCreate for wallpaper-changed broadcasts and unregistered in onDestroy; the
	 * toast appears only while wallpaperPending is set, so wallpaper changes made elsewhere stay
	 * silent.
	 */
	private final class WallpaperResultReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Looks the index up in the photo_files string array and prefixes the asset folder; an empty
	 * array entry yields "", which every caller treats as "no photo". An index outside the array
	 * throws.
	 */
	private String getAssetPath(int index) {
		String path = "";
		String[] fileNames = getResources().getStringArray(R.array.Gallery80483_photo_files);
		if (!"".equals(fileNames[index])) {
			path = "Gallery80483/gallery_568154_182190_80483/" + fileNames[index];
		}
		return path;
	}

	private Uri copyAssetToPictures(int index, boolean wallpaper) {
		File newImage = null;
		Uri newImageUri = null;

		String inputFileName = getAssetPath(index);
		if (inputFileName != "") {
			Uri assetUri = Uri.parse(inputFileName);
			if (assetUri != null) {
				String destFileName = assetUri.getLastPathSegment();
				// The extension keeps the dot, so "look.png" gives ".png"; the asset name must
				// contain a dot for this substring to succeed.
				String extension = destFileName.substring(destFileName.lastIndexOf("."));

				// Wallpaper copies are renamed "wallpaper" with the original extension, so
				// repeated uses give wallpaper.png, wallpaper1.png and so on via
				// buildUniqueFileUri.
				if (wallpaper) {
					if (destFileName != null && !"".equals(destFileName)) {
						extension = destFileName.substring(destFileName.lastIndexOf("."));
						destFileName = "wallpaper";
					} else {
						destFileName = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if (destFileName == null || "".equals(destFileName)) {
						destFileName = "image";
						extension = ".jpg";
					}
				}

				File path;
				// The public Pictures directory API exists from API 8; older builds assemble the
				// same path from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Smokey Eye Makeup");
				} else {
					path = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Smokey Eye Makeup");
				}

				if (!path.exists()) {
					path.mkdirs();
				}

				String destFile = path.getAbsolutePath();

				if (destFile != null) {
					destFile = buildUniqueFileUri(destFile, destFileName, extension);
				}

				// newImageUri is set here, before the copy, so it is returned even if the copy
				// below throws, because that exception is only logged.
				if (destFile != null) {
					newImageUri = Uri.parse(destFile);

					if (newImageUri != null) {
						newImage = new File(newImageUri.getPath());
					}
				}

				if (newImage != null) {
					try {
						// openFd works only for assets stored uncompressed in the package;
						// otherwise it throws and no file is written.
						copyStream(getResources().getAssets().openFd(inputFileName), newImage);
						// let the media scanner pick up the new file
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newImageUri));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return newImageUri;
	}

	private static String buildUniqueFileUri(String path, String fileName, String extension) {
		int index = 0;
		String dest = fileName + extension;
		File destFile = new File(path, dest);
		while (destFile.exists()) {
			index++;
			dest = fileName + index + extension;
			destFile = new File(path, dest);
		}
		return ("file://" + path + File.separator + dest);
	}

	/**
	 * Copies in 8192-byte chunks until read returns -1; errors are logged and rethrown, and both
	 * streams are closed in finally, input first.
	 */
	private static void copyStream(AssetFileDescriptor afd, File destFile) throws IOException {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			byte[] data = new byte[8192];
			int count;
			bis = new BufferedInputStream(afd.createInputStream());
			bos = new BufferedOutputStream(new FileOutputStream(destFile));
			while ((count = bis.read(data)) != -1) {
				bos.write(data, 0, count);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (bis != null) {	bis.close(); }
				if (bos != null) { bos.close(); }
			} catch (IOException ex1) {	ex1.printStackTrace(); throw ex1; }
		}
	}

	/**
	 * Set just before writing the wallpaper through WallpaperManager and cleared by the receiver's
	 * toast or by a failed write.
	 */
	private boolean wallpaperPending = false;

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Does nothing unless wallpaperEnabled. On Gingerbread and later, or when attach data is
	 * supported, it offers a chooser for the copied image; otherwise it streams the asset straight
	 * into WallpaperManager.
	 */
	private void setAsWallpaper(final int index) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsAttachData()) {
				if (wallpaperEnabled) {
                    String inputFileName = getAssetPath(index);
                    if (inputFileName != "") {
						Uri uri = copyAssetToPictures(index, wallpaperEnabled);

						Uri imgUri = null;

						File imageFile = new File(uri.getPath());
						String filePathName = imageFile.getAbsolutePath();

						// Looks for an existing MediaStore row whose DATA column equals the copied
						// file's path, so its content Uri can be reused; only when none exists and
						// the file is present is a new row inserted.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePathName}, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							imgUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (imageFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePathName);
							imgUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}

						if (imgUri != null) {
							Intent paperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							paperIntent.setDataAndType(imgUri, "image/*");
							paperIntent.putExtra("mimeType", "image/*");
							// Receiving apps get temporary access to the content Uri through these
							// flags instead of needing storage permission.
							paperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent wallIntent = Intent.createChooser(paperIntent, getString(R.string.set_as_chooser_title));
							wallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
                                startActivity(wallIntent);
                            } catch (ActivityNotFoundException ex) {
								// Reached when no app can handle the chooser; the helper's
								// fallback is preferred, and only without one is the asset written
								// directly, with wallpaperPending arming the success toast.
								if (WallpaperSupport.hasWallpaperFallback()) {
									WallpaperSupport.showWallpaperFallback(this);
								} else {
									try {
										if (inputFileName != "") {
											try {
												wallpaperPending = true;
												InputStream is = getResources().getAssets().open(inputFileName);
												try {
													WallpaperManager.getInstance(this).setStream(is);
												} finally {
													is.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException e) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException ex1) {
										// ignored
									}
								}
                            }
						}
					}
				}
			} else {
				// Older devices without attach-data support take this direct path; the IOException
				// branch resets wallpaperPending so a later unrelated wallpaper change shows no
				// toast.
				String inputFileName = getAssetPath(index);
				if (inputFileName != "") {
					try {
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(inputFileName);
						try {
							WallpaperManager.getInstance(this).setStream(is);
						} finally {
							is.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery80483_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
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
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Group ids match the ones added in onCreateContextMenu: 1 is wallpaper, 3 is share; the item
	 * id is the adapter position. Items with NO_POSITION or an unknown group go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean superResult = true;
		final int position = item.getItemId();
		if (position == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId()) {
			case 1: { // wallpaper
				if (wallpaperEnabled) {
					permissionRequestCode = 2;
					pendingItemPosition = item.getItemId();

					// Without storage permission the wallpaper is not set now; it resumes from
					// onRequestPermissionsResult using pendingItemPosition.
					if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
								public final void onClick(DialogInterface dialog, int which) {
									switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery80483.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
											break;
										default:
											break;
									}
								}
							};

							// Only the OK button starts the permission request; Cancel closes the
							// dialog and the wallpaper is never set.
							new AlertDialog.Builder(this).
									setMessage(message).
									setPositiveButton(android.R.string.ok, permissionListener).
									setNegativeButton(android.R.string.cancel, permissionListener).
									create().show();
						} else {
							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
						}

						// permission check result will be handled in onRequestPermissionsResult()
					} else {
						// we already have storage permission
						setAsWallpaper(item.getItemId());
					}
				}
				break;
			}
			case 2: {
				break;
			}
			// Shares through a content Uri on the app's asset provider with the asset path
			// appended, so no copy to storage is needed; the type is always image/jpeg whatever
			// the extension.
			case 3: { // share
				Intent shareIntent = null;
				if (shareEnabled) {
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					String filePath = getAssetPath(position);
					if(filePath != "") {
						Uri contentUri = Uri.parse("content://brasano.smokey.eye.makeup.app.provider.FileAssetProvider/" + filePath);
						shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
						shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
					} else {
						shareIntent = null;
					}
				}
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
				break;
			}
			default: {
				superResult = super.onContextItemSelected(item);
			}
		}
		return superResult;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any wallpaper can be set from this screen so the success broadcast is
		// not missed.
		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (viewMode == -1) {
            viewMode = LayoutPreferences.getViewMode(this);
        }

		setToolbarTitle(R.string.Gallery80483_activity_title);

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Example: a 1000x1920 display gives min(333, 640) = 333, then 1000/333 = 3 columns;
			// since 3 < 3.003 the count rises to 4 and the size becomes 1000/4 = 250, so the
			// columns fill the width.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;

			if (columnCount < (double) display.getWidth() / thumbnailSize)
				columnCount += 1;

			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType)
			{
				case PhotoGridAdapter.LAYOUT_LIST:
					layoutManager = new LinearLayoutManager(this);
					break;
				case PhotoGridAdapter.LAYOUT_GRID:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoGridAdapter(this);

			// Spacing is added only in grid mode, where columnCount squares sit side by side.
			if (layoutType == PhotoGridAdapter.LAYOUT_GRID)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));

			recyclerView.setAdapter(adapter);
		}

		AdLoader.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Case 2 is the wallpaper storage request; an empty grantResults means the dialog was
	 * dismissed, and a denial does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingItemPosition);
				}
				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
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
	protected boolean isParentReachable() {
		return reachabilityChecker.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * One item per entry of the photo_index_files array; the position also indexes photo_files
	 * through getAssetPath, so both arrays must list photos in the same order.
	 */
	public final class PhotoGridAdapter extends RecyclerView.Adapter
	{
		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public PhotoViewHolder(View view)
			{
				super(view);
				view.setOnClickListener(this);

				// The long-press menu is attached only when at least one of its actions is
				// enabled, so an empty menu is never shown.
				if (wallpaperEnabled || shareEnabled) {

					view.setOnCreateContextMenuListener(this);
				}

				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces each thumbnail to a thumbnailSize square, matching the column width
					// computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			/**
			 * Opens the detail activity, loaded by class name, with the tapped position as
			 * "index_position"; CLEAR_TOP reuses an existing instance on the back stack, and a
			 * missing class leaves the tap without effect.
			 */
			@Override
			public final void onClick(View view) {
				int position = this.getAdapterPosition();

				try
				{
					Class<?> clazz;
					clazz = Class.forName("brasano.smokey.eye.makeup.app.Gallery80483_Content");

					Intent intent = new Intent(Gallery80483.this, clazz);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);

					ActivityLauncher.launch(Gallery80483.this, intent);
				} catch (ClassNotFoundException e1)
				{
					// detail activity not available; ignore the click
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes each menu item's id, which onContextItemSelected reads back
				// as the photo index.
				final int position = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}

		private static final int LAYOUT_LIST = 0, LAYOUT_GRID = 1;

		private final LayoutInflater inflater;
		private Context context;
		private ThumbnailCache thumbnailCache = null;
		int photoIndexArrayId = R.array.Gallery80483_photo_index_files;
		Resources resources = getResources();
		String[] photoTitles = resources.getStringArray(photoIndexArrayId);

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);

			return new PhotoViewHolder(convertView);
		}

		public PhotoGridAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.thumbnailCache = ThumbnailCache.getInstance(context);
		}

		@Override
		public final int getItemCount() {
			return photoTitles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
			if (viewHolder != null && viewHolder.thumbnail != null) {
				final String prefix = "Gallery80483/gallery_568154_182190_80483/";
				final String imageName = photoTitles[position];
				String url = prefix + imageName;

				final ThumbnailLoadTask loadTask = new ThumbnailLoadTask(viewHolder.thumbnail, url);

				// The tag records which asset the view is waiting for; it is cleared below when a
				// cached thumbnail is applied at once.
				viewHolder.thumbnail.setTag(url);

				// use the cached thumbnail if present, otherwise the task loads it
				BitmapDrawable thumb = thumbnailCache.getBitmap(url, loadTask);
				if (thumb != null) {
					viewHolder.thumbnail.setImageDrawable(thumb);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}
	}
}

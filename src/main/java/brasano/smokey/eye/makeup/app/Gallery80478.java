/*
 * Shows a grid of photo thumbnails bundled as app assets, and lets the user open, share or set any
 * of them as wallpaper. onCreate sizes square thumbnails from the display and builds a grid
 * RecyclerView whose PhotoAdapter loads each cell through ThumbnailCache. It also registers a
 * receiver for wallpaper-change broadcasts. A long press builds a context menu whose item ids
 * carry the adapter position. onContextItemSelected sends share requests to a content-provider
 * URI, and sends wallpaper requests through a storage-permission check into setAsWallpaper. The
 * wallpaperPending flag links a direct wallpaper write to the receiver's success toast.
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
import android.provider.BaseColumns;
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

public class Gallery80478 extends AndromoActivity {
    /**
     * Shared by every instance of this activity; isParentReachable delegates to it.
     */
    private static AndromoActivity.ParentReachabilityChecker parentChecker = new AndromoActivity.ParentReachabilityChecker();
    /**
     * Request code for the rationale dialog's permission request; it is set to 2 before use so it
     * matches the case handled in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * -1 means not yet loaded, and onCreate then reads the stored value from LayoutPreferences.
     */
    int viewMode = -1;
    Gallery80478.PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Adapter position of the photo chosen for wallpaper, kept across the asynchronous permission
     * request so onRequestPermissionsResult can still act on it.
     */
    private int pendingItemId;
    private int unusedIndex = -1;
    /**
     * Read once per instance; when false the wallpaper menu item is never added and setAsWallpaper
     * does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    /**
     * Set true just before a direct WallpaperManager write and cleared on failure or by the
     * receiver; a wallpaper-changed broadcast shows the success toast only while it is true.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new Gallery80478.WallpaperReceiver();

    /**
     * Edge length in pixels of each square thumbnail; it is 0 until onCreate computes it, and view
     * holders read it when they size their image views.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration, 0 or any other value a vertical list; nothing here
     * changes it from 1.
     */
    private int layoutType = 1;

    /**
     * Returns the asset-relative path of the photo at the index in the full photo list, or an
     * empty string when that entry is blank. An index past the array's end throws
     * ArrayIndexOutOfBoundsException. Callers pass positions from the index list, so both resource
     * arrays need the same order for an action to reach the tapped photo.
     */
    private String getPhotoPath(int index) {
        String photoPath = "";
        Resources resources = getResources();

        String[] photoFileList = resources.getStringArray(R.array.Gallery80478_photo_files);
        if (!"".equals(photoFileList[index])) {
            photoPath = "Gallery80478/gallery_568154_182190_80478/" + photoFileList[index];
        }

        return photoPath;
    }

    private static String uniqueFileUri(String path, String baseFileName, String extension) {
        int indexSuffix = 0;
        String fileName = baseFileName + extension;
        File file = new File(path, fileName);

        while (file.exists()) {
            indexSuffix++;
            fileName = baseFileName + indexSuffix + extension;
            file = new File(path, fileName);
        }

        return "file://" + path + File.separator + fileName;
    }

    /**
     * Copies the whole asset into the file through buffered streams, in chunks of up to 8 KB,
     * replacing any earlier content. An IOException is printed and rethrown to the caller. The
     * finally block closes the input stream and then the output stream.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];
            int length;

            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));

            // read returns -1 only at end of stream, and each pass writes exactly the bytes read,
            // so a short final chunk is not padded.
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

    private Uri saveImageToPictures(int index, boolean forWallpaper) {
        String photoPath = getPhotoPath(index);

        if (photoPath != "") {
            Uri imageSourceUri = Uri.parse(photoPath);
            if (imageSourceUri != null) {
                File destFile = null;

                String imageSourceName = imageSourceUri.getLastPathSegment();
                String baseFileName = imageSourceName;
                // The extension is the text from the last dot onward, so "look.png" gives ".png".
                String fileExt = imageSourceName.substring(imageSourceName.lastIndexOf("."));

                if (forWallpaper) {
                    baseFileName = "wallpaper";
                    if (imageSourceName != null && !"".equals(imageSourceName)) {
                        fileExt = imageSourceName.substring(imageSourceName.lastIndexOf("."));
                    } else {
                        fileExt = ".jpg";
                    }
                } else if (imageSourceName == null || "".equals(imageSourceName)) {
                    baseFileName = "image";
                    fileExt = ".jpg";
                }

                File picturePath;
                // Below FROYO the Pictures path is built by hand under the external storage root,
                // because getExternalStoragePublicDirectory exists only from that API level on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Smokey Eye Makeup");
                } else {
                    picturePath = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Smokey Eye Makeup");
                }
                // mkdirs also creates missing parent folders; if the folder still cannot be made,
                // the copy below fails with an IOException that is caught here.
                if (!picturePath.exists()) {
                    picturePath.mkdirs();
                }

                String imageFileUri = picturePath.getAbsolutePath();
                if (imageFileUri != null) {
                    imageFileUri = uniqueFileUri(imageFileUri, baseFileName, fileExt);
                }

                Uri imageUri = null;
                if (imageFileUri != null) {
                    imageUri = Uri.parse(imageFileUri);
                    if (imageUri != null) {
                        destFile = new File(imageUri.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        // openFd takes the same asset-relative path that getPhotoPath produced.
                        copyStream(getResources().getAssets().openFd(photoPath), destFile);

                        // The media-scanner broadcast lets the new file enter the media store,
                        // which setAsWallpaper then queries by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));

                        return imageUri;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                // Reached when the copy throws; the URI of the intended copy is still returned.
                return imageUri;
            }
        }

        return null;
    }

    /**
     * Sets the photo at the index as wallpaper when wallpaper support is enabled. Devices below
     * GINGERBREAD without attach-data support get the asset streamed straight into
     * WallpaperManager. Other devices get a saved copy that is registered in the media store and
     * handed to an ACTION_ATTACH_DATA chooser. If no activity can handle the chooser,
     * WallpaperSupport's fallback screen is shown, or else the asset is written directly.
     */
    private void setAsWallpaper(final int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsAttachData()) {
                String photoPath = getPhotoPath(index);

                if (photoPath != "") {
                    InputStream stream;
                    try {
                        // The flag is raised before the write so the wallpaper-changed broadcast
                        // that follows finds it set and shows the success toast.
                        wallpaperPending = true;
                        stream = getResources().getAssets().open(photoPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(stream);
                        } finally {
                            // Closing in finally releases the asset stream even when setStream
                            // throws.
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Clearing the flag on failure keeps a later wallpaper change from showing
                        // a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String photoPath = getPhotoPath(index);

                if (photoPath != "") {
                    // wallpaperEnabled is true here, so the copy is named wallpaper plus the
                    // source extension.
                    Uri imageUri = saveImageToPictures(index, wallpaperEnabled);
                    File image = new File(imageUri.getPath());
                    Uri wallpaperUri = null;

                    String picturePath = image.getAbsolutePath();
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{BaseColumns._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{picturePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor
                                .getColumnIndex(BaseColumns._ID));
                        wallpaperUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                    } else if (image.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, picturePath);
                        wallpaperUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    // wallpaperUri stays null when neither the lookup nor the insert produced one,
                    // and then nothing is launched.
                    if (wallpaperUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(wallpaperUri, "image/*");
                        // The same type is also passed as a "mimeType" extra alongside the
                        // intent's own type.
                        intent.putExtra("mimeType", "image/*");

                        // These flags let the app that receives the content URI read and write it.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent finalIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(finalIntent);
                        } catch (ActivityNotFoundException ex) {
                            // The exception means no app accepts the attach-data intent. The
                            // fallback screen is preferred; otherwise the asset is written
                            // directly, as in the pre-GINGERBREAD branch.
                            if (WallpaperSupport.hasWallpaperFallback()) {
                                WallpaperSupport.showWallpaperFallback(this);
                            } else {
                                try {
                                    if (photoPath != "") {
                                        InputStream stream;
                                        try {
                                            // Same direct write as the older-device branch, with
                                            // the same pending flag for the success toast.
                                            wallpaperPending = true;
                                            stream = getResources().getAssets().open(photoPath);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            try {
                                                wm.setStream(stream);
                                            } finally {
                                                stream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e) {
                                    // Ignored.
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // The same string resource also supplies the toolbar title in onCreate.
        return getString(R.string.Gallery80478_activity_title);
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
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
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
     * Handles a context-menu choice. The item id is the adapter position set in
     * onCreateContextMenu, and the group id picks the action. Group 1 checks storage permission
     * before setting wallpaper, group 3 shares, and group 2 does nothing. Other groups, and a
     * NO_POSITION id, go to the base class; handled groups return true.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        int menuPosition = item.getItemId();
        // A holder no longer bound to the adapter reports NO_POSITION, which goes to the base
        // class instead of being used as an array index.
        if (menuPosition != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // permissionRequestCode must equal the request code handled in
                        // onRequestPermissionsResult. pendingItemId holds the position because the
                        // permission result arrives later, in a separate callback.
                        permissionRequestCode = 2;
                        pendingItemId = menuPosition;
                        // Saving the copy to the public Pictures folder needs
                        // WRITE_EXTERNAL_STORAGE; when it is already granted, the wallpaper is set
                        // right away.
                        int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // The system asks for a rationale only after an earlier denial; then
                            // the dialog's OK button requests the permission with the same code.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            // Only the positive button requests the permission.
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery80478.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            case DialogInterface.BUTTON_NEGATIVE:
                                            default:
                                                break;
                                        }

                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // The literal 2 equals permissionRequestCode, so this result
                                // reaches the same case in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        String photoPath;
                        Intent intent = null;
                        if (shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");

                            photoPath = getPhotoPath(menuPosition);
                            if (photoPath != "") {
                                // The stream URI joins the FileAssetProvider authority with the
                                // asset path from getPhotoPath, so the provider sees the
                                // asset-relative path as the URI path. The type is image/jpeg
                                // whatever the file's extension.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://brasano.smokey.eye.makeup.app.provider.FileAssetProvider/" + photoPath));
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                // A blank photo entry cancels sharing: the intent becomes null and
                                // nothing starts.
                                intent = null;
                            }
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The system sends this broadcast when the wallpaper changes; the receiver shows a toast
        // only for writes started here.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        if (viewMode == -1) {
            viewMode = LayoutPreferences.getViewMode(this);
        }

        setToolbarTitle(R.string.Gallery80478_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // thumbnailSize starts at a third of the shorter side. columnCount is how many such
            // cells fit across, rounded up, and the final size divides the width evenly. Portrait
            // 1080x1920: min(360,640)=360, 1080/360=3 columns, size 360. Landscape 1920x1080: 360,
            // 1920/360=5, but 5 < 5.33 so 6 columns, size 1920/6=320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // Tells the RecyclerView that adapter changes never alter its own size, so it can skip
            // relaying itself out.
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

            // The adapter is created after thumbnailSize is final, because its view holders size
            // their image views from it.
            photoAdapter = new PhotoAdapter(this);
            if (layoutType == 1) {
                // Only the grid layout gets the 4.0 spacing decoration between cells.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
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
        // This unregister pairs with the registerReceiver call in onCreate; skipping it would
        // leave the receiver registered after the activity is gone.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 2 is the wallpaper storage request. An empty result array or a denial leaves the
        // wallpaper unset, and other codes go to the base class.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
    protected void setContentView() {
        // onCreate looks up the recycler view in this layout; if it is absent, the grid setup is
        // skipped.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds the index photo list to grid cells, one cell per entry of the index-files array, and
     * loads each thumbnail through the shared ThumbnailCache.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private ThumbnailCache thumbnailCache = null;
        private Context context;
        private final LayoutInflater inflater;

        int photoArrayId = R.array.Gallery80478_photo_index_files;
        Resources resources = getResources();
        /**
         * The array is read once, when the adapter is constructed, so its length fixes
         * getItemCount for the adapter's lifetime.
         */
        String[] photoFileList = resources.getStringArray(photoArrayId);
        
        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.thumbnailCache = ThumbnailCache.getInstance(context);
        }

        public final int getItemCount() {
            return photoFileList.length;
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder viewThumbHolder, int localPosition) {
            final PhotoAdapter.PhotoViewHolder holder = (PhotoAdapter.PhotoViewHolder) viewThumbHolder;

            if (holder != null && holder.thumbnail != null) {
                // Thumbnails come from the index-files array, under the same asset folder as the
                // full photos.
                String photoSource = "Gallery80478/gallery_568154_182190_80478/" + photoFileList[localPosition];
                ThumbnailLoadTask loadTask = new ThumbnailLoadTask(holder.thumbnail, photoSource);
                // The tag is set before the cache lookup and cleared only when the cache returns a
                // bitmap at once, so a view keeps this source tag only when no bitmap was
                // available right away.
                holder.thumbnail.setTag(photoSource);
                BitmapDrawable thumbnail = thumbnailCache.getBitmap(photoSource, loadTask);
                if (thumbnail != null) {
                    holder.thumbnail.setImageDrawable(thumbnail);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view);
        }

        // Provide a reference to views for each data item
        public final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail;

            public PhotoViewHolder(View itemView) {
                super(itemView);

                thumbnail = null;
                itemView.setOnClickListener(this);
                // The context menu is registered only if at least one of its actions is available.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail into a thumbnailSize square, so the columns fill the
                    // width computed in onCreate.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            public final void onClick(View view) {
                int position = getAdapterPosition();

                try { // the content activity is looked up at runtime
                    Class contentActivity = Class.forName("brasano.smokey.eye.makeup.app.Gallery80478_Content");
                    Intent intent = new Intent(Gallery80478.this, contentActivity);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The grid position travels as the index_position extra; CLEAR_TOP closes any
                    // activities above an existing instance of the content activity.
                    intent.putExtra("index_position", position);

                    ActivityLauncher.launch(Gallery80478.this, intent);
                } catch (ClassNotFoundException ex) {
                    // Without the content activity there is nothing to open.
                }
            }

            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo
                    menuInfo) {
                // Group ids 1 and 3 match the cases in onContextItemSelected, and the adapter
                // position travels as the item id.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

    }

    /**
     * Shows the success toast for a wallpaper-changed broadcast only while wallpaperPending is
     * set, then clears the flag. The chooser path never sets the flag, so a wallpaper set through
     * another app shows no toast here.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }

        }
    }
}

/*
 * Shows a grid of thumbnails for images bundled in the app's assets, opens a detail screen when
 * one is tapped, and offers a long-press menu to set an image as wallpaper or share it. onCreate
 * sizes square thumbnails from the display, picks the layout manager and attaches a PhotoAdapter,
 * which maps each position to an asset path and asks ThumbnailCache for its bitmap. Menu items
 * carry the adapter position as their item id and the action as their group id; the wallpaper
 * action first checks WRITE_EXTERNAL_STORAGE, remembers the position, and resumes in
 * onRequestPermissionsResult. On old devices the asset is streamed straight into WallpaperManager;
 * otherwise it is copied into a Pictures folder, matched or inserted in MediaStore, and handed to
 * an ACTION_ATTACH_DATA chooser. A broadcast receiver registered in onCreate and unregistered in
 * onDestroy confirms wallpaper changes that this activity started directly.
 */
package brasano.smokey.eye.makeup.app;

import android.Manifest;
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

/**
 * Extends the app's base activity, supplying its layout, toolbar, parent-navigation and analytics
 * hooks.
 */
public class Gallery80480 extends AndromoActivity {
    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static ParentReachabilityChecker parentReachabilityChecker = new ParentReachabilityChecker();
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before a permission request; the rationale dialog's listener reads it as the
     * request code, and 2 is the case handled in onRequestPermissionsResult.
     */
    int pendingPermissionRequestCode;
    /**
     * Adapter position of the long-pressed item, kept while the permission request is pending so
     * the wallpaper step can resume with it.
     */
    private int pendingMenuPosition;
    /**
     * -1 means not yet loaded; onCreate fills it from LayoutPreferences only while it still holds
     * -1.
     */
    int viewMode = -1;
    private int selectedIndex = -1;
    /**
     * Evaluated once per instance; when false no wallpaper menu item is added and setAsWallpaper
     * returns at once.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean canShare = true;
    /**
     * True only while a direct WallpaperManager.setStream call is in flight, so the receiver
     * toasts for those changes and not for wallpaper changes made by other apps or through the
     * chooser.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Stays 0 until onCreate measures the display; view holders read it for their layout params,
     * so holders must be created after onCreate has set it.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing, 0 or any other value a vertical list.
     */
    private int layoutType = 1;

    /**
     * Receives ACTION_WALLPAPER_CHANGED; the flag check and reset make it toast at most once per
     * direct set.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Binds one grid cell per entry of the index file-name array, loading thumbnails through a
     * shared cache.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private Context context;
        private final LayoutInflater inflater;
        private ThumbnailCache imageCache = null;
        
        

        /**
         * Holds one cell's thumbnail and routes taps to the detail screen and long presses to the
         * context menu.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            
            
            public PhotoViewHolder(final View v) {
                super(v);
                v.setOnClickListener(this);
                // The context menu listener is attached only when at least one menu action exists,
                // so a long press never opens a menu with only a title.
                if (canSetWallpaper || canShare) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square cell with side thumbnailSize, the width onCreate computed so the
                    // columns fill the screen width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(final View v) {
                // The adapter position is passed on unchanged as index_position for the detail
                // screen.
                final int position = getAdapterPosition();
                try {
                    // The detail activity is looked up by name at run time; if the class cannot be
                    // found the tap does nothing.
                    final Class<?> cls = Class.forName("brasano.smokey.eye.makeup.app.Gallery80480_Content");
                    final Intent intent = new Intent(Gallery80480.this, cls);
                    // With CLEAR_TOP, an existing detail activity in the task is brought forward
                    // with the activities above it cleared instead of stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery80480.this, intent);
                } catch (final ClassNotFoundException e) {
                }
            }
            
            
            @Override
            public final void onCreateContextMenu(final ContextMenu menu, View v, final ContextMenu.ContextMenuInfo menuInfo) {
                // The position goes in as the menu item id and the action as the group id (1
                // wallpaper, 3 share); onContextItemSelected decodes both.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(final Context context){
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ThumbnailCache.getInstance(context);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v);
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            if (photoViewHolder != null) {
                if (photoViewHolder.thumbnail != null) {
                    // Asset path is the gallery folder prefix plus the file name at this position
                    // in the index array.
                    final String assetName = "Gallery80480/gallery_568154_182190_80480/" + photoFileNames[position];
                    
                    final ThumbnailLoadTask loadTask = new ThumbnailLoadTask(photoViewHolder.thumbnail, assetName);
                    // The view is tagged with its asset name before the lookup; when getBitmap
                    // returns a drawable it is shown at once and the tag cleared, otherwise the
                    // tag stays and the image is left to loadTask, which holds the same view and
                    // name.
                    photoViewHolder.thumbnail.setTag(assetName);
                    final BitmapDrawable thumb = imageCache.getBitmap(assetName, loadTask);
                    if (thumb != null) {
                        photoViewHolder.thumbnail.setImageDrawable(thumb);
                        photoViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }
        
        /**
         * Field initializers run during construction, so the file names are read once per adapter;
         * getItemCount returns their count, so an empty array gives an empty grid.
         */
        int photoArrayResId = R.array.Gallery80480_photo_index_files;
        Resources resources = getResources();
        String[] photoFileNames = resources.getStringArray(photoArrayResId);

        @Override
        public final int getItemCount() {
            return this.photoFileNames.length;
        }
    }

    private Uri copyAssetToGallery(int index, boolean asWallpaper) {
        // Copy the image to Pictures
        Uri fileUri = null;

        String assetName = getAssetPath(index);
        if (assetName != "") {
            Uri uri = Uri.parse(assetName);

            if (uri != null) {
                final String fileName = uri.getLastPathSegment();
                // The extension keeps its dot: a last segment of photo.jpg gives .jpg.
                final String fileExt = fileName.substring(fileName.lastIndexOf("."));
                String baseName = fileName;
                String extension = fileExt;

                // Wallpaper copies are always named from the base wallpaper, giving wallpaper.jpg,
                // then wallpaper1.jpg and so on as copies accumulate.
                if (asWallpaper) {
                    baseName = "wallpaper";
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }

                File file = null;
                Uri destinationUri = null;

                File destinationFolder;
                // getExternalStoragePublicDirectory exists only from API 8 (Froyo); older devices
                // build the same Pictures path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Smokey Eye Makeup");
                } else {
                    destinationFolder = new File(
                            Environment.getExternalStorageDirectory()
                            + File.separator + Environment.DIRECTORY_PICTURES
                            + File.separator + "Smokey Eye Makeup");
                }
                // The folder and any missing parents are created on first use.
                if (!destinationFolder.exists()) {
                    destinationFolder.mkdirs();
                }
                String path = destinationFolder.getAbsolutePath();
                if (path != null) {
                    path = uniqueFileUri(path, baseName, extension);
                }
                if (path != null) {
                    destinationUri = Uri.parse(path);
                    if (destinationUri != null) {
                        file = new File(destinationUri.getPath());
                    }
                }
                fileUri = destinationUri;

                if (file != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // APK; a compressed asset throws an IOException, which is caught here and
                        // leaves the file uncopied.
                        copyStream(this.getResources().getAssets().openFd(assetName), file);
                        // Asks the media scanner to index the new file so gallery apps and
                        // MediaStore queries can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return fileUri;
    }

    /**
     * Maps a position to an asset path using the full-size file array; an empty entry yields an
     * empty string, which callers check before using the path.
     */
    private String getAssetPath(int index) {
        int photoArrayResId = R.array.Gallery80480_photo_files;
        Resources resources = getResources();
        String photoFileNames[] = resources.getStringArray(photoArrayResId);
        String assetName = "";
        if (!"".equals(photoFileNames[index])) {
            assetName = "Gallery80480/gallery_568154_182190_80480/" + photoFileNames[index];
        }
        return assetName;
    }

    private static String uniqueFileUri(final String directory, final String baseName, final String ext) {
        String fileName = baseName + ext;
        int fileNum = 0;
        File file = new File(directory, fileName); 
        while (file.exists()) {
            fileName = baseName + ++fileNum + ext;
            file = new File(directory, fileName); 
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies an asset into a file in 8 KB chunks; errors are logged and rethrown so the caller can
     * skip the scanner broadcast.
     */
    private static void copyStream(AssetFileDescriptor srcAfd, File dstFile) throws IOException {
        byte[] buffer = new byte[8192];
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(srcAfd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(dstFile));
            int numRead = 0;
            while ((numRead = bis.read(buffer)) != -1) {
                // Only numRead bytes are written because the final chunk is usually shorter than
                // the buffer.
                bos.write(buffer, 0, numRead);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // Closing the BufferedOutputStream flushes its buffered bytes; without it up to the
            // last 8192 bytes would never reach the file.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Sets the image at index as wallpaper: directly on old devices, otherwise through a system
     * Set as chooser with fallbacks.
     */
    private void setAsWallpaper(final int index) {
        if (!canSetWallpaper) {
            return;
        }

        // Below API 9 (Gingerbread), and when attach-data is not supported, the asset is streamed
        // into WallpaperManager; the pending flag is raised first so the change broadcast produces
        // the success toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsAttachData()) { // up to 2.2
            String assetName = getAssetPath(index);
            if (assetName != "") {
                try {
                    InputStream is = null;
                    wallpaperSetPending = true;
                    is = this.getResources().getAssets().open(assetName);
                    try {
                        WallpaperManager.getInstance(this).setStream(is);
                    } finally {
                        // The stream is closed in finally whether setStream succeeds or throws.
                        is.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (final IOException e) {
                    // Clearing the flag on failure keeps a later wallpaper change by another app
                    // from showing the success toast.
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else { // 2.3 and up
            if (!canSetWallpaper) {
                return;
            }

            String assetName = getAssetPath(index);
            if (assetName != "") {
                // canSetWallpaper is true here, so the copy is made under the wallpaper base name.
                Uri uri = copyAssetToGallery(index, canSetWallpaper);
                File file = new File(uri.getPath());
                final String filePath = file.getAbsolutePath();

                Cursor cursor = this.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                        new String[] { MediaStore.Images.ImageColumns._ID }, 
                        MediaStore.Images.ImageColumns.DATA + "=? ", 
                        new String[] { filePath }, null);

                if (cursor != null && cursor.moveToFirst()) {
                    final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                    uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    uri = null;
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (uri != null) {
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the app chosen in the chooser open the content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen app start in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                    } catch(ActivityNotFoundException ex) {
                        // When no activity can handle the chooser, a fallback screen from
                        // WallpaperSupport is shown if one exists; otherwise the asset is streamed
                        // into WallpaperManager exactly as on old devices.
                        if (WallpaperSupport.hasWallpaperFallback()) {
                            WallpaperSupport.showWallpaperFallback(this);
                        } else {
                            try {
                                if (assetName != "") {
                                    try {
                                        InputStream is = null;
                                        wallpaperSetPending = true;
                                        is = this.getResources().getAssets().open(assetName);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (final IOException ee) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (final NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The item id carries the adapter position; NO_POSITION (-1), a holder with no position,
        // is handed to the base class.
        final int position = item.getItemId();
        switch (position) {
            case RecyclerView.NO_POSITION:
                return super.onContextItemSelected(item);
            default:
                break;
        }

        switch (item.getGroupId()) {
        case 1: // Set as wallpaper
            if (canSetWallpaper) {

                // The position is stored before any permission request so
                // onRequestPermissionsResult can continue with the same item.
                pendingPermissionRequestCode = 2;
                pendingMenuPosition = position;
                
                // Check for WRITE_EXTERNAL_STORAGE permission
                if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                    // If the user denied before, a dialog explains first; OK re-requests the
                    // permission and Cancel drops the action, leaving the wallpaper unchanged.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        // Explain why the permission is needed, then request it again.
                        final String message = getString(R.string.file_save_permission_request);

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    ActivityCompat.requestPermissions(Gallery80480.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        pendingPermissionRequestCode);
                                    break;
                                default:
                                    break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(message)
                                .setPositiveButton(android.R.string.ok, dialogClickListener)
                                .setNegativeButton(android.R.string.cancel, dialogClickListener)
                                .create()
                                .show();

                    } else {

                        // No explanation needed, we can request the permission.

                        ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2);
                    }
                } else {
                    // Permission is already been granted
                    setAsWallpaper(position);
                }
            }
            return true;
        // No item in this group is added by the view holder; the selection is consumed without
        // action.
        case 2: // Print
            return true;
        case 3: // Share
            if (canShare) {
                Intent intent = null;
                // The shared Uri points at the app's FileAssetProvider authority with the asset
                // path appended, so this branch neither copies a file nor asks for storage
                // permission; the MIME type is always image/jpeg.
                if (this.canShare) {
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");

                    String assetName = getAssetPath(position);
                    if (assetName != "") {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, 
                            Uri.parse("content://brasano.smokey.eye.makeup.app.provider.FileAssetProvider/" + assetName));
                        intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
            return true;
        }
        // Group ids other than 1, 2 and 3 fall through to the base activity.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // The same title string is used for the toolbar in onCreate.
        return getString(R.string.Gallery80480_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability is decided by the shared static checker for this activity with the string
        // material.
        return parentReachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (viewMode == -1) {
            viewMode = LayoutPreferences.getViewMode(this);
        }

        setToolbarTitle(R.string.Gallery80480_activity_title);
        recyclerView = findViewById(
                R.id.recycler);

        if (recyclerView != null) {
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // For a 1000x1600 display: min(333, 533) gives 333, 1000/333 gives 3 columns, 3 is
            // less than 3.003 so columns become 4, and the final size is 1000/4 = 250. For
            // 1080x1920 the columns stay 3 at 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;

            // Round the column count up so the thumbnails fill the whole width
            if (columnCount < ((double)display.getWidth() / thumbnailSize)) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // The grid uses the column count computed above, so every row fills the screen
                    // width.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new PhotoAdapter(this);

            // Spacing of 4.0 is added only in grid mode.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // ----------------------------------------------------------------------------------------
        // start ads

        AdLoader.load(
                this,
                findViewById(R.id.contentAdLayout)
        );

        // end ads
        // ----------------------------------------------------------------------------------------
    } // end onCreate

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code 2 used by the wallpaper menu action.
            case 2: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the wallpaper action with the position saved when the menu item was
                    // chosen; a denied or cancelled request does nothing.
                    setAsWallpaper(pendingMenuPosition);
                }
                return;
            }
            default:
                // Other request codes go to the base activity.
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
    protected void setContentView() {
        // The base activity calls this hook to set the content layout holding the recycler and the
        // ad container.
        setContentView(R.layout.photo_index_main);
    }
}

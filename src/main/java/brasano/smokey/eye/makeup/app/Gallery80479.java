/*
 * Shows a grid of photo thumbnails bundled in the app's assets; tapping one opens a detail screen,
 * and long-pressing offers a menu to set it as wallpaper or share it. onCreate sizes the
 * thumbnails from the display and attaches GalleryAdapter, whose ThumbnailHolder handles taps and
 * builds the context menu. onContextItemSelected then acts on the chosen item. The wallpaper
 * action checks storage permission first, saves the position in pendingItemId, and resumes through
 * onRequestPermissionsResult into setAsWallpaper. setAsWallpaper either copies the photo to public
 * storage for an attach-data chooser or writes it directly through WallpaperManager. The
 * wallpaperPending flag links that direct write to WallpaperReceiver, which is registered in
 * onCreate and unregistered in onDestroy.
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
 * The grid and the wallpaper and share actions all index photos by adapter position, which is used
 * against two resource arrays that must list the same photos in the same order.
 */
public class Gallery80479 extends AndromoActivity {
    /**
     * Built in onCreate only when the layout has a recycler view, so it stays null otherwise.
     */
    GalleryAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    int viewMode = -1;
    private int initialPosition = -1;
    /**
     * Computed once per instance; it decides whether the wallpaper menu item appears and whether
     * setAsWallpaper does anything.
     */
    private boolean wallpaperSupported = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by
     * WallpaperReceiver, so the success toast appears only for changes this activity started.
     */
    private boolean wallpaperPending = false;

    /**
     * Set to 2 before the rationale dialog, whose listener reads it; onRequestPermissionsResult
     * only resumes the wallpaper action for code 2.
     */
    private int permissionRequestCode;

    /**
     * Kept in a final field so onDestroy unregisters the same instance that onCreate registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private static final AndromoActivity.ParentReachabilityChecker parentReachabilityChecker = new AndromoActivity.ParentReachabilityChecker();
    /**
     * Side length in pixels of each square thumbnail, derived in onCreate before any holder is
     * created.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout with spacing; 0 or any other value selects a single-column list.
     */
    private int layoutMode = 1;

    /**
     * Maps a position in the full-size photo array to its asset path under the gallery folder, or
     * returns an empty string when that entry is blank; a position outside the array throws.
     */
    private String getPhotoAssetPath(int position) {
        String value = "";

        String[] photoFiles = getResources().getStringArray(R.array.Gallery80479_photo_files);

        if (!"".equals(photoFiles[position])) {
            value = "Gallery80479/gallery_568154_182190_80479/" + photoFiles[position];
        }

        return value;
    }

    private static String uniqueFilePath(String destinationPath, String baseName, String ext) {
        String newName = baseName + ext;
        File tmpFile = new File(destinationPath, newName);

        int count = 0;
        while (tmpFile.exists()) {
            count++;
            newName = baseName + count + ext;
            tmpFile = new File(destinationPath, newName);
        }
        return "file://" + destinationPath + File.separator + newName;
    }

    /**
     * Copies one bundled photo into a Pictures subfolder on external storage and returns a file
     * URI for the copy, or null when the asset entry is blank; setAsWallpaper uses the copy.
     */
    private Uri copyPhotoToStorage(int position, boolean isWallpaper) {
        Uri uri = null;
        File outFile = null;
        String sourcePath, ext, fileName;
        String assetPath = getPhotoAssetPath(position);
        if (assetPath != "") {
            // The asset path is parsed only so its last path segment can serve as the source file
            // name.
            uri = Uri.parse(assetPath);
            if (uri != null) {
                sourcePath = uri.getLastPathSegment();
                // The extension is taken from the last dot, e.g. "look.png" gives ".png".
                ext = sourcePath.substring(sourcePath.lastIndexOf("."));
                // Wallpaper copies share the base name "wallpaper", so repeated saves become
                // wallpaper1, wallpaper2 and so on.
                if (isWallpaper) {
                    fileName = "wallpaper";
                    if (sourcePath == null || "".equals(sourcePath)) {
                        ext = ".jpg";
                    } else {
                        ext = sourcePath.substring(sourcePath.lastIndexOf("."));
                    }
                } else {
                    fileName = sourcePath;
                    if (sourcePath == null || "".equals(sourcePath)) {
                        fileName = "image";
                        ext = ".jpg";
                    }
                }

                File outDir;
                // From API 8 the public Pictures directory is asked for directly; older builds
                // build the same path from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Smokey Eye Makeup");
                } else {
                    outDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Smokey Eye Makeup");
                }

                // Creates the folder and any missing parents so uniqueFilePath probes, and the
                // copy writes into, an existing directory.
                if (!outDir.exists()) {
                    outDir.mkdirs();
                }
                String destinationPath = outDir.getAbsolutePath();

                if (destinationPath != null) {
                    destinationPath = uniqueFilePath(destinationPath, fileName, ext);
                }

                if (destinationPath != null) {
                    uri = Uri.parse(destinationPath);
                    if (uri != null) {
                        outFile = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }

                if (outFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; otherwise it throws an IOException, which is caught below.
                        copyAsset(getResources().getAssets().openFd(assetPath), outFile);
                        // Asks the media scanner to index the copy so it appears in gallery apps
                        // and can be found by the MediaStore query in setAsWallpaper.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return uri;
    }

    /**
     * Streams the asset into the file in 8 KB chunks and closes both streams in finally, input
     * first, rethrowing any IOException so the caller's catch handles it.
     */
    private static void copyAsset(AssetFileDescriptor sourceFd, File destFile) throws IOException {
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            byte[] buf = new byte[8192];

            in = new BufferedInputStream(sourceFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int c;
            // read returns -1 at the end and otherwise the byte count, e.g. a 20000-byte asset is
            // written as 8192, 8192 and 3616 bytes.
            while ((c = in.read(buf)) != -1) {
                out.write(buf, 0, c);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Takes one of two routes: on API 9+ or where attach-data is supported, it copies the photo to
     * storage, finds or creates a MediaStore entry and offers a "set as" chooser; otherwise it
     * streams the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperSupported) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsAttachData()) {
                if (wallpaperSupported) {
                    Uri resultUri = null;
                    String assetPath = getPhotoAssetPath(position);
                    Uri imageUri;
                    if (assetPath != "") {
                        // wallpaperSupported is true inside this branch, so the copy is named as a
                        // wallpaper file.
                        imageUri = copyPhotoToStorage(position, wallpaperSupported);
                        File attachment = new File(imageUri.getPath());
                        String path = attachment.getAbsolutePath();
                        // Looks for a MediaStore row whose DATA column equals the copy's absolute
                        // path, e.g. one the media scanner already created.
                        Cursor c = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] { path }, null);

                        if (c != null && c.moveToFirst()) {
                            int _id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                            resultUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(_id));
                        } else {
                            // If the scanner has not indexed the file yet, a row is inserted with
                            // just its path so there is a content URI to hand over.
                            if (attachment.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, path);
                                resultUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (c != null) {
                            c.close();
                        }

                        if (resultUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(resultUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let whichever app the user picks read the content
                            // URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // Reached when no app handles ATTACH_DATA: a platform fallback is
                                // shown if one exists, otherwise the wallpaper is written
                                // directly.
                                if (WallpaperSupport.hasWallpaperFallback()) {
                                    WallpaperSupport.showWallpaperFallback(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // Raised before the write so the wallpaper-changed
                                                // broadcast that follows produces the success toast.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(assetPath);
                                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                                try {
                                                    // setStream reads the whole stream; the finally
                                                    // block closes it even when setting fails.
                                                    manager.setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e1) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Devices below API 9 without attach-data support get the photo written straight
                // to the wallpaper.
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(is);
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
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery80479_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label reported to the base activity's analytics.
        return "Photo Index";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register wallpaper change receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the view is built so a wallpaper change can be reported at any time
        // while the activity exists.
        registerReceiver(wallpaperReceiver, filter);

        // -1 acts as "not set", so the layout preference supplies the view mode.
        if (viewMode == -1) {
            viewMode = LayoutPreferences.getViewMode(this);
        }

        setToolbarTitle(R.string.Gallery80479_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Worked example for a 1000x1500 display: min(333, 500) gives 333, then 1000 / 333 = 3
            // columns, which is rounded up to 4 because 1000 / 333.0 is slightly above 3, and the
            // thumbnail becomes 1000 / 4 = 250.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up whenever the width is not an exact multiple of the first
            // size, so the recomputed size below fills the width exactly.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }

            thumbnailSize = display.getWidth() / columnCount;

            // The item count comes from a fixed resource array, so item changes never resize the
            // recycler view.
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

            adapter = new GalleryAdapter(this);

            if (layoutMode == 1) {
                // Only the grid gets spacing between cells.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        // Runs whether or not the recycler view was found.
        AdLoader.load(this, findViewById(R.id.contentAdLayout));

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected boolean isParentReachable() {
        return parentReachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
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
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Long-pressed items carry their adapter position as the item id and the action as the group
     * id: 1 for wallpaper, 3 for share. Anything else, including NO_POSITION, goes to the base
     * class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        final int itemId = item.getItemId();

        if (itemId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperSupported) {
                        // The position is saved so the permission callback can finish the action
                        // after the user answers.
                        permissionRequestCode = 2;
                        pendingItemId = itemId;
                        // Storage write access is needed because setAsWallpaper copies the photo
                        // into public Pictures before offering it.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // The rationale dialog asks for permission only on OK; on cancel
                            // nothing happens and pendingItemId is left unused.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery80479.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // Cancel
                                                break;
                                        }
                                    }

                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Permission is already held, so the wallpaper is set immediately.
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;

                case 2:
                    // No menu item with group 2 is ever added, so this case only reports the item
                    // as handled.
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent sharingIntent = null;
                        if (shareEnabled) {
                            sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("image/jpeg");
                            String assetPath = getPhotoAssetPath(itemId);
                            if (assetPath != "") {
                                // The share points a content URI with the asset provider authority
                                // at the asset path, so the receiving app reads the bundled file
                                // without a copy or storage permission.
                                sharingIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://brasano.smokey.eye.makeup.app.provider.FileAssetProvider/"
                                                + assetPath)); // Read files from assets
                                sharingIntent = Intent.createChooser(sharingIntent, getString(R.string.share_using));
                            } else {
                                // A blank asset entry means nothing is launched, though the item
                                // is still reported as handled.
                                sharingIntent = null;
                            }
                        }

                        if (sharingIntent != null) {
                            startActivity(sharingIntent);
                        }
                    }
                    break;

                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Inner class, so it reads the activity's thumbnailSize, wallpaperSupported and shareEnabled;
     * its items come from the thumbnail array and its images from the shared ThumbnailCache.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter {
        private Context context;
        private final LayoutInflater inflater;
        int photoArrayId;
        Resources resources;
        String[] photoFiles;
        private ThumbnailCache imageCache = null;

        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailHolder(View view) {
                super(view);
                view.setOnClickListener(this);

                // The context menu listener is attached only when at least one action is enabled,
                // so otherwise a long press shows no menu.
                if (wallpaperSupported || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is forced to a square of the size computed in onCreate, so
                    // the columns fill the screen width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View v) {
                final int position = getAdapterPosition();
                Class c = null;
                Intent intent = null;

                try {
                    // The switch has only a default case, so every position opens the same content
                    // activity; the class is looked up by name, and if it is missing the tap does
                    // nothing.
                    switch (position) {
                        default:
                            c = Class.forName("brasano.smokey.eye.makeup.app.Gallery80479_Content");
                            intent = new Intent(Gallery80479.this, c);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            // Tells the content activity which photo was tapped.
                            intent.putExtra("index_position", position);
                    }
                } catch (ClassNotFoundException e) {
                    // Content activity is not available in this application
                }

                if (intent != null) {
                    ActivityLauncher.launch(Gallery80479.this, intent);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                final int adapterPosition = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperSupported) {
                    // The adapter position is stored as the item id; onContextItemSelected reads
                    // it back with getItemId.
                    menu.add(1, adapterPosition, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, adapterPosition, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        public GalleryAdapter(Context context) {
            photoArrayId = R.array.Gallery80479_photo_index_files;
            resources = Gallery80479.this.getResources();
            // The thumbnail list is read once here, and its length fixes the item count.
            photoFiles = resources.getStringArray(photoArrayId);
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // All adapters share one cache instance obtained from the context.
            imageCache = ThumbnailCache.getInstance(context);
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                BitmapDrawable cachedDrawable = null;
                // Thumbnails live under the same asset folder as the full photos but are named
                // from the separate index array.
                String assetPath = "Gallery80479/gallery_568154_182190_80479/" + photoFiles[position];
                ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask(thumbnailHolder.thumbnail, assetPath);

                // The tag marks the asset this view is waiting for; it is cleared only when the
                // cache returns a drawable at once, and on a miss the view keeps its current image
                // with the tag still set.
                thumbnailHolder.thumbnail.setTag(assetPath);
                cachedDrawable = imageCache.getBitmap(assetPath, thumbnailLoadTask);

                if (cachedDrawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(cachedDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(v);
        }
    }

    /**
     * Receives every wallpaper change on the device but toasts only while wallpaperPending is set,
     * then clears the flag so each direct write gets at most one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Adapter position of the photo waiting for the storage permission answer.
     */
    private int pendingItemId;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array, as when the request is interrupted, or a denial leaves
                // the wallpaper unset without any message.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                break;
            }
            default: {
                // Other request codes go to the base activity unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}

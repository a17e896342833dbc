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
import android.provider.MediaStore.Images;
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

public class Gallery80481 extends AndromoActivity {

  PhotoAdapter adapter;

  /**
   * User's setting for gallery layout.
   */
  int gallerySetting = -1;

  /**
   * Sentinel value indicating that the gallery setting has not been loaded yet.
   */
  private static final int GRID_LAYOUT_AUTO = -1;

  /**
   * Column count setting; not read at present.
   */
  private int columnCountSetting = -1;

  /**
   * Flag: Should we add a wallpaper context menu item?
   */
  private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

  /**
   * Flag: Should we add a share context menu item?
   */
  private boolean shareEnabled = true;

  /**
   * Request code used when asking for the storage permission from the rationale dialog.
   */
  int pendingRequestCode;

  /**
   * Pending item id for save dangerous permission request.
   */
  private int pendingItemId;

  /**
   * Helper instance to determine reachability.
   */
  private static AndromoActivity.ParentReachabilityChecker parentReachabilityChecker =
      new AndromoActivity.ParentReachabilityChecker();

  /**
   * Flag: is there a pending wallpaper action?
   */
  private boolean wallpaperPending = false;

  /**
   * Intent broadcast receiver for set_wallpaper confirmation.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

  /**
   * RecyclerView
   */
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;

  /**
   * Thumbnail image dimensions.
   */
  private int thumbnailSize = 0;

  /**
   * Number of grid columns.
   */
  private int columnCount = 0;

  /**
   * Layout mode of the recycler view.
   */
  private int layoutMode = 1; // 0 = List, 1 = Grid

  /**
   * Determines if the recommended parent activity is reachable on this device.
   *
   * @return True if the parent activity is found and system access to start it is possible.
   */
  @Override
  protected boolean isParentReachable() {
    return parentReachabilityChecker.isReachable(this, "material");
  }

  @Override
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return this.getString(R.string.Gallery80481_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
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
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean result = true;
    // if any options are changed, items in list should be rebuilt!

    int photoIndex = item.getItemId();
    // The item id carries the adapter position set in onCreateContextMenu. A value of -1 means the
    // holder had no position, and such items go to the superclass.
    if (photoIndex != RecyclerView.NO_POSITION) {
      // The group ids match those used in onCreateContextMenu: 1 for wallpaper and 3 for share.
      switch (item.getGroupId()) {
        case 1:
          if (wallpaperEnabled) {
            // Request code 2 and the pending photo are stored before any permission request.
            // onRequestPermissionsResult only knows which photo to use through pendingItemId.
            pendingRequestCode = 2;
            this.pendingItemId = photoIndex;
            // If the permission is already granted, the wallpaper is set at once. Otherwise the
            // grant is handled later in onRequestPermissionsResult under request code 2.
            if (ContextCompat.checkSelfPermission(Gallery80481.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
              this.setAsWallpaper (photoIndex);
            } else {
              if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery80481.this,
                      Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                CharSequence message = getString(R.string.file_save_permission_request);
                // Only the positive button asks for the permission. Any other button dismisses the
                // dialog without a request, and nothing is set.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                      case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery80481.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            pendingRequestCode);
                        break;
                      default:
                        break;
                    }
                  }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog alert = builder.setMessage(message)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener).create();
                alert.show();
              } else {
                // The literal 2 must stay equal to pendingRequestCode and the case in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(Gallery80481.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
              }
            }
          }
          break;

        case 3:
          if (shareEnabled) {
            Intent intent = null;
            if (shareEnabled) {
              intent = new Intent(Intent.ACTION_SEND);
              intent.setType("image/jpeg");
              String assetPath = this.getAssetPath(photoIndex);
              if (assetPath != "") {
                intent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse ("content://brasano.smokey.eye.makeup.app.provider.FileAssetProvider/"
                            + assetPath));
                intent = Intent.createChooser(intent,
                    getString(R.string.share_using));
              } else {
                intent = null;
              }
            }
            if (intent != null) {
              this.startActivity(intent);
            }
          }
          break;

        case 2:
          // Not used at present.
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
  protected void setContentView() {
    setContentView (R.layout.photo_index_main);
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    // Register a BroadcastReceiver for android.intent.action.WALLPAPER_CHANGED
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // The receiver is registered in onCreate and unregistered in onDestroy. These two calls must
    // stay paired on the same lifecycle pair.
    registerReceiver(wallpaperReceiver, filter);

    // The setting is read from preferences only while it still holds the sentinel value, so it is
    // loaded once per instance.
    if (gallerySetting == GRID_LAYOUT_AUTO) {
      gallerySetting = LayoutPreferences.getViewMode(this);
    }

    setToolbarTitle(R.string.Gallery80481_activity_title);

    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      // Calculate the optimal number of columns and thumbnail size for the current device screen.
      Display display =
          ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Each cell is a third of the shorter screen side at first. For 1000 x 1800 that is min(333,
      // 600) = 333.
      thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

      // Integer division truncates, so a partial column is dropped here and added back below. For
      // 1000 / 333 the result is 3, but 1000 / 333.0 is about 3.003, so the count rises to 4. The
      // width is then split evenly, giving 1000 / 4 = 250 px per cell. For 1080 x 1920 no rounding
      // occurs: 3 columns of 360.
      columnCount = display.getWidth() / thumbnailSize;
      if (columnCount < (double) display.getWidth() / thumbnailSize) {
        columnCount++;
      }

      // Recalculate thumbnail size to fill the available screen width evenly.
      thumbnailSize = display.getWidth() / columnCount;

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
      }
      recyclerView.setLayoutManager (layoutManager);

      // The adapter is created only after thumbnailSize is final, because each view holder sizes
      // its thumbnail from that field.
      adapter = new PhotoAdapter(this);
      // Spacing is added only in grid mode. The list layout gets no decoration.
      if (layoutMode == 1) {
        recyclerView.addItemDecoration(
          new GridSpacingDecoration(this, 4f));
      }
      recyclerView.setAdapter(adapter);
    }

    // Load content ad.
    AdLoader.load(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // unregister BroadcastReceiver
    unregisterReceiver(wallpaperReceiver);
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
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[],
                                         int[] grantResults) {
    switch (requestCode) {
      case 2: {
        // A cancelled request delivers an empty results array, so the length check comes before
        // reading the first entry.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          this.setAsWallpaper(this.pendingItemId);
        }
        return;
      }

      default:
        super.onRequestPermissionsResult (requestCode, permissions, grantResults);
    }
  }

  /**
   * Get asset path for full image at supplied position.
   */
  private String getAssetPath(int position) {
    String assetPath = "";
    String[] photoFilesArray =
        this.getResources().getStringArray (R.array.Gallery80481_photo_files);

    // Append file name to output path.
    if (!"".equals(photoFilesArray[position])) {
      // Position is an adapter position and indexes the full-image array, which must stay aligned
      // with the thumbnail array used by the adapter.
      assetPath = "Gallery80481/" + "gallery_568154_182190_80481/"
                  + photoFilesArray[position];
    }
    return assetPath;
  }

  /**
   * <p>Helper method to copy the image asset corresponding to the supplied index to a folder in
   * the external public picture directory and announce it to the media scanner.
   * </p>
   * @return Uri to copied file location.
   */
  private Uri exportImageUri(final int photoIndex,
                             final boolean forWallpaperUse) {
    String assetPath = "";
    Uri resultUri = null;
    String tempParentPath = "";
    String tempName = "";

    String tempFileName = null;
    String tempFileExt = null;

    File tempFile = null;

    assetPath = this.getAssetPath(photoIndex);
    if (assetPath != "") {
      // Determine if the photo index-based uri is valid.
      resultUri = Uri.parse(assetPath);
      if (resultUri != null) {
        String filePath = resultUri.getLastPathSegment();
        // The extension keeps its leading dot; "a.jpg" gives ".jpg".
        String extension = filePath.substring(filePath.lastIndexOf("."));
        // Every call in this class passes true. Exported files are therefore named "wallpaper",
        // "wallpaper1", and so on, with the asset's extension.
        if (forWallpaperUse) {
          tempName = "wallpaper";
          tempFileName = tempName;
          if ((filePath != null) && (!"".equals(filePath))) {
            // Use original extension.
            tempFileExt = filePath.substring(filePath.lastIndexOf("."));
          } else {
            // Default to JPG.
            tempFileExt = ".jpg";
          }
        } else {
          if ((filePath != null) && (!"".equals(filePath))) {
            // Keep the original name and extension.
            tempFileName = filePath;
            tempFileExt = extension;
          } else {
            tempName = "image";
            tempFileName = tempName;
            // Default to JPG.
            tempFileExt = ".jpg";
          }
        }

        // Prepare the image parent directory.
        File tempParentFile;
        // The public pictures directory API exists from Froyo onward. Older releases build the
        // same Pictures/"Smokey Eye Makeup" path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          tempParentFile =
                    new File (Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Smokey Eye Makeup");
        } else {
          tempParentFile =
                    new File (Environment
                    .getExternalStorageDirectory()
                        + File.separator + Environment.DIRECTORY_PICTURES
                        + File.separator +
                        "Smokey Eye Makeup");
        }
        if (!tempParentFile.exists()) {
          tempParentFile.mkdirs();
        }

        tempParentPath = tempParentFile.getAbsolutePath();
        String exportPath = tempParentPath;
        if (exportPath != null) {
          // Construct unique file path.
          exportPath = makeUniqueFilePath(tempParentPath, tempFileName, tempFileExt);
        }

        // Determine if content source and destination is accessible.
        if (exportPath != null) {
          resultUri = Uri.parse (exportPath);
          if (resultUri != null) {
            tempFile = new File (resultUri.getPath());
          }
        } else {
          resultUri = null;
        }
        if (tempFile != null) {

          try {
            copyStream (
                this.getResources().getAssets().openFd(assetPath), tempFile);

            // Send broadcast about new file.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));

          } catch (IOException ex) {
            ex.printStackTrace();
          }
        }
      }
    }
    return resultUri;
  }

  /**
   * Helper method to generate a non-existing, unique file path.
   *
   * @param parentDirectory Directory in which to place new file.
   * @param fileName Base name.
   * @param extension File extension (with dot prefix).
   * @return The complete URI of the file.
   */
  private static String makeUniqueFilePath(final String parentDirectory,
                                           final String fileName,
                                           final String extension) {
    int suffix = 0;
    String candidate = "";

    // Generate the first candidate file name.
    candidate = fileName + extension;

    // Inspect the directory to determine if the name is already in use.
    File file = new File (parentDirectory, candidate);
    // Numbered names are tried until one is free. If "wallpaper.jpg" and "wallpaper1.jpg" exist,
    // the file becomes "wallpaper2.jpg". Existing files are never overwritten.
    while (file.exists()) {
      suffix++;
      candidate = fileName + suffix + extension;
      file = new File (parentDirectory, candidate);
    }

    // Use the current candidate.
    return "file://" + parentDirectory
        + File.separator + candidate;
  }

  /**
   * Copies all the data from the given asset file descriptor to the given file,
   * overwriting the file's contents.
   */
  private static void copyStream (final AssetFileDescriptor inputSourceFd,
                                  final File file) throws IOException {
    InputStream inputSourceStream = null;
    OutputStream outputSourceStream = null;

    try {
      final int bufferSize = 8192; // 8KB

      byte[] bytes = new byte [bufferSize];

      // open content streams
      inputSourceStream = new BufferedInputStream (inputSourceFd.createInputStream());
      outputSourceStream = new BufferedOutputStream (new FileOutputStream (file));

      // stream operation: copy data
      while (true)
      {
        // The return value is the number of bytes actually read. Only that many are written, and
        // -1 marks the end of the asset.
        final int bytesReadCount = inputSourceStream.read (bytes);
        if (bytesReadCount == -1)
          break;
        outputSourceStream.write (bytes, 0, bytesReadCount);
      }

      // close (commit) the streams
      inputSourceStream.close();
      // Each stream is set to null after closing so the finally block does not close it again.
      // Closing the buffered output flushes it, so a failed final write surfaces as an IOException
      // here and is rethrown.
      inputSourceStream = null;
      outputSourceStream.close();
      outputSourceStream = null;
    }
    catch (final IOException e) {
      e.printStackTrace();
      throw e;
    }
    finally {
      // make sure all the streams are closed
      try {
        if (inputSourceStream != null) {
          inputSourceStream.close();
        }
        if (outputSourceStream != null) {
          outputSourceStream.close();
        }
      } catch (final IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Sets the photo at the supplied position as wallpaper, either through a chooser for the
   * exported image or directly through the WallpaperManager.
   */
  private void setAsWallpaper(final int position) {
    Intent intent = null;
    Uri photoUri = null;

    if (wallpaperEnabled) {
      // Gingerbread and later, or native support, use the chooser flow with a media store URI.
      // Other devices write the asset straight to the WallpaperManager.
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) ||
          (WallpaperSupport.supportsAttachData())) {
        if (wallpaperEnabled) {
          // Export image file to external storage.
          String assetPath = this.getAssetPath (position);
          if (assetPath != "") {
            Uri imageExportUri =
                  this.exportImageUri (position, wallpaperEnabled);

            // Prepare a query against the content provider to determine if the photo is registered.
            File imageFile = new File (imageExportUri.getPath());
            String absolutePath = imageFile.getAbsolutePath();
            Cursor cursor =
                this.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {
                      Images.Media._ID
                    }, "_data=? ", new String[] {
                      absolutePath
                    }, null);
            // An existing media store row is reused when the exported path is already registered.
            // Otherwise the file is inserted, but only if it exists on disk.
            if (cursor != null && cursor.moveToFirst()) {
              // Use a photo uri to enable content provider support.
              int tempId =
                  cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
              photoUri =
                  Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI,
                      String.valueOf(tempId));
            } else if (imageFile.exists()) {
              // Register the file and use the uri.
              ContentValues values = new ContentValues();
              values.put(Images.Media.DATA, absolutePath);
              photoUri =
                  this.getContentResolver().insert(
                      Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
              cursor.close();
            }

            if (photoUri != null) {
              // Launch a chooser to set the image.
              intent = new Intent(Intent.ACTION_ATTACH_DATA);

              // Use the determined uri.
              intent.setDataAndType(photoUri, "image/*");

              intent.putExtra("mimeType", "image/*");

              // The receiving app gets read and write access to the media store URI through these
              // grants.
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
              intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              intent =
                  Intent.createChooser(intent,
                      getString(R.string.set_as_chooser_title));
              // The chooser is started as a new task.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

              // Start the launch flow with the wallpaper chooser.
              this.getActivityTitleForAnalytics();
              try {
                startActivity(intent);
              } catch (ActivityNotFoundException ex) {
                // If no activity handles the chooser, the system wallpaper picker is opened when
                // available. Otherwise the asset is written directly.
                if (WallpaperSupport.hasWallpaperFallback()) {
                  WallpaperSupport.showWallpaperFallback(this);
                } else {
                  try {
                    if (assetPath != "") {
                            // The flag is raised before setStream so that the resulting
                            // WALLPAPER_CHANGED broadcast shows the success toast. An IOException
                            // lowers it again.
                            wallpaperPending = true;
                            InputStream imageStream =
                                    getResources().getAssets().open(assetPath);
                            WallpaperManager manager =
                                    WallpaperManager.getInstance(this);
                            try {
                              manager.setStream(imageStream);
                            } finally {
                              imageStream.close();
                            }
                            getActivityTitleForAnalytics();
                    }
                  } catch (IOException ex2) {
                    wallpaperPending = false;
                    Toast.makeText(this,
                          R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  } catch (NullPointerException npe) {
                  }
                }
              }
            }
          }
        }
      } else {
        // Set the image as a wallpaper using WallpaperManager.
        try {
          String url = this.getAssetPath (position);
          if (url != "") {
                  // The flag is set before setStream for the same reason as in the chooser
                  // fallback. It is reset when opening or writing the asset fails.
                  wallpaperPending = true;
                  InputStream imageStream = getResources().getAssets().open(url);
                  WallpaperManager manager =
                          WallpaperManager.getInstance(this);
                  try {
                    manager.setStream(imageStream);
                  } finally {
                    imageStream.close();
                  }
                  getActivityTitleForAnalytics();
          }
        } catch (IOException ex) {
          wallpaperPending = false;
          Toast.makeText(this,
                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    }
  }

  /**
   * Adapter for the photos.
   */
  public final class PhotoAdapter extends RecyclerView.Adapter {

    private ThumbnailCache imageCache = null;

    int photoFilesArrayId =  R.array.Gallery80481_photo_index_files;
    Resources resources = Gallery80481.this.getResources();
    String [] photoNames = resources.getStringArray (photoFilesArrayId);

    private Context context;
    private final LayoutInflater inflater;

    public PhotoAdapter(Context context) {
      this.context = context;
      this.inflater = LayoutInflater.from (context);

      // Obtain a reference to the singleton ImageCache.
      imageCache = ThumbnailCache.getInstance(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from (parent.getContext())
              .inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

      if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
        // This prefix must match the one in getAssetPath. Thumbnails come from the index array and
        // full images from the photo files array, so both arrays must list the same photos in the
        // same order.
        String asset = "Gallery80481/" + "gallery_568154_182190_80481/" + photoNames[position];
        ThumbnailLoadTask task = new ThumbnailLoadTask(photoViewHolder.thumbnail, asset);
        // The tag records which asset this view is waiting for. It is cleared on a cache hit, so
        // only views whose image is still loading keep a tag.
        photoViewHolder.thumbnail.setTag(asset);
        BitmapDrawable result = imageCache.getBitmap(asset, task);

        if (result != null) {
          photoViewHolder.thumbnail.setImageDrawable (result);
          photoViewHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final int getItemCount()
    {
      return( photoNames.length );
    }


    public final class PhotoViewHolder extends RecyclerView.ViewHolder
                   implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;

      public PhotoViewHolder(View view) {
        super (view);
        view.setOnClickListener(this);
        // The context menu listener is attached only when at least one menu entry would be added.
        if (wallpaperEnabled || shareEnabled) {
          view.setOnCreateContextMenuListener(this);
        }
        thumbnail = view.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Thumbnails are square, with the edge computed in onCreate from the screen width and
          // column count.
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
          thumbnail.setLayoutParams (params);
        }
      }

      @Override
      public final void onClick(View v) {
        final int position = this.getAdapterPosition();
        Class activityClass = null;

        // Launch item's detail view activity.
        try {
          activityClass =
                  Class.forName ("brasano.smokey.eye.makeup.app.Gallery80481_Content");

          Intent intent = new Intent(Gallery80481.this, activityClass);
          // The position is passed under "index_position" for the content activity. CLEAR_TOP
          // reuses that activity if it is already in the back stack.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

          // Pass launch position.
          intent.putExtra("index_position", position);

          ActivityLauncher.launch(Gallery80481.this, intent);
        } catch (ClassNotFoundException e) {
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v,
                                      ContextMenu.ContextMenuInfo menuInfo) {
        // This position may be RecyclerView.NO_POSITION (-1) while the layout changes.
        // onContextItemSelected hands such items to the superclass.
        final int position = this.getAdapterPosition();

        // Build context menu.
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
   * {@link BroadcastReceiver} used to handle android.intent.action.WALLPAPER_CHANGED.
   * <p>
   * A Toast is shown when the action is received.
   *
   */
  private final class WallpaperSetReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Indicate complete on success.
      if (wallpaperPending) {
        // The toast appears only while a wallpaper write started here is pending. The flag is then
        // reset, so later wallpaper changes from elsewhere show nothing.
        Toast.makeText(context, R.string.wallpaper_set_successfully,
            Toast.LENGTH_LONG).show();

        // Reset the flag, wallpaper is set.
        wallpaperPending = false;
      }
    }
  }
}

/*
 * Shows photo thumbnails from bundled assets in a RecyclerView grid (or list) and lets the user
 * open, share or set a photo as wallpaper. PhotoGridAdapter builds one item per entry of the
 * thumbnail name array and loads each thumbnail through ThumbnailCache, while ThumbnailViewHolder
 * starts the content activity on tap and fills a context menu whose item id is the adapter
 * position. onContextItemSelected sends that position either to a share chooser or, after a
 * storage permission check, to setAsWallpaper. setAsWallpaper either streams the asset straight to
 * WallpaperManager or exports a copy into the public Pictures folder, registers it with MediaStore
 * and offers an ATTACH_DATA chooser. WallpaperReceiver, registered in onCreate and unregistered in
 * onDestroy, shows a toast only while wallpaperSetPending is true.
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
import java.io.OutputStream;

public class Gallery80482 extends AndromoActivity

	{
	
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	PhotoGridAdapter adapter;
	

	/**
	 * -1 means not yet resolved; onCreate reads the stored preference only while the value is
	 * still -1.
	 */
	int viewMode = -1;
	
	private static AndromoActivity.ParentReachabilityChecker reachabilityChecker =
			new AndromoActivity.ParentReachabilityChecker();
		
	private int lastSelectedId = -1;

	
	/**
	 * Fixed when the activity is constructed; it decides whether the context menu offers the
	 * wallpaper item and whether setAsWallpaper does anything at all.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	/**
	 * Set to true just before a direct WallpaperManager.setStream call, and cleared either when
	 * that call fails or when WallpaperReceiver has shown its success toast.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Both stay 0 until onCreate derives them from the display size, so view holders must not be
	 * created before that computation runs.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;

	/**
	 * The layout mode to use with this activity. Possible values are:
	 * <ul>
	 *     <li>0: list-based layout</li>
	 *     <li>1: grid-based layout with square items</li>
	 * </ul>
	 * Any other value falls back to the list-based layout.
	 */
	private int layoutMode = 1;

	/**
	 * This adapter class provides the thumbnail items for the recycler view. The items are
	 * taken from a String array of photo file names; clicking an item opens the content
	 * activity at the item's position.
	 */
	public final class PhotoGridAdapter 
			extends RecyclerView.Adapter
	{
		private ThumbnailCache imageCache = null;
		private Context context;
		private final LayoutInflater inflater;
		/**
		 * The array is resolved through the outer activity's resources when the adapter is
		 * constructed, so the adapter can only be built once the activity is created.
		 */
		int photoIndexArrayId = R.array.Gallery80482_photo_index_files;
		Resources resources = getResources();
		String[] photoIndexFiles = resources.getStringArray(photoIndexArrayId);
		
		public PhotoGridAdapter(final Context context)
		{
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.imageCache = ThumbnailCache.getInstance(context);
		}

		
		@Override 
		public final int getItemCount()
		{
			// One item per thumbnail file name; these positions are later used as indexes into the
			// full-size photo array by getAssetPath, so both arrays must list the photos in the
			// same order and have at least as many full-size entries.
			return this.photoIndexFiles.length;
		}

		@Override 
		public final void onBindViewHolder(
				final RecyclerView.ViewHolder viewHolder, final int position)
		{
			String imagePath = "";
			
			// The cast holds because onCreateViewHolder only ever returns ThumbnailViewHolder
			// instances.
			ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;
			
			if ((holder != null) && (holder.thumbnail != null))
				{

				// Thumbnails live in the same asset folder that getAssetPath uses for full-size
				// photos.
				imagePath = 
						"Gallery80482/gallery_568154_182190_80482/"
								+ this.photoIndexFiles[position];
				

				ImageView thumbnailView = holder.thumbnail;
				ThumbnailLoadTask thumbnailLoadTask = 
						new ThumbnailLoadTask(thumbnailView, imagePath);
				
				// The view is tagged with its path before the cache lookup; when the cache hands
				// back a bitmap at once, the image is applied and the tag is cleared, otherwise
				// the view keeps its old drawable and the tag keeps the path.
				thumbnailView.setTag(imagePath);
				
				final BitmapDrawable thumbnail =
						this.imageCache.getBitmap(imagePath, thumbnailLoadTask);
				
				if (thumbnail != null)
					{
					thumbnailView.setImageDrawable(thumbnail);
					thumbnailView.setTag(null);
					}
					
					
				}
		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(
				final ViewGroup parent, final int viewType)
		{
			final View photoView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			
			return new ThumbnailViewHolder(photoView);
			
		}

		
		public final class ThumbnailViewHolder 
				extends RecyclerView.ViewHolder 
				implements View.OnClickListener,
						   View.OnCreateContextMenuListener 
				
		{
			ImageView thumbnail = null;
			
			/**
			 * Every holder gets a click listener, but the context menu listener only when
			 * wallpaper or sharing is enabled, so with both disabled a long press shows no menu.
			 */
			public ThumbnailViewHolder(final View itemView)
			{
				super(itemView);
				
				itemView.setOnClickListener(this);

				if (
						Gallery80482.this.wallpaperEnabled || 
						Gallery80482.this.shareEnabled)
					{
					itemView.setOnCreateContextMenuListener(this);
					}
				
				this.thumbnail = itemView.
						findViewById(R.id.thumbnail);
				
				if (this.thumbnail != null)
					{
					// Each thumbnail is sized to thumbnailSize by thumbnailSize pixels, as
					// computed in onCreate, which yields square cells whose width matches one grid
					// column.
					final LinearLayout.LayoutParams layoutParams =
							new LinearLayout.LayoutParams(
									Gallery80482.this.thumbnailSize,
									Gallery80482.this.thumbnailSize
							);
					
					this.thumbnail.setLayoutParams(layoutParams);
					}
				
				
			}
			
			@Override
			public final void onClick(final View view)
			{
				// If the holder is no longer bound, getAdapterPosition gives
				// RecyclerView.NO_POSITION (-1) and that value is what goes into the extra.
				final int index = this.getAdapterPosition();
				
				// get content activity class
				Class <?> contentActivityClass = null;
				
				try { 
					// The content activity class is looked up by name, so when the class is absent
					// the ClassNotFoundException is swallowed and the tap does nothing.
					contentActivityClass = 
							Class.forName(
									"brasano.smokey.eye.makeup.app.Gallery80482_Content");
					
					// without content activity class, we can't start 
					// the corresponding content activity
					final Intent intent = new Intent(Gallery80482.this,
							contentActivityClass);
					
					// CLEAR_TOP reuses an existing content activity in the task instead of
					// stacking a second copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					intent.putExtra("index_position", index);

					ActivityLauncher.launch(Gallery80482.this, intent);
					}				
				catch (ClassNotFoundException e)
					{
					// content activity not available; nothing to open
					}

				
			} // onClick


			
			@Override
			public final void onCreateContextMenu(ContextMenu menu, final View view,
					ContextMenu.ContextMenuInfo menuInfo) {

				// The position is stored as the menu item id and the group encodes the action (1
				// wallpaper, 3 share); onContextItemSelected reads both back from the selected
				// item.
				final int index = this.getAdapterPosition();
				
				menu.setHeaderTitle(R.string.photo_context_menu_title);


				if (Gallery80482.this.wallpaperEnabled)
				{
				menu.add(1, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (Gallery80482.this.shareEnabled)
				{
				menu.add(3, index, Menu.NONE, R.string.photo_context_menu_share);
				}
				
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean getHandleCustomWindowColor()
			{
			return false;  // no special treatment needed
			}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getActivityTitleForAnalytics()
		{
		return getString(R.string.Gallery80482_activity_title);
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getActivityTypeForAnalytics()
		{
		return "Photo Index";
		}

	@Override
	protected boolean isDetailActivity()
		{
		return false;
		}

	@Override
	protected boolean isParentReachable()
		{
		return reachabilityChecker.isReachable(this, "material");
		}

	@Override
	protected boolean isToolbarEnabled()
		{
		return true;
		}


	@Override
	public void onBackPressed()
		{
		super.onBackPressed();
		} 
	

	@Override
	public String[] getParentClassNamesArray()
		{
		return getResources().getStringArray(R.array.activity_000_classes);
		}


	@Override
	protected void onPause()
		{
		super.onPause();
		}

	@Override
	protected void onResume()
		{
		super.onResume();
		}

	@Override
	protected void onStart()
		{
		super.onStart();
		}

	@Override
	protected void onStop()
		{
		super.onStop();
		}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.wallpaperReceiver);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
		}

	@Override
	public boolean onContextItemSelected(final MenuItem item)
		{
		// Item ids for this menu are adapter positions, so getItemId returns the photo index.
		final int menuGroupId = item.getGroupId();
		final int menuItemId = item.getItemId();
		
		// NO_POSITION (-1) means the holder was unbound when the menu was built, so the selection
		// is passed to the superclass instead of acting on an invalid index.
		if (menuItemId != RecyclerView.NO_POSITION)
			{
			switch (menuGroupId)
				{
				case 1:
					{
				    if (wallpaperEnabled)
			    	{
			    	// Code 2 matches both the request made from the rationale dialog and the case
			    	// handled in onRequestPermissionsResult.
			    	this.permissionRequestCode = 2;
			    	// The index is kept in a field because the permission result arrives later in
			    	// a separate callback that carries no position.
			    	pendingItemId = menuItemId;
			    	// When the write permission is already granted, execution goes straight to
			    	// setAsWallpaper in the else branch below; otherwise the wallpaper is set only
			    	// after the permission callback reports a grant.
			    	if (ContextCompat.checkSelfPermission( 
		    				this,
		    				Manifest.permission.WRITE_EXTERNAL_STORAGE) 
		    				!= PackageManager.PERMISSION_GRANTED) 
			    		{
						if (ActivityCompat.shouldShowRequestPermissionRationale(
								this,
			    				Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
								{
			    			// Show an explanation to the user *asynchronously* -- don't
			    			// block this thread waiting for the user's response! After the
			    			// user sees the explanation, try again to request the permission.
			    			
			    			final String messageString = 
			    					this.getString(
			    							R.string.file_save_permission_request);
			    			
				    		final DialogInterface.OnClickListener listener
				    		= new DialogInterface.OnClickListener()
							{
							@Override
							public final void onClick(
									final DialogInterface newDialog,
									final int which)
							{
								// Only the positive button triggers the request; Cancel closes the
								// dialog and the wallpaper is not set.
								switch (which)
									{
									case DialogInterface.BUTTON_POSITIVE:
										{
							    		ActivityCompat.requestPermissions(
							    			Gallery80482.this,
						    				new String[]{
								    			Manifest.permission.WRITE_EXTERNAL_STORAGE},
								    		Gallery80482.this.permissionRequestCode);
							    			
										break;
										}
										
									default:
										break;
									}	
							}	// onClick
							};
						
							new AlertDialog.Builder(this)
					 		.setMessage(messageString)
					 		.setPositiveButton(android.R.string.ok, listener)
					 		.setNegativeButton(android.R.string.cancel, listener)
					 		.create()
					 		.show();
			    			
								
								} 
			    	else {
			    		// No explanation needed, we can request the permission.
			    		ActivityCompat.requestPermissions(
			    				this, 
			    				new String[]{
			    						Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			    		} 
					} 
				else	// sufficient permissions available
					{
					// Permission is already held, so the wallpaper is applied immediately with the
					// selected position.
					this.setAsWallpaper(menuItemId);
					}
					

			    	}
					
					break;
					} // case wallpaper
					
				// No menu item is ever added with group 2, but a selection here is still reported
				// as consumed.
				case 2:
					{
					break;
					}
					
				case 3:
					{
					if (shareEnabled)
						{
						Intent shareIntent = null;
							if (this.shareEnabled)
						{
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						// Example: for an entry "x.jpg" this yields
						// "Gallery80482/gallery_568154_182190_80482/x.jpg", and the same relative
						// path is appended to the provider authority below.
						String photoFilePath = getAssetPath(menuItemId);
	
						// An empty entry in the photo array leaves shareIntent null, so nothing is
						// started.
						if (!"".equals(photoFilePath))
						{
						// The receiving app reads the image through the app's asset content
						// provider, addressed by the asset's relative path, so no file has to be
						// copied for sharing.
						shareIntent.putExtra(
								Intent.EXTRA_STREAM,
								Uri.parse(
									"content://brasano.smokey.eye.makeup.app." +
									"provider.FileAssetProvider/" +
									photoFilePath));
						
						shareIntent = Intent.createChooser(
								shareIntent, 
								this.getString(R.string.share_using));
						
					    	
						}
					    else
					    	{
					    	shareIntent = null;
					    	}

					    }
					
						if (shareIntent != null)
							{
							startActivity(shareIntent);
							}
						
						}
					
					break;
					}
					
			
				default:
					return super.onContextItemSelected(item);
				}
			
	        // Reached for groups 1, 2 and 3; the default branch has already returned, so only
	        // these groups count as handled here.
	        return true;
			}
		else
			{
			return super.onContextItemSelected(item);
			}
					
		}
	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
		{
		return super.onOptionsItemSelected(item);
		}


	
	private class WallpaperReceiver extends BroadcastReceiver
 {
		@Override
		public final void onReceive(
				final Context context, final Intent intent
		)
		{
			// ACTION_WALLPAPER_CHANGED can also come from other apps, so the toast is shown only
			// while a wallpaper set started here is pending, and the flag is reset so a later
			// change shows nothing.
			if (Gallery80482.this.wallpaperSetPending)
				{
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				
				Gallery80482.this.wallpaperSetPending = false;
				}
		}
 }
	

	int permissionRequestCode;
	private int pendingItemId;
	// This method is called when the user makes a selection on the pop-up
	// asking for permissions to write to / read from the SD card.
	@Override
	public void onRequestPermissionsResult(int requestCode,
	        String permissions[], int[] grantResults) {
	    switch (requestCode) {
	        // Returning inside this case keeps the superclass from also handling the wallpaper
	        // request; if the result arrays are empty or the first result is a denial, nothing
	        // happens.
	        case 2:
	        	{
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

	                // The user has granted us permission to write to the SD card:
	                // set the wallpaper the user selected
	            	this.setAsWallpaper(pendingItemId);

	            }
	            	
	            return;
	        	}
	    
	        default:
	        	{
	    		super.onRequestPermissionsResult(
	    				requestCode, permissions, grantResults);
	        	}
	    }
	}


	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
		
	}

	/**
	 * This method will be called by Android when the activity is being started. It will
	 * display the grid / index view.
	 */
	   @Override
	public void onCreate(final Bundle savedInstanceState)
	    {
		super.onCreate(savedInstanceState);
		
		// The receiver registered here stays registered for the whole life of the activity and is
		// removed in onDestroy; that pairing is required, since unregistering a receiver that was
		// never registered throws.
		final IntentFilter wallpaperFilter = new IntentFilter(
	                Intent.ACTION_WALLPAPER_CHANGED);

		this.registerReceiver(wallpaperReceiver, wallpaperFilter);

		// determine view mode
		if (this.viewMode == -1)
			{
			// The preference is read only once, while the sentinel -1 is still set.
			this.viewMode = LayoutPreferences.getViewMode(this);
			}
		
		// set title
		setToolbarTitle(R.string.Gallery80482_activity_title);

		this.recyclerView = 
				this.findViewById(R.id.recycler);


        if (this.recyclerView != null)
        	{
			// compute thumbnail size and column count from the display size
			
			final WindowManager windowManager = (WindowManager)this
					.getSystemService(AndromoActivity.WINDOW_SERVICE);
			final Display display = windowManager.getDefaultDisplay();
			
			// Worked example for a 1080×1920 portrait display: min(360, 640) gives 360, then
			// 1080/360 gives 3 columns with no remainder, so the size stays 1080/3 = 360.
			this.thumbnailSize = 
					Math.min(
							display.getWidth() / 3, 
							display.getHeight() / 3);
			
			
			this.columnCount = display.getWidth() / this.thumbnailSize;
			// Integer division rounds down, so when the width is not an exact multiple one more
			// column is added; for a 1920×1080 display, 1920/360 = 5 but 5.33 is larger, so 6
			// columns are used.
			if (this.columnCount 
					< (double)display.getWidth() / this.thumbnailSize)
				{
				this.columnCount++;
				}
			
			// The size is then recomputed so the columns fill the width exactly, giving 1920/6 =
			// 320 in the landscape example; the math assumes each side of the display is at least
			// 3 pixels, otherwise a division by zero follows.
			this.thumbnailSize = display.getWidth() / this.columnCount;


        	// Item size does not depend on the adapter contents, because every cell is a fixed
        	// square.
        	this.recyclerView.setHasFixedSize(true);

        	// choose the layout manager according to the layout mode
        	switch (this.layoutMode)
        		{
        		case 0: 
        			{ 	// list view
        			this.layoutManager = new LinearLayoutManager(this);
        			break;
        			}
        			
        		case 1:
        			{ 	// grid view
        			// The column count computed above is what makes thumbnailSize equal to one
        			// grid cell width.
        			this.layoutManager = new GridLayoutManager(this,
							this.columnCount);
        			break;
        			}
 
        		default: 
        			this.layoutManager = new LinearLayoutManager(this); 
        			break;
        		}
        	
        	this.recyclerView.setLayoutManager(this.layoutManager);


        	// add adapter
        	this.adapter = this.new PhotoGridAdapter(this);

        	// Spacing decoration is added only in grid mode, since the list layout needs no gaps
        	// between columns.
        	switch (this.layoutMode)
        		{
        		case 1:
        			{
            		// spacing between grid items
        			this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F)); 
        			break;
        			}
        		}

        	// The adapter is attached only after thumbnailSize is set, because holders read that
        	// value when they are created.
        	this.recyclerView.setAdapter(this.adapter);
        	}

		// load content ads into the content ad layout
        AdLoader.load(this, this.findViewById(R.id.contentAdLayout));
	    }
	
	/**
	 * Maps a position to an asset path from the full-size photo array; an empty entry is returned
	 * unchanged as "", and every caller treats that as having no photo.
	 */
	private String	 getAssetPath(int position)
	{
	String	photoFilePath =
	this.getResources().getStringArray(R.array.Gallery80482_photo_files)[position];
	if (!"".equals(photoFilePath))
		{
		photoFilePath = "Gallery80482/gallery_568154_182190_80482/" +
		photoFilePath;
		}
	
	return photoFilePath;
	}



	/**
     * Sets the device's wallpaper to the photo at the given position.
     * @param position
     */
    private void setAsWallpaper(final int position)
		{
		if (this.wallpaperEnabled)
			{
			// Direct streaming to WallpaperManager is used only on releases before Gingerbread
			// that lack attach-data support; everywhere else the system's set-as chooser is
			// offered.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) &&
					!WallpaperSupport.supportsAttachData())
				{
				String photoFilePath = getAssetPath(position);
								
			if (!"".equals(photoFilePath))
				{
				try {
					// The flag is raised before setStream so that the WALLPAPER_CHANGED broadcast
					// it triggers is recognised by WallpaperReceiver.
					this.wallpaperSetPending = true;

					InputStream inputStream = 
							this.getResources().getAssets().
							open(photoFilePath);

					WallpaperManager wallpaperManager = WallpaperManager
							.getInstance(this);

					// receiver will look for this action
					try {
						wallpaperManager.setStream(inputStream);
						}
					finally
						{
						// Closing in finally releases the asset stream even when setStream throws;
						// the IOException then reaches the outer catch.
						inputStream.close();
						}
					getActivityTitleForAnalytics();
					}
				catch(final IOException e)
					{
					// Clearing the flag on failure stops an unrelated later wallpaper change from
					// showing the success toast.
					this.wallpaperSetPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper,
					Toast.LENGTH_LONG).show();
					}

				}
				} 
			else
				{					
				if (this.wallpaperEnabled)
				{
				String photoFilePath = getAssetPath(position);
								
				if (!"".equals(photoFilePath))
					{
		            // The chooser needs a MediaStore content Uri, so the asset is first copied
		            // into shared storage as a numbered "wallpaper" file.
		            Uri fileUri = exportImageToGallery(position, this.wallpaperEnabled);
		            File file = new File(fileUri.getPath());
		            String filePath = file.getAbsolutePath();
		            Uri contentUri = null;
		            // Looks for an existing MediaStore row whose DATA column matches the exported
		            // file's absolute path, so repeated exports do not add duplicate rows.
		            Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		                   new String[]{ MediaStore.Images.ImageColumns._ID },
		                   MediaStore.Images.ImageColumns.DATA + "=? ", 
		                   new String[]{ filePath }, null);
		            
		            if ((cursor  != null) && cursor.moveToFirst()) {
		                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)); 
		                 // Example: a row with _ID 42 gives EXTERNAL_CONTENT_URI with "/42"
		                 // appended.
		                 contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id) );
		             }else if (file.exists()) {
		                 // With no matching row but the file on disk, a new row is inserted
		                 // holding just the path, and its Uri is used instead.
		                 ContentValues values = new ContentValues();
		                 values.put(MediaStore.Images.ImageColumns.DATA, filePath);
		                 contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		             }
		            if (cursor != null) {
		                cursor.close();
		            }
		        	// When neither lookup nor insert produces a Uri, no chooser is shown and the
		        	// method ends silently.
		        	if (contentUri != null)
		        		{
			        	 final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

			             intent.setDataAndType(contentUri, "image/*");
			             intent.putExtra("mimeType", "image/*");
			             intent.addFlags(
			                Intent.FLAG_GRANT_READ_URI_PERMISSION | 
					 Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			             
								String setAsChooserTitle = 
										this.getString(R.string.set_as_chooser_title);
								
                                final Intent chooser = Intent.createChooser(
                                intent, setAsChooserTitle);
                                
                                // NEW_TASK lets the chosen wallpaper app run in its own task.
                                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		                 this.getActivityTitleForAnalytics();
		
	                Exception exception = null;
	                
	                try
	                	{
	                	this.startActivity(chooser);

	                	}
	                catch (ActivityNotFoundException e)
	                	{
	                	exception = e;
	                	}

	                // When no app handles ATTACH_DATA, the code uses the platform fallback if
	                // there is one, otherwise it streams the asset straight to WallpaperManager
	                // exactly as the pre-Gingerbread branch does.
	                if (exception != null)
	                	{
	                	if (WallpaperSupport.hasWallpaperFallback())
	                		{
							WallpaperSupport.showWallpaperFallback(this);
	                		}
	                	else
	                		{
	                		try
		                		{
		                		if (!"".equals(photoFilePath))
		        					{
		        					try {
		        						// Same pending-flag handling as the direct path above, so
		        						// the receiver toast works for this fallback too.
		        						this.wallpaperSetPending = true;

		        						InputStream inputStream = 
		        								this.getResources().getAssets().
		        								open(photoFilePath);

		        						WallpaperManager wallpaperManager = WallpaperManager
		        								.getInstance(this);

		        						// receiver will look for this action
		        						try {
		        							wallpaperManager.setStream(inputStream);
		        							}
		        						finally
		        							{
		        							inputStream.close();
		        							}
		        						getActivityTitleForAnalytics();
		        						}
		        					catch(final IOException e)
		        						{
		        						this.wallpaperSetPending = false;
		        						Toast.makeText(this, R.string.failed_to_set_wallpaper,
		        						Toast.LENGTH_LONG).show();
		        						}

		        					}
		                		}
		                	catch (final NullPointerException e1)
		                		{
		                		// best to do nothing here
		                		}
	                		}
	                	}
		        		}
					}

				}
				}
				
				}
			} // setAsWallPaper
    
    
    private Uri exportImageToGallery(int position, boolean isWallpaper)
	{
    	String photoFilePath = getAssetPath(position);
    	String path = "";
    	String ext = ".jpg";
    	Uri dstUri = null;
		File dstFile = null;
    	
        if (!"".equals(photoFilePath))
        	{
        	
        	dstUri = Uri.parse(photoFilePath);
        	if (dstUri != null)
        		{
            	// The file name is the last segment of the relative asset path, and the extension
            	// is everything from its last dot, e.g. "x.jpg" gives ".jpg".
            	path = dstUri.getLastPathSegment();
            	ext = path.substring(path.lastIndexOf("."));
        	
            // For wallpaper the base name is replaced by "wallpaper" while the extension is kept,
            // so buildUniqueFileUrl produces wallpaper.jpg, wallpaper1.jpg and so on.
            if (isWallpaper) // wallpaper full size image
            	{
	            if (path == null || "".equals(path)) {
	                path = "wallpaper";
	                ext = ".jpg";
	            } else {
	                ext = path.substring(path.lastIndexOf("."));
	                path = "wallpaper";
	            }
            	}
            else {  // plain image
            	
	            if (path == null || "".equals(path)) {
	                path = "image";
	                ext = ".jpg";
	            } else {
	            	// file name and extension already defined
	            }
	        }
	        
	    	File targetFolder;
	        // From Froyo on the platform's public Pictures directory is used; older releases build
	        // the same location by hand under the external storage root.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) 
	        	{
	            targetFolder = new File(
	        		Environment.getExternalStoragePublicDirectory(
	        				Environment.DIRECTORY_PICTURES), 
	        		File.separator + "Smokey Eye Makeup");
	        	}
	        else 
	        	{
	            targetFolder = new File(
	            		Environment.getExternalStorageDirectory() 
	            		+ File.separator + Environment.DIRECTORY_PICTURES + 
	            		File.separator + "Smokey Eye Makeup");
	        	}
	
	        // mkdirs creates any missing parent folders; its result is not checked, so a failure
	        // shows up later when the copy opens the file.
	        if (!targetFolder.exists()) {
	            targetFolder.mkdirs();
	        }
	        String targetFolderPath = targetFolder.getAbsolutePath();
	        
	        if (targetFolderPath != null) {
                path = buildUniqueFileUrl(targetFolderPath, path, ext);
            } else {
                path = null;
            }
	        
	        if (path != null) 
	        	{
                dstUri = Uri.parse(path);
                if (dstUri != null)
                	{
	                dstFile = new File(dstUri.getPath());
                	}
	        	} 
	        else 
	        	{
                dstUri = null;
                dstFile = null;
	        	}
	        
	        if (dstFile != null) 
	        	{
                try {
                    
                	// openFd works only on assets stored uncompressed in the package, because it
                	// returns a descriptor range inside the package file.
                	final AssetFileDescriptor assetfd =
                			this.getResources().getAssets().
                			openFd(photoFilePath);
                	
                    // The media scan is only broadcast after the copy returns normally; an
                    // IOException is printed and the Uri is still returned to the caller.
                    copyAssetToFile(assetfd, dstFile);

                    // scan the file so it will be in the gallery
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri));
                } catch (IOException e) {
                    e.printStackTrace();
                }
	        	} 
        		}
	            
        	}
        
        return dstUri;
    }
    
    private static String buildUniqueFileUrl(String root, String base,
            String extension) {
        String url = base + extension;
        File f = new File(root, url);
        int i = 0;
        while (f.exists()) {
            i++;
            url = base + i + extension;
            f = new File(root, url);
        }
        url = "file://" + root + File.separator + url;
        return url;
    }
    
    /**
     * Streams the asset through an 8 KiB buffer into dst, overwriting any existing file; read or
     * write errors are printed and rethrown to the caller.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetfd, final File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buff = new byte[8*1024];
            int len;
            in = new BufferedInputStream(assetfd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            // read returns -1 only at end of stream; each chunk writes exactly the len bytes read,
            // so a short final read does not copy stale buffer contents.
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed here so the descriptor and the output file are released on
            // success and on error; closing the output also flushes its buffer.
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



}

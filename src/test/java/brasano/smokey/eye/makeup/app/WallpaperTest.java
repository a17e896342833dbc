/*
 * Checks the set-as-wallpaper and share items of each gallery's context menu, where group 1 is
 * wallpaper and group 3 is share. With write permission, choosing wallpaper copies the asset into
 * Pictures, records it in MediaStore and offers the chooser with ATTACH_DATA; without it, the
 * permission request and the rationale dialog come first. Further tests cover an empty photo
 * entry, the WallpaperManager path when nothing takes the chooser, and devices that refuse
 * wallpapers.
 */
package brasano.smokey.eye.makeup.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Granted or withheld in each test to steer the wallpaper item down each path.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @SuppressWarnings("unchecked")
    @Test
    public void setAsWallpaperCopiesEachPhotoAndOffersItToTheChooser() throws Exception {
        // Copies land in this Pictures subfolder.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Smokey Eye Makeup");
        int copies = 0;
        for (Class<?> gallery : Screens.GALLERIES) {
            Activity activity = Screens.start((Class<Activity>) gallery);
            shadowOf(activity).grantPermissions(WRITE);
            // copies counts across galleries as well as positions, so the file names keep rising.
            for (int position = 0; position < 2; position++, copies++) {
                activity.onContextItemSelected(Screens.menuItem(activity, position, 1));

                // The first copy is wallpaper.jpg and later ones are numbered: the second
                // gallery's first photo is copy 2, wallpaper2.jpg.
                File copy = new File(folder, copies == 0 ? "wallpaper.jpg" : "wallpaper" + copies + ".jpg");
                // The copy must match the asset byte for byte.
                assertArrayEquals(Screens.bytes(activity.getAssets().open(Screens.asset(gallery, position))),
                        Screens.bytes(new FileInputStream(copy)));
                Intent chooser = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
                // The data URI must be a MediaStore images URI.
                assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
                List<ShadowContentResolver.InsertStatement> rows = shadowOf(activity.getContentResolver()).getInsertStatements();
                // The newest MediaStore row must point at this copy's path.
                assertEquals(copy.getAbsolutePath(), rows.get(rows.size() - 1).getContentValues().get(MediaStore.Images.Media.DATA));
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void anEmptyPhotoEntryIsNeitherSetNorShared() {
        for (Class<?> gallery : Screens.GALLERIES) {
            Activity activity = Screens.start((Class<Activity>) gallery);
            shadowOf(activity).grantPermissions(WRITE);
            Resources resources = activity.getResources();
            // Looks up the gallery's photo-file array id by name.
            int photoFiles = resources.getIdentifier(gallery.getSimpleName() + "_photo_files", "array", activity.getPackageName());
            // The second entry is empty; resources read it as a String of its own, not the "" literal.
            ReflectionHelpers.setField(activity, "mResources", new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                @Override
                public String[] getStringArray(int id) {
                    String[] entries = super.getStringArray(id);
                    if (id == photoFiles) {
                        entries[1] = new String();
                    }
                    return entries;
                }
            });
            // Neither wallpaper nor share on that empty entry may start anything.
            activity.onContextItemSelected(Screens.menuItem(activity, 1, 1));
            activity.onContextItemSelected(Screens.menuItem(activity, 1, 3));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void withoutPermissionTheRequestGoesOutAndOnlyAGrantSetsThePhoto() {
        Gallery80478 activity = Screens.start(Gallery80478.class);
        // No permission has been granted yet, so this asks for WRITE with request code 2.
        activity.onContextItemSelected(Screens.menuItem(activity, 1, 1));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        // Drains the prompt's intent so the checks below see only the app's own starts.
        shadowOf(activity).getNextStartedActivity(); // the platform's permission prompt

        // A denial starts nothing; the grant that follows opens the chooser.
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theRationaleDialogsPositiveButtonSendsTheRequest() {
        Gallery80481 activity = Screens.start(Gallery80481.class);
        // With a rationale due, the item shows a dialog first and requests nothing yet.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        activity.onContextItemSelected(Screens.menuItem(activity, 0, 1));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage());
        // The positive button sends the request once the main looper runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    @Config(shadows = WallpaperManagerShadow.class)
    public void withNoChooserTheManagerGetsThePhotoAndOnlyThatChangeShowsTheToast() throws Exception {
        Gallery80482 activity = Screens.start(Gallery80482.class);
        shadowOf(activity).grantPermissions(WRITE);
        // Makes startActivity throw when no activity resolves the chooser, which sends the item
        // down the WallpaperManager path.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.onContextItemSelected(Screens.menuItem(activity, 0, 1));
        assertArrayEquals(Screens.bytes(activity.getAssets().open(Screens.asset(Gallery80482.class, 0))),
                WallpaperManagerShadow.wallpaper);

        // The first wallpaper change after setting shows the success toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A second change shows no further toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void onADeviceWithoutWallpaperTheMenuOnlyShares() {
        // This manufacturer makes DeviceCapabilities report wallpaper as unsupported.
        ShadowBuild.setManufacturer("Amazon");
        Gallery80479 activity = Screens.start(Gallery80479.class);
        // The wallpaper item is gone, and share stays.
        assertNull(Screens.menuItem(activity, 0, 1));
        assertNotNull(Screens.menuItem(activity, 0, 3));
    }
}

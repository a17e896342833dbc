/*
 * Checks sharing from each gallery's context menu and the provider that serves the shared photo.
 */
package brasano.smokey.eye.makeup.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @SuppressWarnings("unchecked")
    @Test
    public void shareSendsThePhotoThroughTheProvider() throws Exception {
        // Runs once for each of the six galleries listed in MainActivity.
        for (Class<?> gallery : Screens.GALLERIES) {
            Activity activity = Screens.start((Class<Activity>) gallery);
            // Group 3 is the share item in the second cell's menu.
            activity.onContextItemSelected(Screens.menuItem(activity, 1, 3));

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // Reading the EXTRA_STREAM URI through the content resolver must give the asset's
            // exact bytes.
            assertArrayEquals(Screens.bytes(activity.getAssets().open(Screens.asset(gallery, 1))),
                    Screens.bytes(activity.getContentResolver().openInputStream(stream)));
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void aUriNamingNoAssetIsNotFound() throws Exception {
        // The path names no asset, so openAssetFile turns the IOException into a
        // FileNotFoundException.
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(
                Uri.parse("content://brasano.smokey.eye.makeup.app.provider.FileAssetProvider/Gallery80478/none.jpg"));
    }
}

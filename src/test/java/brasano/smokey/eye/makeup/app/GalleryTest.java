/*
 * Checks each gallery screen end to end under Robolectric: its two thumbnails, the tap that starts
 * its detail screen with index_position, and the photo shown there. Two further tests steer
 * AsyncTask through ShadowPausedAsyncTask's executor to check the cache path and the tag check in
 * ThumbnailLoadTask.
 */
package brasano.smokey.eye.makeup.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @SuppressWarnings("unchecked")
    @Test
    public void eachGalleryShowsItsThumbnailsAndATapOpensThatPhoto() throws Exception {
        for (Class<?> gallery : Screens.GALLERIES) {
            Activity activity = Screens.start((Class<Activity>) gallery);
            int count = Screens.recycler(activity).getAdapter().getItemCount();
            // Each gallery is expected to hold two photos.
            assertEquals(2, count);
            for (int i = 0; i < count; i++) {
                assertNotNull(gallery + " cell " + i, Screens.thumbnail(activity, i).getDrawable());
            }

            // Tapping the second cell must start the matching _Content screen with index_position
            // 1.
            Screens.recycler(activity).getChildAt(1).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(gallery.getName() + "_Content", intent.getComponent().getClassName());
            assertEquals(1, intent.getIntExtra("index_position", -1));

            // The screen is built from the started intent so that it reads that index_position.
            PhotoContentActivity content = (PhotoContentActivity) Robolectric
                    .buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(PhotoContentActivity.class), intent).setup().get();
            Bitmap shown = ((BitmapDrawable) content.photoView.getDrawable()).getBitmap();
            Bitmap second = BitmapFactory.decodeStream(activity.getAssets().open(Screens.asset(gallery, 1)));
            // A size equal to a full decode shows that the same asset is displayed, unscaled.
            assertEquals(second.getWidth(), shown.getWidth());
            assertEquals(second.getHeight(), shown.getHeight());
            assertEquals(activity.getTitle(), content.getTitle());
        }
    }

    @Test
    public void aCachedThumbnailIsSetAtOnceAndItsTagCleared() {
        // This first start fills the shared ThumbnailCache with both thumbnails.
        Screens.start(Gallery80480.class);
        // From here on no task body runs, so the second screen's drawables can only come from the
        // cache.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        Gallery80480 again = Robolectric.setupActivity(Gallery80480.class);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            assertNotNull(Screens.thumbnail(again, i).getDrawable());
            assertNull(Screens.thumbnail(again, i).getTag());
        }
    }

    @Test
    public void aTaskFillsOnlyTheViewStillWaitingForItsPhoto() {
        // The background work runs during execute, while onPostExecute waits on the main looper
        // until idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        String path = Screens.asset(Gallery80483.class, 0);
        ImageView waiting = view(activity, path);
        ImageView recycled = view(activity, path);
        new ThumbnailLoadTask(waiting, path).execute();
        new ThumbnailLoadTask(recycled, path).execute();
        // Retags the second view before its result arrives, as happens when a cell is reused.
        recycled.setTag(Screens.asset(Gallery80483.class, 1));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(waiting.getDrawable());
        assertNull(waiting.getTag());
        assertNull(recycled.getDrawable());
        // The reused view keeps its new tag and gets no drawable.
        assertEquals(Screens.asset(Gallery80483.class, 1), recycled.getTag());
    }

    private static ImageView view(Activity activity, String tag) {
        ImageView view = new ImageView(activity);
        // A 40-pixel width gives the task a nonzero size, so it scales the photo down.
        view.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
        view.setTag(tag);
        return view;
    }
}

package brasano.smokey.eye.makeup.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Drives a gallery screen as a user would: start it, look at its cells, long-press one. */
final class Screens {
    static final Class<?>[] GALLERIES = MainActivity.GALLERIES;

    private Screens() {
    }

    /** Starts the screen and lets layout and the thumbnail tasks finish. */
    static <T extends Activity> T start(Class<T> gallery) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        T activity = Robolectric.setupActivity(gallery);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static RecyclerView recycler(Activity activity) {
        return activity.findViewById(R.id.recycler);
    }

    static ImageView thumbnail(Activity activity, int position) {
        return recycler(activity).getChildAt(position).findViewById(R.id.thumbnail);
    }

    /** Long-presses the cell at position and returns its menu item of that group, or null. */
    static MenuItem menuItem(Activity activity, int position, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        recycler(activity).getChildAt(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /** The asset path of a gallery's photo, as the screens build it. */
    static String asset(Class<?> gallery, int position) {
        String name = gallery.getSimpleName();
        return name + "/gallery_568154_182190_" + name.substring(7) + "/photo" + (position + 1) + ".jpg";
    }

    static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}

/*
 * Walks the start path: the list of six galleries, a tap into one, and Up back to the list.
 */
package brasano.smokey.eye.makeup.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherListsSixGalleriesAndOpensTheTappedOne() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.getListView();
        assertEquals(6, list.getAdapter().getCount());
        // Titles come from string resources; the first and fourth read "Gallery 1" and "Gallery
        // 4".
        assertEquals("Gallery 1", list.getAdapter().getItem(0));
        assertEquals("Gallery 4", list.getAdapter().getItem(3));

        // Position 3 maps to GALLERIES[3], which is Gallery80481.
        shadowOf(list).performItemClick(3);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Gallery80481.class.getName(), started.getComponent().getClassName());

        Gallery80481 gallery = Robolectric.buildActivity(Gallery80481.class, started).setup().get();
        assertEquals("Gallery 4", gallery.getTitle().toString());
        // The gallery must show Up in its action bar.
        assertTrue((gallery.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        shadowOf(gallery).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        // Up starts MainActivity and finishes the gallery.
        assertTrue(gallery.isFinishing());
    }
}

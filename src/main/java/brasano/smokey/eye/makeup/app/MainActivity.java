/*
 * Shows the start list and routes taps. onCreate turns each title id into its string for an
 * ArrayAdapter, and a tapped row's position picks the gallery class to start, so the two arrays
 * below must stay in the same order.
 */
package brasano.smokey.eye.makeup.app;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start screen: lists the six galleries by their titles and opens the one tapped.
 */
public class MainActivity extends ListActivity {
    /**
     * Row i shows TITLES[i] and opens GALLERIES[i], so both arrays need the same length and order.
     */
    static final Class<?>[] GALLERIES = {Gallery80478.class, Gallery80479.class, Gallery80480.class,
            Gallery80481.class, Gallery80482.class, Gallery80483.class};
    static final int[] TITLES = {R.string.Gallery80478_activity_title, R.string.Gallery80479_activity_title,
            R.string.Gallery80480_activity_title, R.string.Gallery80481_activity_title,
            R.string.Gallery80482_activity_title, R.string.Gallery80483_activity_title};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // Tapping position 3 opens Gallery80481, as StartTest checks.
        ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
    }
}

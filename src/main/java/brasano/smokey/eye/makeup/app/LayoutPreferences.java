package brasano.smokey.eye.makeup.app;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The stored layout preference that the gallery screens read in onCreate.
 */
public class LayoutPreferences {
    private static final String VIEW_MODE = "view_mode";
    private static final int GRID = 1;

    public static int getViewMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(VIEW_MODE, GRID);
    }
}

package brasano.smokey.eye.makeup.app;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens another screen of the app.
 */
public class ActivityLauncher {

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}

/*
 * Stand-in for the content ad service, which is not rebuilt here: it shows no ad and leaves the
 * layout empty.
 */
package brasano.smokey.eye.makeup.app;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdLoader {

    public static void load(Activity activity, LinearLayout layout) {
    }
}

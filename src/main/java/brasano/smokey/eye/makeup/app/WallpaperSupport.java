package brasano.smokey.eye.makeup.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * How the screens set a wallpaper: the "Set as" (ATTACH_DATA) chooser, and what happens when no
 * app takes it.
 */
public class WallpaperSupport {

    /**
     * The platform has the "Set as" chooser from Gingerbread on.
     */
    public static boolean supportsAttachData() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * False: when no app takes the chooser, the screens set the photo through WallpaperManager
     * themselves.
     */
    public static boolean hasWallpaperFallback() {
        return false;
    }

    /**
     * Opens the platform's wallpaper picker.
     */
    public static void showWallpaperFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}

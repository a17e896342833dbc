package brasano.smokey.eye.makeup.app;

import android.os.Build;

/**
 * What this device lets the app do, answered from android.os.Build.
 */
public class DeviceCapabilities {

    /**
     * True on devices that let no app set the wallpaper, such as Amazon's Fire devices.
     */
    public static boolean isWallpaperUnsupported() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}

package brasano.smokey.eye.makeup.app;

import android.app.WallpaperManager;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's wallpaper, for Robolectric 4.18.1 on SDK 35, whose own shadow names a class that
 * SDK 35 lacks (android.app.wallpaper.WallpaperDescription): keeps the bytes last set.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
    static byte[] wallpaper;

    @Implementation
    protected int setStream(InputStream stream, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
        wallpaper = Screens.bytes(stream);
        return 1;
    }
}

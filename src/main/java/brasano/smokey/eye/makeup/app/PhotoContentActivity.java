/*
 * Shows one gallery photo at full size, decoded straight from the app's assets. Each subclass
 * passes its gallery class, title id and photo-file array id. The base onCreate calls
 * setContentView(), which builds photoView, before this class's onCreate sets the title and loads
 * the bitmap. The gallery class also sets the asset folder name and is the only parent for Up.
 */
package brasano.smokey.eye.makeup.app;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The detail screen of one gallery: the full photo at the "index_position" of the gallery's
 * _photo_files array, titled like the gallery; Up returns to the gallery.
 */
public abstract class PhotoContentActivity extends AndromoActivity {
    private static AndromoActivity.ParentReachabilityChecker reachabilityChecker = new AndromoActivity.ParentReachabilityChecker();
    private final Class<?> gallery;
    private final int titleId;
    private final int photoFilesId;
    ImageView photoView;

    protected PhotoContentActivity(Class<?> gallery, int titleId, int photoFilesId) {
        this.gallery = gallery;
        this.titleId = titleId;
        this.photoFilesId = photoFilesId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This call must come first: it builds photoView, which is null until then.
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);

        String name = gallery.getSimpleName();
        // A missing extra shows entry 0, and an index past the array's end throws.
        String fileName = getResources().getStringArray(photoFilesId)[getIntent().getIntExtra("index_position", 0)];
        try {
            // For Gallery80478 and file f this opens Gallery80478/gallery_568154_182190_80478/f,
            // because substring drops the seven letters of "Gallery".
            InputStream in = getAssets().open(name + "/gallery_568154_182190_" + name.substring("Gallery".length()) + "/" + fileName);
            try {
                photoView.setImageBitmap(BitmapFactory.decodeStream(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // If the asset is missing, the screen still opens with an empty view.
            e.printStackTrace();
        }
    }

    @Override
    protected void setContentView() {
        photoView = new ImageView(this);
        setContentView(photoView);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // A single name, so both isParentReachable and Up use the gallery class.
        return new String[]{gallery.getName()};
    }
}

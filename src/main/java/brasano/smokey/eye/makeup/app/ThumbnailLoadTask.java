/*
 * Loads a thumbnail in two decoding passes. The first pass reads only the bounds, the loop then
 * picks a power-of-two sample size from them, and the second pass makes the bitmap. onPostExecute
 * caches the result in ThumbnailCache and fills the view only while its tag still matches.
 */
package brasano.smokey.eye.makeup.app;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset off the main thread, scaled down to the thumbnail's size, caches it, and sets
 * it on the view only while the view's tag still names this asset.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;
    private final Resources resources;
    private final int size;

    public ThumbnailLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        this.resources = imageView.getResources();
        // A width of 0, or a negative MATCH_PARENT or WRAP_CONTENT width, skips scaling.
        this.size = imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inSampleSize = 1;
            // Doubles the sample size while the shorter side still reaches size after one more
            // halving. A 400x300 image at size 40 goes 1, 2, 4 and stops there, since 300/8 is 37.
            while (size > 0 && Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        // Each pass opens a fresh stream, since the bounds pass has already consumed the first
        // one.
        InputStream in = resources.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        ThumbnailCache.getInstance(imageView.getContext()).put(assetPath, drawable);
        // A view that has been retagged for another asset keeps its new content, but the cache is
        // still filled.
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // A null tag marks the view as filled.
            imageView.setTag(null);
        }
    }
}

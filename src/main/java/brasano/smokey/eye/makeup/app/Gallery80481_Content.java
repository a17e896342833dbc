/*
 * Ties the photo detail screen to Gallery80481: its Up target, title and photo-file array.
 */
package brasano.smokey.eye.makeup.app;

public class Gallery80481_Content extends PhotoContentActivity {

    public Gallery80481_Content() {
        super(Gallery80481.class, R.string.Gallery80481_activity_title, R.array.Gallery80481_photo_files);
    }
}

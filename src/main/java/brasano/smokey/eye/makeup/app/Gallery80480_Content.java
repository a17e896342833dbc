/*
 * Ties the photo detail screen to Gallery80480: its Up target, title and photo-file array.
 */
package brasano.smokey.eye.makeup.app;

public class Gallery80480_Content extends PhotoContentActivity {

    public Gallery80480_Content() {
        super(Gallery80480.class, R.string.Gallery80480_activity_title, R.array.Gallery80480_photo_files);
    }
}

/*
 * Ties the photo detail screen to Gallery80478: its Up target, title and photo-file array.
 */
package brasano.smokey.eye.makeup.app;

public class Gallery80478_Content extends PhotoContentActivity {

    public Gallery80478_Content() {
        super(Gallery80478.class, R.string.Gallery80478_activity_title, R.array.Gallery80478_photo_files);
    }
}

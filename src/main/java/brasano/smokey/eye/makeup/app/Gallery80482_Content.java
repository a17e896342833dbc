/*
 * Ties the photo detail screen to Gallery80482: its Up target, title and photo-file array.
 */
package brasano.smokey.eye.makeup.app;

public class Gallery80482_Content extends PhotoContentActivity {

    public Gallery80482_Content() {
        super(Gallery80482.class, R.string.Gallery80482_activity_title, R.array.Gallery80482_photo_files);
    }
}

/*
 * Ties the photo detail screen to Gallery80483: its Up target, title and photo-file array.
 */
package brasano.smokey.eye.makeup.app;

public class Gallery80483_Content extends PhotoContentActivity {

    public Gallery80483_Content() {
        super(Gallery80483.class, R.string.Gallery80483_activity_title, R.array.Gallery80483_photo_files);
    }
}

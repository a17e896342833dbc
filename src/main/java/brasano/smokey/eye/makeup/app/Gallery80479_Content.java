/*
 * Ties the photo detail screen to Gallery80479: its Up target, title and photo-file array.
 */
package brasano.smokey.eye.makeup.app;

public class Gallery80479_Content extends PhotoContentActivity {

    public Gallery80479_Content() {
        super(Gallery80479.class, R.string.Gallery80479_activity_title, R.array.Gallery80479_photo_files);
    }
}

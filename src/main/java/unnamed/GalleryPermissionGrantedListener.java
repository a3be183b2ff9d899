/*
 * Callback for the granted side of a storage PermissionRequest. It opens the system picker for
 * images in external media storage, and the pick returns to the activity's onActivityResult under
 * ImagePathResolver.REQUEST_GALLERY.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.util.List;

/**
 * Storage granted: picks a picture from the gallery (request code 0).
 */
public final class GalleryPermissionGrantedListener implements PermissionCallback {
    final Activity activity;

    public GalleryPermissionGrantedListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(List<String> permissions) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            activity.startActivityForResult(intent, ImagePathResolver.REQUEST_GALLERY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

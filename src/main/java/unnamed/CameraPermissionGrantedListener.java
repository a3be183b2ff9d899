/*
 * Runs once camera access is granted. It makes a new picture file in the app's external cache,
 * records it with ImagePathResolver so the result handler can find the photo, and starts the
 * system camera writing into it; without storage or a camera app it only shows a toast.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.torvenex.developtools.tools.TextTools;

import java.io.File;
import java.util.List;

/**
 * Camera granted: takes a photo into a new file (request code 1); ImagePathResolver gives its
 * path back.
 */
public final class CameraPermissionGrantedListener implements PermissionCallback {
    final Activity activity;

    public CameraPermissionGrantedListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(List<String> permissions) {
        File dir = activity.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so there is nowhere
        // to save the photo.
        if (dir == null) {
            TextTools.toast(activity, "SD卡不存在，不能拍照");
            return;
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        ImagePathResolver.setCameraFile(file);
        // The authority, package name plus ".fileprovider", must match the app's declared
        // FileProvider or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the content URI it was given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, ImagePathResolver.REQUEST_CAMERA);
        } catch (Exception e) {
            // Reached when starting the camera fails, for example when no app handles the capture
            // intent; the user gets a hint instead of a crash.
            TextTools.toast(activity, "请到“设置”中“应用管理”开启示例应用访问摄像头的权限");
        }
    }
}

/*
 * Callback for the denied side of a storage PermissionRequest. It never reads which permissions
 * were refused and only shows a toast on the activity it was given.
 */
package unnamed;

import android.app.Activity;

import com.torvenex.developtools.tools.TextTools;

import java.util.List;

/**
 * Storage denied: tells the user to grant it in the system settings.
 */
public final class GalleryPermissionDeniedListener implements PermissionCallback {
    /**
     * Set once in the constructor; it is used only as the toast's context.
     */
    final Activity activity;

    public GalleryPermissionDeniedListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(List<String> permissions) {
        TextTools.toast(activity, "请到“设置”中“应用管理”开启示例应用访问本地存储的权限");
    }
}

/*
 * Shows a toast asking the user to enable camera and local storage access for the app in the
 * system settings; the list of denied permissions is not read.
 */
package unnamed;

import android.app.Activity;

import com.torvenex.developtools.tools.TextTools;

import java.util.List;

/**
 * Camera or storage denied: tells the user to grant them in the system settings.
 */
public final class CameraPermissionDeniedListener implements PermissionCallback {
    final Activity activity;

    public CameraPermissionDeniedListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(List<String> permissions) {
        TextTools.toast(activity, "请到“设置”中“应用管理”开启示例应用访问摄像头和本地存储的权限");
    }
}

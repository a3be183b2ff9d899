/*
 * Permission callback that ignores the permission list it receives and shows a toast asking the
 * user to enable contacts access under the app management settings.
 */
package unnamed;

import android.app.Activity;

import com.torvenex.developtools.tools.TextTools;

import java.util.List;

public final class ContactsPermissionDeniedListener implements PermissionCallback {
    final Activity activity;

    public ContactsPermissionDeniedListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(List<String> permission) {
        TextTools.toast(activity, "请到“设置”中“应用管理”开启康齿访问通讯录的权限");
    }
}

package unnamed;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the menu right away. The permission callbacks run later and use only the activity.
 */
final class CameraScanClickListener implements View.OnClickListener {
    final Activity activity;
    final PopupWindow popup;

    CameraScanClickListener(Activity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        PermissionRequest.with(activity)
                .permission(Manifest.permission.CAMERA)
                .onDenied(new CameraDeniedListener(this))
                .onGranted(new ScanPermissionListener(this)).start();
        popup.dismiss();
    }
}

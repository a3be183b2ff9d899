package unnamed;

import com.talvolor.android.R;
import com.torvenex.developtools.tools.TextTools;

import java.util.List;

/**
 * Camera denied: shows the camera tips string as a toast.
 */
class CameraDeniedListener implements PermissionCallback {
    final CameraScanClickListener owner;

    CameraDeniedListener(CameraScanClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPermissionResult(List<String> permissions) {
        TextTools.toast(owner.activity, owner.activity.getString(R.string.camera_tips));
    }
}

package unnamed;

import com.talvolor.android.utils.JumpUtils;

import java.util.List;

/**
 * Camera granted: opens the scanner.
 */
class ScanPermissionListener implements PermissionCallback {
    final CameraScanClickListener owner;

    ScanPermissionListener(CameraScanClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPermissionResult(List<String> permissions) {
        JumpUtils.jumpToScan(owner.activity);
    }
}

/*
 * Permission callback that opens PhoneBookActivity from the given activity each time it is called.
 * It does not look at the permission list it receives.
 */
package unnamed;

import android.app.Activity;

import com.talvolor.android.ui.contacts.patient.PhoneBookActivity;
import com.talvolor.android.utils.JumpUtils;

import java.util.List;

public final class PhoneBookPermissionGrantedListener implements PermissionCallback {
    final Activity activity;

    public PhoneBookPermissionGrantedListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(List<String> permission) {
        JumpUtils.jumpActivity(activity, PhoneBookActivity.class);
    }
}

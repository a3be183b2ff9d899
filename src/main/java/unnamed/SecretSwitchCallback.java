/*
 * Result callback for a privacy-switch request on SecretActivity. On success it redraws the chosen
 * switch's image for the value that was sent, flips that switch's closed flag and hides the
 * loading view. On error it only hides the loading view, so the image and flag stay as they were.
 * A switchType of "1" selects the phone switch, and any other type selects the ID number switch.
 */
package unnamed;

import android.widget.ImageView;

import com.talvolor.android.R;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.mine.setting.SecretActivity;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

/**
 * @Description: 保密开关回调
 **/
public final class SecretSwitchCallback implements NetRequest.RequestObjListener {
    final SecretActivity activity;
    final String switchType;
    final String value;

    public SecretSwitchCallback(SecretActivity activity, String switchType, String value) {
        this.activity = activity;
        this.switchType = switchType;
        this.value = value;
    }

    @Override
    public void successObjListener(BaseResponse<?> response, String tag) {
        if (Checks.equal(switchType, "1")) {
            // The switch view comes from the activity's view cache by id and is cast to ImageView,
            // because updateSwitchImage needs the image view.
            ImageView view = (ImageView) activity.getViewCached(R.id.setting_phone_switch);
            Checks.checkNotNull(view, "setting_phone_switch");
            SecretActivity.updateSwitchImage(activity, view, this.value);
            // The flag is toggled, not set from value, so each successful request flips it exactly
            // once: a closed flag of true becomes false.
            SecretActivity.setMobileSwitchClosed(activity, !SecretActivity.isMobileSwitchClosed(activity));
        } else {
            ImageView view = (ImageView) activity.getViewCached(R.id.setting_yueke_num_switch);
            Checks.checkNotNull(view, "setting_yueke_num_switch");
            SecretActivity.updateSwitchImage(activity, view, this.value);
            // This branch handles every switchType other than "1", including null, and toggles the
            // ID switch flag in the same way.
            SecretActivity.setIdSwitchClosed(activity, !SecretActivity.isIdSwitchClosed(activity));
        }

        // The loading view is hidden after either branch, so it always clears on success, just as
        // it does on error.
        ViewUtils.viewGone(SecretActivity.getLoadingView(activity));
    }

    @Override
    public void errorObjListener(BaseResponse<?> response, String errorTip, String tag) {
        ViewUtils.viewGone(SecretActivity.getLoadingView(activity));
    }
}

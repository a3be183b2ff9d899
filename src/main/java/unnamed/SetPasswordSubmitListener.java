/*
 * Submit handler for the set-password screen. It checks three fields in order: phone number,
 * verification code, then password. For the first field that fails it shows a one-button dialog
 * and stops. Only when all three pass does it show the loading view and call
 * NetRequest.setPassword, with the activity as listener.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.talvolor.android.R;
import com.talvolor.android.ui.mine.setting.SetPasswordActivity;
import com.talvolor.android.utils.DialogUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

public final class SetPasswordSubmitListener implements View.OnClickListener {
    final SetPasswordActivity activity;

    public SetPasswordSubmitListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // TextTools.inputShow is called with the field from getPasswordEdit before any check runs.
        TextTools.inputShow(activity, SetPasswordActivity.getPasswordEdit(activity));
        // The value checked as a phone number comes from the field returned by getCodeEdit.
        String phone = SetPasswordActivity.getCodeEdit(activity).getText().toString();

        if (!TextTools.isPhone(phone)) {
            DialogUtils.createOneButtonDialog(activity, "请正确输入手机号");
        } else {
            // The verification code is read from the field returned by getPasswordEdit, and only
            // after the phone check has passed.
            String code = SetPasswordActivity.getPasswordEdit(activity).getText().toString();

            // Only emptiness is checked for the code, so a single character such as "1" passes.
            if (TextTools.isEmpty(code)) {
                DialogUtils.createOneButtonDialog(activity, "请输入验证码");
            } else {
                // The password field is looked up by its id through the activity's view cache and
                // cast to EditText.
                String password = ((EditText) activity.getViewCached(R.id.pswEt)).getText().toString();

                if (TextTools.isEmpty(password)) {
                    DialogUtils.createOneButtonDialog(activity, "请输入正确的密码");
                } else {
                    // The loading view appears only after every check has passed, just before the
                    // request is sent.
                    ViewUtils.viewVisible(SetPasswordActivity.getLoadingView(activity));
                    NetRequest.setPassword(activity, phone, code, password, activity);
                }
            }
        }
    }
}

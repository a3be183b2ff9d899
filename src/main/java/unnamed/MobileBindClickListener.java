/*
 * Opens the bind-phone page only when the mobile number returned through activity.initActionBar()
 * is empty; when a number is present, the tap does nothing.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.talvolor.android.ui.mine.setting.AccountSafeActivity;
import com.talvolor.android.utils.JumpUtils;

public final class MobileBindClickListener implements View.OnClickListener{
    final AccountSafeActivity activity;

    @Override
    public final void onClick(View v){
        if (TextUtils.isEmpty(activity.initActionBar().getMobile())){
            JumpUtils.jumpBindPhone(activity);
        }
    }

    public MobileBindClickListener(AccountSafeActivity activity){
        this.activity = activity;
    }
}

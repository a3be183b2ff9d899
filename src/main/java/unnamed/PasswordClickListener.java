/*
 * Click listener that ignores which view was clicked and only forwards to
 * JumpUtils.jumpSetPassword with the activity it was built with.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.setting.AccountSafeActivity;
import com.talvolor.android.utils.JumpUtils;

/**
 * Opens the set-password screen, with no checks.
 */
public final class PasswordClickListener implements View.OnClickListener{
    final AccountSafeActivity activity;

    @Override
    public final void onClick(View v){
        JumpUtils.jumpSetPassword(activity);
    }

    public PasswordClickListener(AccountSafeActivity activity){
        this.activity = activity;
    }
}

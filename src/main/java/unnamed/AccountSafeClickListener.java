/*
 * Settings click handler that passes its SettingActivity to JumpUtils.jumpAccountSafe to open the
 * account-safety screen; the activity is its only state.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.setting.SettingActivity;
import com.talvolor.android.utils.JumpUtils;

public final class AccountSafeClickListener implements View.OnClickListener {
	final SettingActivity activity;

	public AccountSafeClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		JumpUtils.jumpAccountSafe(activity);
	}
}

/*
 * Settings click handler that passes its activity to JumpUtils.jumpModifyUrl to open the server
 * address screen.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.setting.SettingActivity;
import com.talvolor.android.utils.JumpUtils;

public final class ModifyUrlClickListener implements View.OnClickListener {
	final SettingActivity activity;

	public ModifyUrlClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		JumpUtils.jumpModifyUrl(activity);
	}
}

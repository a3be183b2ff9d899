/*
 * Settings click handler that passes its activity to JumpUtils.jumpSecret to open the privacy
 * settings screen.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.setting.SettingActivity;
import com.talvolor.android.utils.JumpUtils;

public final class SecretClickListener implements View.OnClickListener {
	final SettingActivity activity;

	public SecretClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		JumpUtils.jumpSecret(activity);
	}
}

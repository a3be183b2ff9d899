/*
 * Click handler that opens a two-button confirm dialog asking whether to log out. It passes the
 * settings activity as the dialog listener, so that activity handles the yes and no buttons.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.setting.SettingActivity;
import com.talvolor.android.utils.DialogUtils;

public final class LogoutConfirmListener implements View.OnClickListener {
	final SettingActivity activity;

	public LogoutConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		DialogUtils.createTwoButtonDialog(activity, "提示", "是否要退出登录", "是", "否", activity);
	}
}

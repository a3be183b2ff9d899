/*
 * Click handler for the phone privacy switch. If the switch is marked closed it stores "1" as the
 * new switch value, and "0" otherwise. It then calls requestSetSwitch with that value and type
 * "1".
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.setting.SecretActivity;

public final class SecretToggleListener implements View.OnClickListener {
	final SecretActivity activity;

	public SecretToggleListener(SecretActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		//更新标识
		SecretActivity.setMobileSwitch(activity, SecretActivity.isMobileSwitchClosed(activity) ? "1" : "0");
		// The closed flag is not changed here; the click only stores the value and sends the
		// request.
		SecretActivity.requestSetSwitch(activity, SecretActivity.getMobileSwitch(activity), "1");
	}
}

/*
 * Click handler for the ID number privacy switch. If the switch is marked closed it stores "1" as
 * the new value, and "0" otherwise. It then calls requestSetSwitch with that value and type "2".
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.setting.SecretActivity;

public final class SecretToggleSecondListener implements View.OnClickListener {
	final SecretActivity activity;

	public SecretToggleSecondListener(SecretActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		//更新标识
		SecretActivity.setIdSwitch(activity, SecretActivity.isIdSwitchClosed(activity) ? "1" : "0");
		// The closed flag is left unchanged here; only the value and the request come from this
		// click.
		SecretActivity.requestSetSwitch(activity, SecretActivity.getIdSwitch(activity), "2");
	}
}

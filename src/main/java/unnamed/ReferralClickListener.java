/*
 * Click handler on the function screen that passes its activity to JumpUtils.jumpReferral to open
 * the referral screen.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.setting.FunctionActivity;
import com.talvolor.android.utils.JumpUtils;

public final class ReferralClickListener implements View.OnClickListener {
	final FunctionActivity activity;

	public ReferralClickListener(FunctionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		JumpUtils.jumpReferral(activity);
	}
}

/*
 * Click handler that makes the referral screen's loading view visible and then sends
 * NetRequest.referralSwitch, with the activity as the listener for the result.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.setting.ReferralSwitchActivity;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

public final class ReferralSwitchClickListener implements View.OnClickListener {
	final ReferralSwitchActivity activity;

	public ReferralSwitchClickListener(ReferralSwitchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The loading view is shown before the request starts, so it is visible while the call is
		// pending.
		ViewUtils.viewVisible(ReferralSwitchActivity.getLoadingView(activity));
		NetRequest.referralSwitch(activity, activity);
	}
}

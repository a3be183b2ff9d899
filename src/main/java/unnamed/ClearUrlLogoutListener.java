/*
 * Click handler that sets the stored server address to an empty string, then calls
 * NetRequest.quitLogin with the activity as both context and result listener.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.setting.ModifyUrlActivity;
import com.talvolor.android.utils.NetRequest;

public final class ClearUrlLogoutListener implements View.OnClickListener {
	final ModifyUrlActivity activity;

	public ClearUrlLogoutListener(ModifyUrlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.setUrl("");
		NetRequest.quitLogin(activity, activity);
	}
}

/*
 * Click handler that sets the server address to one fixed value, then calls NetRequest.quitLogin
 * with the activity as both context and result listener.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.setting.ModifyUrlActivity;
import com.talvolor.android.utils.NetRequest;

public final class PreUrlLogoutListener implements View.OnClickListener {
	final ModifyUrlActivity activity;

	public PreUrlLogoutListener(ModifyUrlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.setUrl("http://pre.server.example");
		NetRequest.quitLogin(activity, activity);
	}
}

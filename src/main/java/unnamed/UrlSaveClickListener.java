/*
 * Save button on the server-address screen.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.talvolor.android.ui.mine.setting.ModifyUrlActivity;
import com.talvolor.android.utils.NetRequest;

/**
 * Takes the typed server address and then logs out; the address is saved once the logout
 * request succeeds.
 */
public final class UrlSaveClickListener implements View.OnClickListener {
	final ModifyUrlActivity activity;

	public UrlSaveClickListener(ModifyUrlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The typed text is trimmed of surrounding spaces before setUrl stores it on the activity.
		activity.setUrl(((EditText) activity.getCachedView(AppResources.ViewIds.modify_url_edit)).getText().toString().trim());
		// The activity is passed both as the context and as the second argument of quitLogin.
		NetRequest.quitLogin(activity, activity);
	}
}

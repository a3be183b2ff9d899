package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.talvolor.android.utils.JumpUtils;

/**
 * Opens the web card screen, then closes the menu.
 */
final class WebCardClickListener implements View.OnClickListener {
    final Activity activity;
    final PopupWindow popup;

    WebCardClickListener(Activity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        JumpUtils.webCard(activity);
        popup.dismiss();
    }
}

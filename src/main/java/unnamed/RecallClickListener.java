package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Sends the recall request for id, then closes the popup.
 */
final class RecallClickListener implements View.OnClickListener {
    final Activity activity;
    final String id;
    final PopupWindow popup;

    RecallClickListener(Activity activity, String id, PopupWindow popup) {
        this.activity = activity;
        this.id = id;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        PopupUtils.recallMsg(activity, id);
        popup.dismiss();
    }
}

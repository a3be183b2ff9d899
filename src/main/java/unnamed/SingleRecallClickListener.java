package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Recall action of the single-item menu. It behaves like RecallClickListener.
 */
final class SingleRecallClickListener implements View.OnClickListener {
    final Activity activity;
    final String id;
    final PopupWindow popup;

    SingleRecallClickListener(Activity activity, String id, PopupWindow popup) {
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

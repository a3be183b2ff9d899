package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Dismisses on any touch event, including the down event. Returning false leaves the event
 * unconsumed.
 */
final class DismissOnTouchListener implements View.OnTouchListener {
    final PopupWindow popup;

    DismissOnTouchListener(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        popup.dismiss();
        return false;
    }
}

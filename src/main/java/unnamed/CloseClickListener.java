/*
 * Click listener that closes the given large-image activity by calling finish on it, so any view
 * it is set on acts as a close button.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.chat.more.MsgLargeImageActivity;

public class CloseClickListener implements View.OnClickListener {
    final MsgLargeImageActivity activity;

    public CloseClickListener(MsgLargeImageActivity msgLargeImageActivity) {
        this.activity = msgLargeImageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

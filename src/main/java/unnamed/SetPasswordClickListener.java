/*
 * Forwards the click to SetPasswordActivity.runBindStep for the stored activity; this listener
 * keeps no other state.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.mine.setting.SetPasswordActivity;

public final class SetPasswordClickListener implements View.OnClickListener {
    final SetPasswordActivity activity;

    public SetPasswordClickListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SetPasswordActivity.runBindStep(activity);
    }
}

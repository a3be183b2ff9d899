/*
 * Cancel handler of the share dialog built by LayerDialog.Builder. It stores the builder's
 * shareUrl through MyPreference.saveCbmText, then dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.talvolor.android.utils.MyPreference;
import com.talvolor.android.view.LayerDialog;

/**
 * Closes the share popup; the copied link is remembered so it is not offered again.
 */
public class LayerCancelClickListener implements View.OnClickListener {
    final LayerDialog.Builder builder;
    final Activity activity;

    public LayerCancelClickListener(LayerDialog.Builder builder, Activity activity) {
        this.builder = builder;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Saved on cancel as well, just as the share button saves it before sharing.
        MyPreference.saveCbmText(activity, builder.shareUrl);
        builder.dialog.dismiss();
    }
}

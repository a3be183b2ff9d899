/*
 * Share handler of the same dialog. It stores shareUrl as the cancel handler does, passes the
 * builder's fields to shareToDentist, then dismisses.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.talvolor.android.utils.MyPreference;
import com.talvolor.android.view.LayerDialog;

/**
 * Publishes the copied link on the dentist's page and closes the popup.
 */
public class LayerShareClickListener implements View.OnClickListener {
    final LayerDialog.Builder builder;
    final Activity activity;

    public LayerShareClickListener(LayerDialog.Builder builder, Activity activity) {
        this.builder = builder;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Saved first, so if shareToDentist throws, the url is already stored but the dialog stays
        // open.
        MyPreference.saveCbmText(activity, builder.shareUrl);
        // shareToDentist hands its arguments on by position: content, share url, description, image url.
        builder.shareToDentist(activity, builder.title, builder.shareUrl, builder.title, builder.imageUrl);
        builder.dialog.dismiss();
    }
}

/*
 * Share-menu callback that opens ShareDentistPageActivity and fills four intent extras from the
 * web activity's share getters.
 */
package unnamed;

import android.content.Intent;

import com.talvolor.android.ui.find.ShareDentistPageActivity;
import com.talvolor.android.web.BaseWebActivity;

import renravik.sharetools.ShareUtils;

public class DentistPageShareHandler implements ShareUtils.dentistPageListener {

    final BaseWebActivity activity;

    public DentistPageShareHandler(BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void shareDentistPage() {
        // The getters are read when the share is tapped, not at construction, so the next share
        // picks up any later change to those values.
        Intent intent = new Intent(activity, ShareDentistPageActivity.class);
        intent.putExtra("shareUrl", BaseWebActivity.getShareTitle(activity));
        intent.putExtra("shareContent", BaseWebActivity.getShareContent(activity));
        intent.putExtra("shareTitle", BaseWebActivity.getShareImgUrl(activity));
        intent.putExtra("shareImage", BaseWebActivity.getShareUrl(activity));
        activity.startActivity(intent);
    }
}

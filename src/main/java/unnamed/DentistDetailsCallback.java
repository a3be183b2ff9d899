/*
 * Network callback for a dentist lookup. On success it parses the response body with fastjson into
 * a DentistResponse, puts its string form into a Bundle and opens DentistDetailsActivity for a
 * result. On error it only toasts the error text. When the caller is AddFriendActivity, that
 * screen finishes after the details screen is started.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.contacts.dentist.AddFriendActivity;
import com.talvolor.android.ui.contacts.dentist.DentistDetailsActivity;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;

public final class DentistDetailsCallback implements NetRequest.RequestObjListener {
    final Activity activity;

    public DentistDetailsCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        DentistResponse dentistInfo = JSON.parseObject(response.returndata, DentistResponse.class);
        Bundle bundle = new Bundle();
        // The details screen receives the toString() text of the parsed object under the key
        // "dentist", and it reads the value back with that same key.
        bundle.putString("dentist", dentistInfo.toString());
        // Request code 1001 lets the calling activity pick out this result in onActivityResult.
        JumpUtils.jumpActivityForResult(activity, DentistDetailsActivity.class, 1001, bundle);

        // Only AddFriendActivity is closed; any other caller stays under the details screen so the
        // result can come back to it.
        if (activity instanceof AddFriendActivity) {
            activity.finish();
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String errorTip, String tag) {
        TextTools.toast(activity, errorTip);
    }
}

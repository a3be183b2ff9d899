/*
 * Click handler that, for a signed-in dentist, loads the planting application form into the
 * activity's WebView.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.web.PlantWebActivity;

import renravik.cacheutils.bean.DentistResponse;

public class PlantApplyClickListener implements View.OnClickListener{

    final PlantWebActivity activity;

    public PlantApplyClickListener(PlantWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(!TextUtils.isEmpty(SessionStore.getDentistInfo(activity))) {
            DentistResponse dentistResponse = JSON.parseObject(SessionStore.getDentistInfo(activity), DentistResponse.class);
            // The URL carries the booking id plus the username and mobile from the stored session
            // JSON; with no stored dentist info the click does nothing.
            String url = ServerConfig.getBaseUrl() + "/yueke/planting/toApply.htm?" + "id=" + PlantWebActivity.getBookingId(activity)
                    +"&username="+ dentistResponse.getUsername() + "&mobile=" + dentistResponse.getMobile();
            // The activity learns the new URL before the load starts, and the load carries the
            // session headers.
            activity.onPageUrlChanged(url);
            activity.webView.loadUrl(url, RequestHeaders.buildHeaders(activity));
        }
    }
}

/*
 * Handles the outcome of a push-token upload started in ApiRequest2.uploadPushToken. On success it
 * stores the id and type through savePushToken. On EMUI it also caches the id in
 * HuaweiPushRevicer.pushToken, so later checks save locally without uploading. On failure nothing
 * is stored.
 */
package unnamed;

import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.receiver.HuaweiPushRevicer;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.tools.app.AndtoidRomUtil;

class PushTokenListener implements NetRequest.RequestObjListener {
    final ApiRequest2 outer;
    final String regId;
    final String pushType;

    PushTokenListener(ApiRequest2 outer, String regId, String pushType) {
        this.outer = outer;
        this.regId = regId;
        this.pushType = pushType;
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String jsonData) {
        this.outer.savePushToken(this.outer.context, this.regId, this.pushType);
        if (AndtoidRomUtil.isEMUI()) {
            HuaweiPushRevicer.pushToken = this.regId;
        }
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String errorMsg, String jsonApiError) {
    }
}

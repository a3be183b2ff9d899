package unnamed;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.NewsCountResponse;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.utils.badge.BadgeUtils;

/**
 * Pushes the server's unread total onto the app launcher badge.
 */
final class UnreadCountListener implements NetRequest.RequestObjListener {
    final Activity activity;

    UnreadCountListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String message) {
        NewsCountResponse response = JSON.parseObject(baseResponse.returndata, NewsCountResponse.class);
        if (response != null) {
            // parseInt throws if count is null or not a number. That exception is not caught here.
            BadgeUtils.updataAppUnreadNum(activity, Integer.parseInt(response.count));
        }
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String s, String message) {

    }
}

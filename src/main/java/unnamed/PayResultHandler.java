/*
 * Handler for WeChat payment result codes on a web activity: codes 0 and 1 are sent, signed, to
 * the backend for verification, while 7 and any other code only show a toast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.talvolor.android.utils.MyPreference;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.web.BaseWebActivity;
import com.torvenex.developtools.tools.Md5Utils;

public class PayResultHandler extends Handler {

    final BaseWebActivity activity;

    public PayResultHandler(BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
        case 1: {
            // The listener gets a copy of the message because the framework recycles msg once
            // handleMessage returns, and the listener reads what later.
            String payOrderNo = MyPreference.getPayOrderNo(activity);
            String resault = msg.what + "";
            // The sign is the MD5 of the order number, the result code and the MD5 of a fixed
            // salt, joined by "&", e.g. "<orderNo>&1&<salt md5>" for code 1.
            String sign = Md5Utils.MD5(payOrderNo + "&" + resault + "&" + Md5Utils.MD5("YOUR_PAY_SIGN_SALT"));
            //请求后台接口，支付成功后验证
            NetRequest.payResult(activity, payOrderNo, resault, sign, new PayResultRequestListener(this, Message.obtain(msg)));
        }
            break;
        case 7:
            //没有安装微信
            activity.showToast("微信未安装");
            break;

        default:
            //其他异常
            activity.showToast("微信支付出现错误");
        }
        super.handleMessage(msg);
    }
}

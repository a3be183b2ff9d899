/* Stand-in for the WeChat Open SDK (not served by any package registry); only what the app calls. */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * There is no WeChat here: login answers "cancelled", a share is accepted and goes nowhere, and
 * a pay request answers "cancelled" (unpaid). Only a test may set another pay answer, through
 * setPayResultForTest.
 */
public class WXAPIFactory {

    private static final String EXTRA_TYPE = "_wxapi_stub_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_stub_err_code";

    private static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StubApi(context);
    }

    /**
     * For tests: the errCode the next pay requests answer with.
     */
    public static void setPayResultForTest(int errCode) {
        payErrCode = errCode;
    }

    private static final class StubApi implements IWXAPI {

        private final Context context;

        StubApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // Always true here; the real SDK can return false when registering the app with WeChat
            // fails.
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true here; the real SDK checks whether the WeChat app is on the device.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof PayReq) {
                // Nothing goes to WeChat: this starts the app's own wxapi entry activity directly,
                // which is the route the real SDK's answers take back into the app.
                answer("WXPayEntryActivity", PayReq.TYPE, payErrCode);
            } else if (req instanceof SendAuth.Req) {
                answer("WXEntryActivity", SendAuth.TYPE, BaseResp.ErrCode.ERR_USER_CANCEL);
            }
            return true;
        }

        private void answer(String activityName, int type, int errCode) {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi." + activityName);
            intent.putExtra(EXTRA_TYPE, type);
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            if (intent.getIntExtra(EXTRA_TYPE, 0) == PayReq.TYPE) {
                resp = new PayResp();
            } else {
                resp = new SendAuth.Resp();
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            handler.onResp(resp);
            return true;
        }
    }
}

/*
 * Handles WeChat SDK callbacks for a login flow. onCreate and onNewIntent both pass the current
 * intent to Wechat.handleIntent with this activity as the event handler, so the SDK's reply
 * arrives in onReq or onResp. A successful auth response with an accepted state starts a token
 * request with the response's code, and any other request or response finishes the activity. The
 * static helpers let other code act on a given instance. onTokenReceived asks the same loginHelper
 * for the user's info.
 */
package com.talvolor.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.torvenex.developtools.tools.TextTools;

import renravik.sharetools.wechat.Wechat;

import unnamed.WechatInfoResultCallback;
import unnamed.WechatLoginHelper;
import unnamed.WechatTokenResultCallback;

/**
 * 微信回调：授权成功后用 code 换 token，再取用户信息，最后通知登录监听
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private Wechat wechat;
    /**
     * Created fresh in each onCreate, so token and user-info requests for one instance share one
     * helper.
     */
    private WechatLoginHelper loginHelper;

    public static WechatLoginHelper getLoginHelper(WXEntryActivity activity) {
        return activity.loginHelper;
    }

    public static void onTokenReceived(WXEntryActivity activity) {
        activity.loginHelper.requestUserInfo(activity, new WechatInfoResultCallback(activity));
    }

    public static void showToast(WXEntryActivity activity, String text) {
        TextTools.toast(activity, text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginHelper = new WechatLoginHelper();
        wechat = new Wechat();
        wechat.handleIntent(this, getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent() returns this one rather than the
        // intent the activity was first started with.
        setIntent(intent);
        wechat.handleIntent(this, intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // All three must hold: an auth response, an OK error code, and a state that isLoginState
        // accepts. Failing any one finishes the activity without a request.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && WechatLoginHelper.isLoginState(((SendAuth.Resp) resp).state)) {
            loginHelper.requestToken(this, ((SendAuth.Resp) resp).code, new WechatTokenResultCallback(this));
        } else {
            finish();
        }
    }
}

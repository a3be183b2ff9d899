/*
 * Receives WeChat payment callbacks, reports the outcome through WxPayAction.postResult, then
 * closes.
 */
package com.talvolor.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvolor.android.pay.PayCallBackEvent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import renravik.sharetools.wechat.Wechat;

import unnamed.WxPayAction;

/**
 * 微信支付回调：把支付结果交给发起支付的网页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private Wechat wechat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wechat = new Wechat();
        wechat.handleIntent(this, getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wechat.handleIntent(this, intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent by WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK counts as success; a cancel and every error code are reported as PAY_FAIL.
        // The response type is not checked.
        WxPayAction.postResult(resp.errCode == BaseResp.ErrCode.ERR_OK ? PayCallBackEvent.PAY_SUCCEED : PayCallBackEvent.PAY_FAIL);
        finish();
    }
}

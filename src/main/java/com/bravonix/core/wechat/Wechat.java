/*
 * Wraps the WeChat SDK: it registers the app id, starts authorization login, forwards incoming
 * intents to an event handler, and shares web pages to a chat or to Moments. The IWXAPI instance
 * is created lazily and reused. The pending login listener and share callback live on the
 * CoreApplication singleton, so code handling the WeChat response later reads them back through
 * getWeChatLogin and getWeChatCallBack. Login continues through WechatAPI, first with token using
 * the returned code, then with info.
 */
package com.bravonix.core.wechat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvolor.android.CoreApplication;
import com.bravonix.core.wechat.api.WechatAPI;
import com.bravonix.core.wechat.api.callback.WechatCallBack;
import com.bravonix.core.wechat.api.callback.WechatInfoCallBack;
import com.bravonix.core.wechat.api.callback.WechatTokenCallBack;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URL;

import org.xutils.common.util.LogUtil;

public class Wechat {

    private IWXAPI api;

    private static final int THUMB_SIZE = 150;// thumbBitmap应该为此大小

    // 1.获取权限
    public void regToWx() {
        // Must run before login or sharing so that WeChat accepts requests under this app id; it
        // uses the same lazily created api as every other call.
        getApi().registerApp(getContext().getWechatAppId());// 将该app注册到微信
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler iwxapiEventHandler) {
        getApi().handleIntent(intent, iwxapiEventHandler);
    }

    // 2.微信登录
    public void login(WeChatLogin weChatLogin) {
        // The listener is stored on the application before the request is sent, because the SDK
        // answers asynchronously through handleIntent and weChatLoginOk looks it up from there.
        setWeChatLogin(weChatLogin);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests a code whose token also permits the user-info call in step 4.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";// TODO: 生成一个随机数
        getApi().sendReq(req);
    }

    // 3.微信登录成功以后，通过code获取access_token
    public void loginInfo(String code, WechatTokenCallBack apiHandler) {
        new WechatAPI().token(code, apiHandler);
    }

    // 4.使用上一步获取的access_token、openid 获取用户信息
    public void userInfo(WechatInfoCallBack apiHandler) {
        new WechatAPI().info(apiHandler);
    }

    private void logThrowable(String errorMsg, Throwable tr) {
        LogUtil.w(errorMsg, tr);
    }


    private IWXAPI getApi() {// 建立与微信的连接
        // Created once with the application context; the final true argument asks the SDK to check
        // the app signature.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(getContext(), getContext().getWechatAppId(), true);
        }
        return api;
    }

    private CoreApplication getContext() {
        return CoreApplication.getApplication();
    }

    public WeChatLogin getWeChatLogin() {
        return getContext().getWeChatLogin();
    }

    public WechatCallBack getWeChatCallBack() {
        return getContext().getWeChatCallBack();
    }


    public void setWeChatLogin(WeChatLogin weChatLogin) {
        getContext().setWeChatLogin(weChatLogin);
    }

    public void weChatLoginOk() {
        // Does nothing when no login listener has been registered.
        WeChatLogin wl = getWeChatLogin();
        if (wl != null) {
            wl.weChatLoginOk();
        }
    }

    public interface WeChatLogin {
        void weChatLoginOk();
    }

    /**
     * @param isMoment 是否分享到朋友圈
     */
    public void shareWeb(final String url, final String title, final String desc, final String imgUrl, final int
            defaultLogo, final boolean isMoment, WechatCallBack callback) {
        // The callback is stored before the thread starts, so a response arriving through
        // handleIntent can find it.
        getContext().setWeChatCallBack(callback);
        new Thread(new Runnable() {// 防止网络原因导致界面卡死，所以放到线程中

            @Override
            public void run() {
                try {
                    IWXAPI api = getApi();
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = desc;
                    Bitmap bmp = null;
                    try {
                        // Downloads the thumbnail on this worker thread. If the download throws,
                        // or decodeStream returns null because the data is not an image, the
                        // defaultLogo resource is used instead.
                        bmp = BitmapFactory.decodeStream(new URL(imgUrl).openStream());
                    } catch (Exception e) {
                        logThrowable(e.getMessage(), e);
                    }

                    if (bmp == null) {
                        bmp = BitmapFactory.decodeResource(getContext().getResources(), defaultLogo);
                    }
                    byte[] bmpToByteArray = WechatUtils.getThumbBitmapByteArray(bmp);
                    msg.thumbData = bmpToByteArray;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    // WXSceneTimeline posts to Moments; WXSceneSession sends to a single chat.
                    req.scene = isMoment ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req
                            .WXSceneSession;
                    api.sendReq(req);
                } catch (Exception e) {
                    logThrowable(e.getMessage(), e);
                }
            }
        }).start();
    }

    /**
     * @param isMoment 是否分享到朋友圈
     */
    public void shareWeb(final String url, final String title, final String desc, final int imageId, final boolean
            isMoment, WechatCallBack callback) {
        getContext().setWeChatCallBack(callback);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Builds the same request as the URL variant, but the thumbnail always comes from
                // a local drawable resource.
                IWXAPI api = getApi();
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = desc;

                Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), imageId);
                byte[] bmpToByteArray = WechatUtils.getThumbBitmapByteArray(bmp);
                msg.thumbData = bmpToByteArray;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = isMoment ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        }).start();
    }

    // 相当于类型
    private String buildTransaction(final String type) {
        // Produces "webpage" followed by the current milliseconds, which gives each request its
        // own transaction id for matching against the response. A null type gives the bare
        // millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


}

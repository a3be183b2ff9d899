/*
 * Hosts a WebView for app pages and bridges them to native code. settingWebview configures the
 * view and registers the activity itself as the page object window.dryork. BaseWebViewClient
 * records the page address, adds shared headers to GET .json requests and, after each load, asks
 * the page for its meta-tag flags. Bridge methods run off the main thread, so they store flags and
 * post messages to the refreshUI handler, which draws the title-bar right button, opens the share
 * panel or returns a result. Payment results come back through the handler field and picked images
 * through onActivityResult, and both are pushed back into the page with javascript: URLs.
 */
package com.talvolor.android.ui.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.CommonAPI;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.PayAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.Docadvice;
import com.talvolor.android.model.Docknow;
import com.talvolor.android.pay.PayFactory;
import com.talvolor.android.pay.WeiChatPay;
import com.talvolor.android.pay.bean.PayParams;
import com.talvolor.android.pay.bean.WeChatParamTransUitls;
import com.talvolor.android.pay.bean.WeChatpaymentResult;
import com.talvolor.android.push.utils.PushUtils;
import com.talvolor.android.ui.view.TakePicView;
import com.talvolor.android.ui.web.entity.WapPay;
import com.talvolor.android.ui.web.entity.WapWeChatPayment;
import com.talvolor.android.ui.web.inter.WebInter;
import com.talvolor.android.utils.DataCleanManager;
import com.talvolor.android.utils.LoginUtils;
import com.talvolor.android.utils.MyPreference;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torvenex.developtools.utils.DensityUtil;
import com.torvenex.developtools.tools.Md5Utils;

import core.activity.base.BaseActivity;

import renravik.sharetools.ShareUtils;
import renravik.sharetools.ShareView;
import renravik.viewtools.ViewUtils;
import renravik.viewtools.utils.ImageUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Webview 通用基类，其他需要使用 webview 的 Activity 继承该 Activity 进行拓展。
 * 提供 h5 与 android 交互接口，控制标题返回按钮与右上角功能按钮（分享、添加、保存、下单、发送、确定），
 * 拦截 .json 请求并添加统一 header，拓展文件上传能力。
 */
@SuppressLint("NewApi")
public class BaseWebActivity extends BaseActivity implements WebInter {
    // 是否未选择
    protected boolean isNotSelect;
    /**
     * Wrapper of the back control; hideBackBtn hides or shows it, and history navigation or
     * showLoad makes it visible again.
     */
    @ViewInject(R.id.backLl)
    private LinearLayout mLayoutBack;

    @ViewInject(R.id.backTv)
    private TextView mTextBack;

    /**
     * Name under which the page sees this activity. getRightFunction writes window.dryork
     * literally, so renaming this field alone would break the right-button query while
     * setRightData follows the new name.
     */
    public String JS_ALIAS = "dryork";

    @ViewInject(R.id.wv)
    protected WebView wv;

    /**
     * One right-hand title control is reused for every button kind: share and add use an icon
     * background, and save, order, send and sure use plain text.
     */
    @ViewInject(R.id.titleRightTv)
    public TextView titleRightTv;

    /* 方法转换常量 */
    private final int SHARE = 1;
    /**
     * Message codes for refreshUI. Codes 8 (share panel) and 10 (back control) are posted as
     * literals and must not collide with these values.
     */
    private final int ADD = 2;
    private final int SAVE = 3;
    private final int ORDER = 4;
    private final int SEND = 5;
    private final int CLASSES = 6;
    private final int JUMP_ACTIVITY = 7;
    private final int SURE = 9;

    WebResourceResponse response = null;

    //分享平台显示view
    private ShareView shareView;

    // 医嘱、须知
    protected Docadvice adv;
    /**
     * Set from the know extra; JUMP_ACTIVITY returns it to the caller only when adv is absent or
     * prints as empty.
     */
    protected Docknow know;
    
    /**
     * 分享、添加、保存、下单、发送、确定
     */
    protected String shareFlag, addFlag, saveFlag, orderFlag, sendFlag, sureFlag;
    // 当前页面地址，支付、跳转等桥接方法只响应本服务器的页面
    private volatile String pageUrl;
    /**
     * Created on first use by openImageChooser and reused afterwards.
     */
    private TakePicView takePicView;

    /**
     * Must run after view injection, since it dereferences wv and mTextBack. It reads the
     * doc_advice extra as a JSON string and know through getIntentT before wiring up the WebView.
     */
    protected void settingWebview() {
        adv = JSON.parseObject(getIntent().getStringExtra("doc_advice"), Docadvice.class);
        know = getIntentT("know", Docknow.class);
        WebSettings settings = wv.getSettings();
        // 支持javascript
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true); // 支持缩放
        settings.setUseWideViewPort(true);
        // Every load goes to the network, so meta flags and titles reflect the current server
        // page.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Exposes the @JavascriptInterface methods of this activity to page scripts; the WebView
        // invokes them on a background thread, not the main thread.
        wv.addJavascriptInterface(this, JS_ALIAS);

        wv.setWebChromeClient(new MyWebChromeClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // BaseWebViewClient keeps pageUrl current, and the bridge methods check it before acting.
        wv.setWebViewClient(new BaseWebViewClient());

        mTextBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same order as onKeyDown: an open share panel is closed first, then web history
                // is used, and the activity finishes only when there is no history left.
                if (shareView != null && shareView.isShow()) {
                    shareView.hidden();
                } else {
                    if (wv.canGoBack()) {
                        // Hides the right button before leaving the page; the next onPageFinished
                        // queries the flags again.
                        getRightFunction(wv);
                        wv.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Writes each header entry to the log at error level and changes no state.
     */
    public void test(Map<String, String> map) {
        Set<Map.Entry<String, String>> entry_set = map.entrySet();
        // 按集合大小转换成 Map.Entry 数组
        Map.Entry[] str = (Map.Entry[]) entry_set.toArray(new Map.Entry[entry_set.size()]);

        for (int i = 0; i < str.length; i++) {
            Log.e("header====", "Key:" + (str[i].getKey().toString()) + "====" + (str[i].getValue().toString()));
        }
    }

    /**
     * Hides the right button, then runs a script that reads six meta tags and passes their content
     * to setRightFunction. The page must declare each of share, add, save, order, send and
     * confirm; otherwise querySelector yields null, the script throws and the button stays hidden.
     */
    private void getRightFunction(WebView view) {
        titleRightTv.setVisibility(View.GONE);
        String url = "javascript:window.dryork"
                + ".setRightFunction(document.querySelector('meta[name=\"share\"]').getAttribute('content'),"
                + "document.querySelector('meta[name=\"add\"]').getAttribute('content'),"
                + "document.querySelector('meta[name=\"save\"]').getAttribute('content'),"
                + "document.querySelector('meta[name=\"order\"]').getAttribute('content'),"
                + "document.querySelector('meta[name=\"send\"]').getAttribute('content'),"
                + "document.querySelector('meta[name=\"confirm\"]').getAttribute('content'));";
        view.loadUrl(url);
    }

    @JavascriptInterface
    @Override
    public void jsBridgeNative(String methodName, String data) {
        // pageUrl is written on the main thread in onPageStarted and read here on the bridge
        // thread, hence volatile. Calls from pages that ActLauncher.isAppUrl rejects are dropped,
        // and pay is the only methodName handled.
        if (!ActLauncher.isAppUrl(pageUrl)) return;
        if ("pay".equals(methodName)) {
            WapPay pay = JSON.parseObject(data, WapPay.class);
            if (pay != null) {
                PayParams payParams = new PayParams();
                // Only pay type 123 builds request data. Any other type reaches TuneUpOnline with
                // empty PayParams, where no factory matches and nothing happens.
                if ("123".equals(pay.getPayType())) {
                    WapWeChatPayment weChatPayment = pay.getWeChatPayment();
                    if (weChatPayment == null) {
                        return;
                    }
                    // 记录流水号
                    MyPreference.setPayOrderNo(BaseWebActivity.this, weChatPayment.getOut_trade_no());
                    WeChatpaymentResult weChatpayResult = WeChatParamTransUitls.transform(weChatPayment);
                    payParams.setWeiChatPayReq(weChatpayResult);
                }
                TuneUpOnline(pay.getPayType(), payParams);

            }
        }
    }

    /**
     * Maps the pay type to a PayFactory; the factory reports its outcome by posting codes to
     * handler.
     */
    private void TuneUpOnline(String payType, PayParams params) {

        PayFactory payFactory = null;

        // 微信支付
        if ("123".equals(payType)) {
            payFactory = new WeiChatPay();
        }
        if (payFactory != null) {
            payFactory.pay(params, this, handler);
        }

    }

    /**
     * Created on the main thread as an activity field, so payment results are handled there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Codes 1 and 0 are both reported to the server; code 7 and every other code only show
            // a toast.
            if (msg.what == 1 || msg.what == 0) {
                // 消息分发后会被回收，异步回调中使用保存的值
                final int payResult = msg.what;
                String orderNo = MyPreference.getPayOrderNo(BaseWebActivity.this);
                String status = msg.what + "";

                // The signature is the MD5 of orderNo, status and the MD5 of a fixed salt, joined
                // by ampersands. For example, orderNo A1 with status 1 signs the string A1&1&
                // followed by that inner hash.
                String sign = Md5Utils.MD5(orderNo + "&" + status + "&" + Md5Utils.MD5("YOUR_PAY_SIGN_SALT"));
                PayAPI payAPI = new PayAPI(BaseWebActivity.this);
                payAPI.notifyServicePayResult(orderNo, status, sign, new ModelCallBack<String>() {

                    @Override
                    public void callBack(int code, String desc, String response) {
                        // The page reloads only for code 1, whatever the server answered; code 0
                        // is reported without a reload.
                        if (payResult == 1) {
                            wv.reload();
                        }
                    }
                });

            } else if (msg.what == 7) {
                toast("微信未安装");
            } else {
                toast("微信支付出现错误");
            }
            super.handleMessage(msg);
        }
    };

    @JavascriptInterface
    @Override
    public void jumpAppActivity(String methodName, String data) {
        // Same page-address check as jsBridgeNative; unknown method names fall through without
        // effect.
        if (!ActLauncher.isAppUrl(pageUrl)) return;
        if ("dentist_detail".equals(methodName)) {
            if (!TextUtils.isEmpty(data)) {
                ActLauncher.doctorActivity(BaseWebActivity.this, data);
            }
        } else if ("dentist_group".equals(methodName)) {
            // dentist_group only closes this screen and ignores data.
            finish();
        } else if ("patientDetails".equals(methodName)) {
            if (!TextUtils.isEmpty(data)) {
                // data is a JSON object carrying patientId and dentistId strings.
                JSONObject obj = JSON.parseObject(data);
                String patientId = obj.getString("patientId");
                String dentistId = obj.getString("dentistId");
                ActLauncher.jumpToPatientDetail(BaseWebActivity.this, patientId, dentistId);
            }
        } else if ("quitLogin".equals(methodName)) {
            // 挤下线
            if ("-10".equals(data)) {
                PushUtils.logout();
            } else {
                DentistAPI authAPI = new DentistAPI(BaseWebActivity.this);
                authAPI.exitAccount(new ModelCallBack<String>() {

                    @Override
                    public void callBack(int code, String desc, String body) {
                        if (code == 0) {
                            quitLogin();
                        } else {
                            toast("退出失败：" + desc);
                        }
                        loadingHidden();
                    }
                });
            }
        } else if ("chatDetails".equals(methodName)) {
            // Unlike the other branches, data is parsed here without an emptiness check.
            String chatId = JSON.parseObject(data).getString("chatId");
            ActLauncher.messageAct(getActivity(), chatId);
        } else if ("doctoryVerify".equals(methodName)) {
            ActLauncher.webJumpdoctorVerifyAct(this);
        }

    }

    /**
     * Clears stored chat messages before LoginUtils.logout.
     */
    private void quitLogin() {
        DataCleanManager.clearChatMsg();
        LoginUtils.logout(getActivity());
    }

    @JavascriptInterface
    @Override
    public void showSource(final String shareTitle, final String shareImgUrl, final String shareContent,
            final String shareUrl) {
        // The share fields travel in a Bundle under code 8 because the share panel must be built
        // on the main thread.
        Message m = new Message();
        Bundle data = new Bundle();
        data.putString("shareUrl", shareUrl);
        data.putString("shareContent", shareContent);
        data.putString("shareTitle", shareTitle);
        data.putString("shareImgUrl", shareImgUrl);
        m.setData(data);
        m.what = 8;
        refreshUI.sendMessage(m);
    }

    /**
     * Stores all six flags for later clicks, then shows one button in fixed priority: share, add,
     * save, order, send, sure. Only the value 1 counts; for example, share 0, add 1 and save 1
     * show the add icon, and a later click also follows addFlag.
     */
    @JavascriptInterface
    @Override
    public void setRightFunction(String share, String add, String save, String order, String send, String sure) {

        shareFlag = share;
        addFlag = add;
        saveFlag = save;
        orderFlag = order;
        sendFlag = send;
        sureFlag = sure;

        if ("1".equals(shareFlag)) {
            refreshUI.sendEmptyMessage(SHARE);
        } else if ("1".equals(addFlag)) {
            refreshUI.sendEmptyMessage(ADD);
        } else if ("1".equals(saveFlag)) {
            refreshUI.sendEmptyMessage(SAVE);
        } else if ("1".equals(orderFlag)) {
            refreshUI.sendEmptyMessage(ORDER);
        } else if ("1".equals(sendFlag)) {
            refreshUI.sendEmptyMessage(SEND);
        } else if ("1".equals(sureFlag)) {
            refreshUI.sendEmptyMessage(SURE);
        }

    }

    /**
     * Called by the script from setRightData with a function name read from a meta tag. It relies
     * on the flags stored earlier by setRightFunction and checks them in the same priority,
     * skipping share. For send, the message becomes JUMP_ACTIVITY and carries no name.
     */
    @JavascriptInterface
    @Override
    public void setRightSingleFunction(String function) {
        Message m = new Message();
        m.what = CLASSES;
        if ("1".equals(addFlag)) {
            m.obj = function;
            refreshUI.sendMessage(m);
        } else if ("1".equals(saveFlag)) {
            m.obj = function;
            refreshUI.sendMessage(m);
        } else if ("1".equals(orderFlag)) {
            m.obj = function;
            refreshUI.sendMessage(m);
        } else if ("1".equals(sendFlag)) {
            m.what = JUMP_ACTIVITY;
            refreshUI.sendMessage(m);
        } else if ("1".equals(sureFlag)) {
            m.obj = function;
            refreshUI.sendMessage(m);
        }
    }

    /**
     * Status 1 hides the back control and any other value shows it; the change is applied on the
     * main thread under code 10.
     */
    @JavascriptInterface
    @Override
    public void hideBackBtn(String status) {
        Message m = new Message();
        Bundle data = new Bundle();
        data.putString("status", status);
        m.setData(data);
        m.what = 10;
        refreshUI.sendMessage(m);
    }

    /**
     * Runs on the main thread and applies every UI change requested by bridge methods and clicks.
     */
    Handler refreshUI = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHARE:
                    // Share uses 80 by 80 raw units with no dp conversion, while ADD converts 50
                    // by 70 dp to pixels.
                    ViewUtils.setWH(titleRightTv, 80, 80);
                    setRightDrawable(R.drawable.icon_share);
                    break;

                case ADD:
                    ViewUtils.setWH(titleRightTv, DensityUtil.dip2px(BaseWebActivity.this, 50),
                            DensityUtil.dip2px(BaseWebActivity.this, 70));
                    setRightDrawable(R.drawable.icon_xray_list_title_add);
                    break;

                case SAVE:
                    serRightText(getResources().getString(R.string.save));
                    break;

                case ORDER:
                    serRightText(getResources().getString(R.string.order));
                    break;

                case SEND:
                    serRightText(getResources().getString(R.string.send));
                    break;
				case SURE:
		            serRightText(getResources().getString(R.string.sure));
		            break;
                // Invokes the page function named in obj with no arguments after showing the back
                // control; for example, save_function content doSave loads javascript:doSave().
                case CLASSES:
                    // 右上角按钮对应的 js 方法名
                    showLoad(wv, "javascript:" + (String) msg.obj + "()");
                    break;
                // Returns the advice or notice to the caller and closes the screen. adv wins over
                // know; is_remind is 0 when isNotSelect is set and 1 otherwise; and if neither is
                // present, an empty result intent is still returned.
                case JUMP_ACTIVITY:
                    Intent intent = new Intent();
                    if (adv != null && !TextUtils.isEmpty(adv.toString())) {
                        intent.putExtra("doc_advice", adv.toString());
                        intent.putExtra("is_remind",isNotSelect?0:1);
                    } else if (know != null && !TextUtils.isEmpty(know.toString())) {
                        intent.putExtra("know", know.toString());
                    }
                setResultOk(intent);
                finish();
                    break;

                case 8:
                    Bundle b = msg.getData();
                    String shareUrl = b.getString("shareUrl");
                    String shareContent = b.getString("shareContent");
                    String shareTitle = b.getString("shareTitle");
                    String shareImgUrl = b.getString("shareImgUrl");

                    // shareView is kept so that back handling can close the panel before
                    // navigating.
                    shareView = ShareUtils.sharePlat(BaseWebActivity.this, shareUrl, shareTitle, shareContent,
                            shareImgUrl);
                    shareView.show();
                    break;

                case 10:
                    Bundle b1 = msg.getData();
                    String status = b1.getString("status");
                    if ("1".equals(status)) {
                        ViewUtils.viewGone(mLayoutBack);
                    } else {
                        ViewUtils.viewVisible(mLayoutBack);
                    }

                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Click handler for the right button; the view argument is not used.
     */
    @Event(R.id.titleRightTv)
    private void clickShare(View view) {
        setRightData();
    }

    /**
     * Hides the soft keyboard first, then follows the same flag priority as setRightFunction.
     * Share asks the page for four share meta tags and ends in showSource. Send jumps straight to
     * JUMP_ACTIVITY. Add, save, order and sure read the add, save, order or confirm function tag
     * and end in setRightSingleFunction.
     */
    private void setRightData() {
        InputMethodManager inputMethod=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        View focus = this.getCurrentFocus();
        if (focus != null) {
            inputMethod.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if ("1".equals(shareFlag)) {
            String url = "javascript:window." + JS_ALIAS
                    + ".showSource(document.querySelector('meta[name=\"share_title\"]').getAttribute('content'),"
                    + "document.querySelector('meta[name=\"share_img\"]').getAttribute('content'),"
                    + "document.querySelector('meta[name=\"share_content\"]').getAttribute('content'),"
                    + "document.querySelector('meta[name=\"share_url\"]').getAttribute('content'));";
            wv.loadUrl(url);
        } else if ("1".equals(addFlag)) {
            String url = "javascript:window." + JS_ALIAS
                    + ".setRightSingleFunction(document.querySelector('meta[name=\"add_function\"]').getAttribute('content'));";
            wv.loadUrl(url);
        } else if ("1".equals(saveFlag)) {
            String url = "javascript:window." + JS_ALIAS
                    + ".setRightSingleFunction(document.querySelector('meta[name=\"save_function\"]').getAttribute('content'));";
            wv.loadUrl(url);
        } else if ("1".equals(orderFlag)) {
            String url = "javascript:window." + JS_ALIAS
                    + ".setRightSingleFunction(document.querySelector('meta[name=\"order_function\"]').getAttribute('content'));";
            wv.loadUrl(url);
        } else if ("1".equals(sendFlag)) {
        	  Message m = new Message();
              m.what = JUMP_ACTIVITY;
              refreshUI.sendMessage(m);
        } else if ("1".equals(sureFlag)) {
            String url = "javascript:window." + JS_ALIAS
                    + ".setRightSingleFunction(document.querySelector('meta[name=\"confirm_function\"]').getAttribute('content'));";
            wv.loadUrl(url);
        }
    }
    
    @Event(R.id.closeTv)
    private void clickClose(View view) {
        finish();
    }

    // 选择文件
    public void selectImage() {
        // Generic openable-content picker; its result returns with request code 28.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), 28);
    }

    /**
     * Image inputs use TakePicView instead of the generic picker.
     */
    public void openImageChooser() {
        if (takePicView == null) {
            takePicView = new TakePicView(getActivity());
        }
        takePicView.show();
    }

    /**
     * pos is the request code, passed on so ImageUtils can tell which source produced data. The
     * file is uploaded and its server address is handed to the page function setUploadUrl; the
     * WebView file callback never receives the file.
     */
    private void getImageBack(int pos, Intent data) {
        String iconUrl = ImageUtils.getPicPathFormIntent(BaseWebActivity.this, data, pos);
        if (com.torvenex.developtools.utils.TextUtils.isEmpty(iconUrl)) {
            toast("获取图片失败，请稍候再试");
        } else {
            loadingShow();
            CommonAPI authAPI = new CommonAPI(BaseWebActivity.this);
            authAPI.appUpdateFile(iconUrl, new ModelCallBack<String>() {

                @Override
                public void callBack(int code, String desc, String body) {
                    if (code == 0) {
                        try {
                            // A body without valid JSON or without the imgurl key throws, lands in
                            // the catch and shows a failure toast.
                            String imgurl = JSON.parseObject(body).getString("imgurl");
                            wv.loadUrl("javascript:setUploadUrl('" + imgurl + "')");
                        } catch (Exception e) {
                            toast("提交失败，请稍候再试");
                        }
                    } else {
                        toast(desc);
                    }
                    // Runs on every callback path and ends the loading state opened before the
                    // upload.
                    loadingHidden();
                }
            });
        }
    }

    protected class MyWebChromeClient extends WebChromeClient {
        @Override
        // 根据HTML的title设置Activity的title
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            setText(titleTv, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
            toast(message);
            result.cancel();
            return true;
        }

        /**
         * The openFileChooser overloads are not overrides; they all funnel into the two-argument
         * form, which passes an empty accept type when none is given.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            openFileChooser(valueCallback, "");
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            openFileChooser(valueCallback, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // Answers the callback with null at once so the WebView is not left waiting; the
            // chosen image reaches the page through setUploadUrl instead.
            if (uploadMsg != null) {
                uploadMsg.onReceiveValue(null);
            }
            // 当点击webview的file类型的input时回调这个方法
            if ("image/*".equals(acceptType)) {
                openImageChooser();
            } else {
                selectImage();
            }
        }

        /**
         * Returning true marks the request as handled. The callback has already received null, and
         * every input type opens the image chooser here, whatever fileChooserParams asks for.
         */
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            openImageChooser();
            return true;
        }
    }

    /**
     * 设置右上角显示 文字样式
     * 
     */
    private void serRightText(String currentTitle) {
        // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, so the text control sizes to its
        // text even after an icon has fixed its size.
        ViewUtils.setWH(titleRightTv, -2, -2);
        ViewUtils.viewVisible(titleRightTv);
        // Clears any icon background left by setRightDrawable.
        titleRightTv.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleRightTv.setText(currentTitle);
    }

    /**
     * 该通用Activity 标题响应规则
     * 
     */
    public void setText(String currentTitle) {
        // Empty titles and titles containing http, such as a page showing its own URL as the
        // title, are replaced by the fixed fallback name.
        if (TextUtils.isEmpty(currentTitle)) {
            setText(titleTv, "示例诊所");
        } else if (currentTitle.contains("http")) {
            setText(titleTv, "示例诊所");
        } else {
            setText(titleTv, currentTitle);
        }
    }

    @NBSInstrumented
    public class BaseWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Recorded before the page runs any script, so bridge checks see the address of the
            // page being loaded.
            pageUrl = url;
        }

        @Override
        @SuppressLint("NewApi")
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            // 只拦截 .json 接口请求，添加统一 header
            String url = request.getUrl().toString();
            // Only GET requests whose URL contains .json anywhere are fetched natively. For
            // example, GET .../list.json?p=1 is intercepted, while a POST to it or GET
            // .../list.html is not.
            if (url.contains(".json") && "GET".equalsIgnoreCase(request.getMethod())) {
                try {
                    URL urlS = new URL(request.getUrl().toString());
                    URLConnection conn = NBSInstrumentation.openConnection(urlS.openConnection());
                    // Shared headers from WebHeaderUtils are copied onto the connection one by one
                    // before any response call connects it.
                    Map<String, String> map = WebHeaderUtils.getHeadMap(BaseWebActivity.this);

                    Set<Map.Entry<String, String>> entry_set = map.entrySet();
                    // 按集合大小转换成 Map.Entry 数组
                    Map.Entry[] str = (Map.Entry[]) entry_set.toArray(new Map.Entry[entry_set.size()]);
                    for (int i = 0; i < map.size(); i++) {
                        conn.setRequestProperty(str[i].getKey().toString(), str[i].getValue().toString());
                    }
                    // The content type comes from the response; the encoding is taken from a
                    // response header literally named encoding.
                    return new WebResourceResponse(conn.getContentType(), conn.getHeaderField("encoding"),
                            conn.getInputStream());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Returning null, including after an I/O failure, lets the WebView load the request
            // itself.
            return null;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts the load on any certificate error; the title is still updated from
            // whatever the view holds.
            handler.cancel();
            // WebForm 以html名称为标题
            setText(view.getTitle());
        }

        // 页面加载完成
        @Override
        public void onPageFinished(WebView webView, String url) {
            // WebForm 以html名称为标题
            setText(webView.getTitle());
            // 获取是否开启右方按钮
            getRightFunction(webView);
        }

    }

    /**
     * Only successful results are handled. Request codes 0 and 1, and 28 from selectImage, all go
     * to getImageBack with the code as pos; other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isResultOk(resultCode)) {
            switch (requestCode) {
                case 0:
                    getImageBack(requestCode, data);
                    break;
                case 1:
                    getImageBack(requestCode, data);
                    break;
                case 28:
                    getImageBack(requestCode, data);
                    break;

            }
        }
    }

    /**
     * The back key closes the share panel first, then steps back in web history and shows the back
     * control; with no history left, it falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isKeyCodeBack(keyCode)) {
            if (shareView != null && shareView.isShow()) {
                shareView.hidden();
                return true;
            } else if (wv.canGoBack()) {
                ViewUtils.viewVisible(mLayoutBack);
                getRightFunction(wv);
                wv.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed after the base class has run its teardown.
        super.onDestroy();
        wv.destroy();
    }

    /**
     * 显示返回按钮并加载 url
     * 
     */
    private void showLoad(WebView webView, String url) {
        // Makes the back control visible before running the url.
        ViewUtils.viewVisible(mLayoutBack);
        webView.loadUrl(url);
    }

    /**
     * 设置右方图片
     * 
     */
    private void setRightDrawable(int pos) {
        // Shows the control with an icon as its background and empty text, undoing serRightText.
        titleRightTv.setVisibility(View.VISIBLE);
        titleRightTv.setText("");
        titleRightTv.setBackgroundResource(pos);
    }
}

/*
 * Hosts a web page in a WebView under a custom title bar and registers this activity as a script
 * interface, so the page can drive the title-bar buttons, sharing, image upload, in-app
 * navigation, payment and saving images to the album. After each page finishes loading, PageClient
 * injects scripts that read the page's meta tags and call back into the @JavascriptInterface
 * methods. Those methods are invoked off the main thread, so most of them post Messages to
 * uiHandler instead of touching views. Several of them act only when fromServerPage() matches the
 * current page's scheme and host to the configured server. Network results return through
 * successObjListener and errorObjListener, keyed by action name, and the static accessors at the
 * end expose private state to helper classes such as the handlers.
 */
package com.talvolor.android.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.talvolor.android.ui.chat.push.utils.ChatUtils;
import com.talvolor.android.ui.chat.service.utils.SocketUtils;
import com.talvolor.android.ui.mine.bean.CerProcessBean;
import com.talvolor.android.utils.DataCleanManager;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.LoginUtils;
import com.talvolor.android.utils.MyPreference;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.utils.SelectPicUtils;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.PermissionsUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;
import renravik.sharetools.ShareTwoPlatform;
import renravik.sharetools.ShareUtils;
import renravik.sharetools.ShareView;
import renravik.sharetools.ShareWebView;
import renravik.viewtools.utils.ImageUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ActionSheetDialog;
import unnamed.DentistPageShareHandler;
import unnamed.LogoutRequestListener;
import unnamed.PayResultHandler;
import unnamed.UiHandler;
import unnamed.SaveImageTask;
import unnamed.RequestHeaders;
import unnamed.SessionStore;
import unnamed.MenuItem2;
import unnamed.ImagePathResolver;
import unnamed.ServerConfig;
import unnamed.PayRequest;
import unnamed.PayOrderBuilder;
import unnamed.PayParams2;
import unnamed.PayOrder;
import unnamed.WxPayAction;
import unnamed.DialogUtils2;
import unnamed.PaymentAction;

/**
 * The activity is its own listener for the action-sheet dialog, title-bar clicks, right-button
 * touches and NetRequest results, which is why `this` is passed as the listener in every
 * NetRequest call and to DialogUtils2.
 */
@SuppressLint("NewApi")
public class BaseWebActivity extends ActionActivity implements ActionSheetDialog.ActionSheetListener, View.OnClickListener, View.OnTouchListener, NetRequest.RequestObjListener {

    /**
     * 网页返回押进来的标识右上角功能
     */
    private String shareFlag, addFlag, saveFlag, orderFlag, sendFlag, confirmFlag;
    /**
     * handleBackPressed checks shareDialog, then shareView, then shareWebView, so an open share
     * panel is hidden before the back key navigates the page.
     */
    private ShareView shareView;
    private ShareTwoPlatform shareDialog;
    protected ShareWebView shareWebView;
    protected TextView titleView;
    protected TextView rightText;
    public ImageView rightImage;
    /**
     * The share fields are written through the static setters and read when the "docHome" right
     * action first builds shareDialog.
     */
    private String shareUrl, shareImgUrl, shareContent, shareTitle;
    /**
     * Every injected script calls window.dryork.<method>, so this name and the literal prefix
     * inside those scripts must stay identical, or the page callbacks silently stop arriving.
     */
    private final String jsInterfaceName = "dryork";
    /**
     * Codes sent to uiHandler. The literals 7, 8, 10 and 15 are also used directly further down,
     * so a new code must avoid those values as well as the ones listed here.
     */
    private final int shareMsg = 1, addMsg = 2, saveMsg = 3, orderMsg = 4, sendMsg = 5, singleFunctionMsg = 6, confirmMsg
            = 9, uploadButtonMsg = 11, headerMsg = 12, albumErrorMsg = 13, loginErrorMsg = 14;
    public WebView webView;
    protected String url;
    /**
     * 当前页面地址，桥接方法只响应本服务器的页面
     */
    protected volatile String pageUrl;
    /**
     * Both values are set only through the static setters and are passed unchanged to
     * NetRequest.updateFile. If they were never set, null is sent.
     */
    private String uploadType, uploadTarget;

    /**
     * 网页返回决定右上显示callback或者文字
     */
    private String rightCallback;
    /**
     * When a callback exists, onTouch tints the pressed text blue if this is empty and white
     * otherwise.
     */
    private String rightButtonText;
    /**
     * The value "docHome" makes a tap on the right button open the share dialog instead of the
     * page's own menu.
     */
    private String rightAction;

    /**
     * The handler is handed to PaymentAction.pay so that the payment result comes back to this
     * activity.
     */
    @SuppressLint("HandlerLeak")
    private final Handler payHandler = new PayResultHandler(this);

    @SuppressLint("HandlerLeak")
    private final Handler uiHandler = new UiHandler(this);

    @Override
    protected void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.web_activity);
        webView = (WebView) findView(R.id.webView);
        titleView = (TextView) findView(R.id.web_title_content);
        rightImage = (ImageView) findView(R.id.web_image_right);
        rightText = (TextView) findView(R.id.web_title_right);
    }

    @Override
    protected void initEvents() {
        // The page address comes only from the "web_url" extra. If it is missing or empty, nothing
        // is loaded.
        url = getIntent().getStringExtra("web_url");
        Log.e("url======", "web：" + url);

        initWebSettings();

        webView.setClickable(true);
        if (!TextTools.isEmpty(url)) {
            // Only this first load carries the RequestHeaders headers. Later navigation gets them
            // only for the .json GET requests that shouldInterceptRequest refetches.
            webView.loadUrl(url, RequestHeaders.buildHeaders(this));
        }
        ViewUtils.setListenser(this, findView(R.id.web_title_back), findView(R.id.web_title_close));

        // Touch listeners for both right-side views are attached only when the right image view
        // was found.
        if (rightImage != null) {
            rightImage.setOnTouchListener(this);
            rightText.setOnTouchListener(this);
        }
    }

    /**
     * The settings and the script interface must be installed before the first loadUrl, because an
     * added interface only becomes visible to pages loaded after the call. Subclasses may override
     * this to adjust the settings.
     */
    protected void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);

        //5.0及以上WebView默认不加载Https页面中的Http内容，页面带有JS接口，保持不加载
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // This exposes every @JavascriptInterface method of this instance to page script under
        // jsInterfaceName.
        webView.addJavascriptInterface(this, jsInterfaceName);

        //打开web调试
        WebView.setWebContentsDebuggingEnabled(true);

        //启用DOM存储
        webSettings.setDomStorageEnabled(true);

        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new PageClient());
    }

    @Override
    public void onClick(View v) {
        // Back first tries to close a share panel or go back in history, and finishes the activity
        // only when there was nothing to close or go back to.
        switch (v.getId()) {
            case R.id.web_title_back:
                boolean canBack = handleBackPressed();
                if (!canBack) {
                    finish();
                }
                break;
            // Close ends the activity regardless of web history.
            case R.id.web_title_close:
                finish();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!TextTools.isEmpty(rightCallback)) {
                if (TextTools.isEmpty(rightButtonText)) {
                    rightText.setTextColor(getResources().getColor(R.color.blue_58B4D9));
                } else {
                    rightText.setTextColor(getResources().getColor(R.color.white));
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!TextTools.isEmpty(rightCallback)) {
                // The callback name is put directly into the script and called with no arguments,
                // e.g. rightCallback "submit" loads javascript:submit().
                webView.loadUrl("javascript:" + rightCallback + "()");
            } else if ("docHome".equals(rightAction)) {
                // The dialog is built once, with the share values current at that moment, and is
                // reused afterwards. Later changes to the share fields are not passed to the
                // existing dialog.
                if (shareDialog == null) {
                    shareDialog = ShareUtils.webShare(this, shareTitle, shareImgUrl, shareContent, shareUrl, new DentistPageShareHandler(this));
                    shareDialog.show();
                } else {
                    shareDialog.show();
                }
            } else {
                showShareOrRightMenu();
            }
            rightText.setTextColor(getResources().getColor(R.color.white));
        }
        return true;
    }

    /**
     * This hook is empty here. onPageFinished calls it with each finished URL, after the title
     * update and before the script injections, so subclasses can react.
     */
    protected void onPageUrlChanged(String url) {

    }

    /**
     * 页面是否来自本服务器（同协议、同主机）；页面开始加载前按打开的地址判断
     */
    protected boolean fromServerPage() {
        // Before any page has started, the opening url is used. If both are null, String.valueOf
        // yields "null", which parses with no host and gives false. Host and scheme compare
        // case-insensitively, and port and path are ignored, so an HTTPS page on the base host
        // passes even with a different port.
        Uri page = Uri.parse(String.valueOf(pageUrl != null ? pageUrl : url));
        Uri base = Uri.parse(ServerConfig.getBaseUrl());
        return page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme());
    }

    /**
     * A WebViewClient that tracks the current page, refetches certain .json GETs with the app
     * headers, cancels on SSL errors and runs the meta-tag injections once a page finishes.
     */
    public class PageClient extends WebViewClient {
        protected PageClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // pageUrl switches to the new page as soon as navigation starts, so bridge checks from
            // then on judge the new page. The right-side views stay hidden until the injected
            // scripts report them again.
            pageUrl = url;
            ViewUtils.viewGone(rightText, rightImage);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        /**
         * This is called off the main thread. Only URLs containing ".json" that start with the
         * server base URL and have the same host are refetched here, and only when they are not
         * POST. Everything else, and any failure, falls back to the WebView's default loading.
         */
        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response;
            String requestUrl = ServerConfig.getBaseUrl();

            if (request.getUrl().toString().contains(".json")) {

                if (requestUrl.contains(":443")) {
                    requestUrl = requestUrl.substring(0, requestUrl.length() - 4);
                }

                // Both the string prefix and the parsed host must match the base, so a URL that
                // merely starts with the same text but has a different host is not refetched.
                if (request.getUrl().toString().startsWith(requestUrl) && TextUtils.equals(request.getUrl().getHost(), Uri.parse(requestUrl).getHost())) {
                    try {
                        // POST requests are left to the WebView, because WebResourceRequest
                        // exposes no request body that could be replayed.
                        if (request.getMethod().equalsIgnoreCase("post")) {
                            response = super.shouldInterceptRequest(view, request);
                        } else {
                            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl().toString()).openConnection();
                            Map<String, String> header = RequestHeaders.buildHeaders(BaseWebActivity.this);
                            Set<Map.Entry<String, String>> headerInfos = header.entrySet();
                            Map.Entry<String, String>[] infos = (Map.Entry<String, String>[]) headerInfos.toArray(new Map.Entry[headerInfos.size()]);
                            for (int i = 0; i < header.size(); i++) {
                                connection.setRequestProperty(infos[i].getKey().toString(), infos[i].getValue().toString());
                            }
                            connection.setRequestMethod(request.getMethod());
                            // The charset is taken from a response header named "encoding". If the
                            // header is absent, null is passed to WebResourceResponse.
                            String code = connection.getHeaderField("encoding");
                            // getInputStream sends the request. An error status makes it throw,
                            // which lands in the catch below and falls back to default loading.
                            response = new WebResourceResponse(connection.getContentType(), code, connection.getInputStream());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("7777====", "异常: " + e.toString());
                        response = super.shouldInterceptRequest(view, request);
                    }
                } else {
                    response = super.shouldInterceptRequest(view, request);
                }
            } else {
                response = super.shouldInterceptRequest(view, request);
            }
            return response;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, and the title is still refreshed so that it shows
            // the app name when the page title is empty or looks like an address.
            handler.cancel();
            updateTitle(view.getTitle());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("url======", "load-finish-web：" + url);
            updateTitle(view.getTitle());
            onPageUrlChanged(url);
            injectRightFunctionScript(view);
            injectShareScript(view);
            injectUploadScript(view);
            injectImageUploadScript(view);
        }
    }

    /**
     * 注入右上角按钮和功能
     *
     * @param view 要注入的View
     */
    private void injectRightFunctionScript(WebView view) {
        // This reads six meta tags. If any of them is missing, querySelector returns null, the
        // script throws inside the page, setRightFunction is not called, and the flags keep their
        // previous values.
        view.loadUrl("javascript:window.dryork.setRightFunction(document.querySelector('meta[name=\"share\"]').getAttribute('content'),document.querySelector('meta[name=\"add\"]').getAttribute('content'),document.querySelector('meta[name=\"save\"]').getAttribute('content'),document.querySelector('meta[name=\"order\"]').getAttribute('content'),document.querySelector('meta[name=\"send\"]').getAttribute('content'),document.querySelector('meta[name=\"confirm\"]').getAttribute('content'));");
    }

    /**
     * 获取网页回调-获取网页右上角功能
     *
     * @param share   分享
     * @param add     添加
     * @param save    保存
     * @param order   下单
     * @param send    发送
     * @param confirm 确认
     */
    @JavascriptInterface
    public void setRightFunction(String share, String add, String save, String order, String send, String confirm) {
        // All six flags are stored, but only the first one equal to "1", checked in the order
        // share, add, save, order, send, confirm, posts a message. For example, add "1" together
        // with save "1" posts only addMsg. If no flag is "1", nothing is posted and the right
        // views stay hidden.
        this.shareFlag = share;
        this.addFlag = add;
        this.saveFlag = save;
        this.orderFlag = order;
        this.sendFlag = send;
        this.confirmFlag = confirm;
        if ("1".equals(shareFlag)) {
            uiHandler.sendEmptyMessage(shareMsg);
        } else if ("1".equals(addFlag)) {
            uiHandler.sendEmptyMessage(addMsg);
        } else if ("1".equals(saveFlag)) {
            uiHandler.sendEmptyMessage(saveMsg);
        } else if ("1".equals(orderFlag)) {
            uiHandler.sendEmptyMessage(orderMsg);
        } else if ("1".equals(sendFlag)) {
            uiHandler.sendEmptyMessage(sendMsg);
        } else if ("1".equals(confirmFlag)) {
            uiHandler.sendEmptyMessage(confirmMsg);
        }
    }

    /**
     * 注入网页分享JS
     *
     * @param view 要注入的View
     */
    private void injectShareScript(WebView view) {
        // The image is hidden before asking the page, so it reappears only if the page reports
        // share data again. This call uses the five-argument showSource, which includes
        // share_route.
        rightImage.setVisibility(View.GONE);
        view.loadUrl("javascript:window.dryork.showSource(document.querySelector('meta[name=\"share_title\"]').getAttribute('content'),document.querySelector('meta[name=\"share_img\"]').getAttribute('content'),document.querySelector('meta[name=\"share_content\"]').getAttribute('content'),document.querySelector('meta[name=\"share_url\"]').getAttribute('content'),document.querySelector('meta[name=\"share_route\"]').getAttribute('content'));");
    }

    /**
     * 获取网页回调-获取网页分享地址
     *
     * @param title   分享标题
     * @param img_url 分享图片连接
     * @param content 分享内容
     * @param html    分享地址
     * @param route   分享路由
     */
    @JavascriptInterface
    public void showSource(String title, String img_url, String content, String html, String route) {
        // The values travel in a Bundle under fixed keys with code 8. The four-argument overload
        // sends the same code without a "shareRoute" key.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("shareUrl", html);
        bundle.putString("shareContent", content);
        bundle.putString("shareTitle", title);
        bundle.putString("shareImgUrl", img_url);
        bundle.putString("shareRoute", route);
        message.setData(bundle);
        message.what = 8;
        uiHandler.sendMessage(message);
    }

    /**
     * 注入网页右上角按钮JS
     *
     * @param view 要注入的View
     */
    private void injectUploadScript(WebView view) {
        // The callback and text are cleared before the page answers. A page that declares no
        // button therefore leaves nothing stale for onTouch to run, and a tap falls through to
        // docHome or the menu.
        rightCallback = "";
        rightButtonText = "";
        rightImage.setVisibility(View.GONE);
        view.loadUrl("javascript:window.dryork.Upload(document.querySelector('meta[name=\"button\"]').getAttribute('content'),document.querySelector('meta[name=\"button_content\"]').getAttribute('content'),document.querySelector('meta[name=\"button_img_select\"]').getAttribute('content'),document.querySelector('meta[name=\"button_img_unselect\"]').getAttribute('content'),document.querySelector('meta[name=\"button_callback\"]').getAttribute('content'));");
    }

    /**
     * @param button              为1时显示右上角按钮
     * @param button_content      右上角显示内容
     * @param button_img_select   右上角按钮图片选中
     * @param button_img_unselect 右上角按钮图片未选中
     * @param button_callback     点击右上角触发的方法
     */
    @JavascriptInterface
    public void Upload(String button, String button_content, String button_img_select, String button_img_unselect, String button_callback) {
        // Only button "1" posts uploadButtonMsg with the content, the two image values and the
        // callback. Any other value posts nothing.
        if ("1".equals(button)) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("button_content", button_content);
            data.putString("button_img_select", button_img_select);
            data.putString("button_img_unselect", button_img_unselect);
            data.putString("button_callback", button_callback);
            msg.setData(data);
            msg.what = uploadButtonMsg;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * 注入网页上传图片JS
     *
     * @param view 要注入的View
     */
    private void injectImageUploadScript(WebView view) {
        // This reads the img-platform and img-module meta tags and hands them to Upload as two
        // arguments.
        view.loadUrl("javascript:window.dryork.Upload(document.querySelector('meta[name=\"img-platform\"]').getAttribute('content'),document.querySelector('meta[name=\"img-module\"]').getAttribute('content'));");
    }

    /**
     * 上传图片
     *
     * @param platform server name
     * @param module   模块
     */
    @JavascriptInterface
    public void Upload(String platform, String module) {
        // The platform value is stored under the key "platfrom", so whatever reads this bundle for
        // code 15 must use that exact key.
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("platfrom", platform);
        data.putString("module", module);
        msg.setData(data);
        msg.what = 15;
        uiHandler.sendMessage(msg);
    }

    /**
     * Routes page requests to native screens or actions. It is ignored unless the current page is
     * on the server, and unknown route names do nothing.
     */
    @JavascriptInterface
    public void jumpAppActivity(String jumpRoute, String data) {
        if (!fromServerPage()) return;
        switch (jumpRoute) {
            case "quitLogin":
                // Data "-10" only logs out the socket. Any other value shows the header via
                // headerMsg and asks the server to log out, with LogoutRequestListener handling
                // the reply.
                if ("-10".equals(data)) {
                    SocketUtils.logout();
                } else {
                    uiHandler.sendEmptyMessage(headerMsg);
                    NetRequest.quitLogin(this, new LogoutRequestListener(this));
                }
                break;
            case "chatDetails": //H5跳聊天
                // data must be JSON holding "chatId". A chat cached in the database skips straight
                // to loading old messages. Otherwise the chat info is fetched first. Both paths
                // finish in successObjListener with the jump to the chat screen.
                String chatId = JSON.parseObject(data).getString("chatId");
                currentChat = ChatUtils.getChatFromDb(chatId);
                if (currentChat != null) {
                    NetRequest.getOldMsg(this, chatId, null, this);
                } else {
                    NetRequest.getChatInfo(this, chatId, this);
                }
                break;
            case "doctoryVerify":
                uiHandler.sendEmptyMessage(headerMsg);
                // This fetches the signed-in dentist's info. On success it is saved to
                // SessionStore and the certificate page opens with an empty type.
                NetRequest.getDentistInfo(this, SessionStore.getId(this), this);
                break;
            case "patientDetails"://H5跳患者详情
                // Only patientId from the JSON is passed on to the patient detail screen.
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = JSON.parseObject(data);
                    String patientId = jsonObject.getString("patientId");
                    String dentistId = jsonObject.getString("dentistId");
                    JumpUtils.jumpPatientDetail(this, patientId);
                }
                break;
            case "dentist_detail": //H5跳医生详情
                if (!TextUtils.isEmpty(data)) {
                    // The raw data string is passed through unchanged as the dentist argument.
                    JumpUtils.jumpToDentistInfo(this, data);
                }
                break;
            case "dentist_group"://返回群聊
                finish();
                break;
        }
    }

    /**
     * Set by the chatDetails route or by the GET_CHAT_INFO result, and read when GET_OLD_MSG_LIST
     * returns. A second chat request before the first completes replaces it.
     */
    private Chat currentChat;

    /**
     * Clears cached chat messages before the login data. It is reached through the static
     * logoutUser accessor.
     */
    private void logoutUser() {
        DataCleanManager.clearChatMsg();
        LoginUtils.logoutAndClearInfo(this);
    }

    /**
     * 获取网页回调-上传完头像图片删除带有上传头像图片的页面
     *
     * @param photo_url 头像地址
     */
    @JavascriptInterface
    public void changeHeadImage(String photo_url) {
        // The new avatar URL goes back to the caller as the "url" extra with RESULT_OK, and the
        // page closes. It acts only for server pages.
        if (!fromServerPage()) return;
        Intent intent = new Intent();
        intent.putExtra("url", photo_url);
        BaseWebActivity.this.setResult(RESULT_OK, intent);
        BaseWebActivity.this.finish();
    }

    /**
     * 获取网页回调-网页关闭左上角按钮
     */
    @JavascriptInterface
    public void hideBackBtn(String show) {
        // Posts code 10 with the page's value under "status".
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("status", show);
        message.setData(bundle);
        message.what = 10;
        uiHandler.sendMessage(message);
    }

    /**
     * 注入网页LoadUrl
     */
    private void showShareOrRightMenu() {
        // The keyboard is hidden first. The page is then asked for the action of the first flag
        // equal to "1", in the order share, add, save, order, confirm; sendFlag is not checked
        // here. Share uses the four-argument showSource, without a route.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (focusView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if ("1".equals(shareFlag)) {
            webView.loadUrl("javascript:window.dryork.showSource(document.querySelector('meta[name=\"share_title\"]').getAttribute('content'),document.querySelector('meta[name=\"share_img\"]').getAttribute('content'),document.querySelector('meta[name=\"share_content\"]').getAttribute('content'),document.querySelector('meta[name=\"share_url\"]').getAttribute('content'));");
        } else if ("1".equals(addFlag)) {
            webView.loadUrl("javascript:window.dryork.setRightSingleFunction(document.querySelector('meta[name=\"add_function\"]').getAttribute('content'));");
        } else if ("1".equals(saveFlag)) {
            webView.loadUrl("javascript:window.dryork.setRightSingleFunction(document.querySelector('meta[name=\"save_function\"]').getAttribute('content'));");
        } else if ("1".equals(orderFlag)) {
            webView.loadUrl("javascript:window.dryork.setRightSingleFunction(document.querySelector('meta[name=\"order_function\"]').getAttribute('content'));");
        } else if ("1".equals(confirmFlag)) {
            webView.loadUrl("javascript:window.dryork.setRightSingleFunction(document.querySelector('meta[name=\"confirm_function\"]').getAttribute('content'));");
        }
    }

    /**
     * 获取网页回调-获取网页单独功能函数
     *
     * @param function 功能类型
     */
    @JavascriptInterface
    public void setRightSingleFunction(String function) {
        // The priority order matches setRightFunction. For add, save, order and confirm, the
        // page's function string rides in obj with singleFunctionMsg. For send, code 7 is posted
        // with no obj.
        Message message = new Message();
        message.what = singleFunctionMsg;
        if ("1".equals(addFlag)) {
            message.obj = function;
            uiHandler.sendMessage(message);
        } else if ("1".equals(saveFlag)) {
            message.obj = function;
            uiHandler.sendMessage(message);
        } else if ("1".equals(orderFlag)) {
            message.obj = function;
            uiHandler.sendMessage(message);
        } else if ("1".equals(sendFlag)) {
            message.what = 7;
            uiHandler.sendMessage(message);
        } else if ("1".equals(confirmFlag)) {
            message.obj = function;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * 获取网页回调-获取网页分享地址
     *
     * @param title   分享标题
     * @param img_url 分享图片连接
     * @param content 分享内容
     * @param html    分享地址
     */
    @JavascriptInterface
    public void showSource(String title, String img_url, String content, String html) {
        // Same bundle keys and code 8 as the five-argument version, but with no "shareRoute"
        // entry.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("shareUrl", html);
        bundle.putString("shareContent", content);
        bundle.putString("shareTitle", title);
        bundle.putString("shareImgUrl", img_url);
        message.setData(bundle);
        message.what = 8;
        uiHandler.sendMessage(message);
    }

    //================================================分享END=============================================

    /**
     * 与JS交互
     *
     * @param methodName js有定义方法
     * @param params     js回调参数
     */
    @JavascriptInterface
    public void jsBridgeNative(String methodName, String params) {
        // Only methodName "pay" is handled, and only for server pages. params is parsed into
        // PayParams2. For payType "123", the order number is stored in preferences and the order
        // is turned into payInfo before dispatch. Other pay types reach dispatch with an empty
        // PayRequest and start nothing.
        if (!fromServerPage()) return;
        if ("pay".equals(methodName)) {
            PayParams2 payParams = JSON.parseObject(params, PayParams2.class);
            if (payParams != null) {
                PayRequest payRequest = new PayRequest();
                if ("123".equals(payParams.getPayType())) {
                    PayOrder order = payParams.getOrder();
                    MyPreference.setPayOrderNo(this, order.getOrderNo());
                    payRequest.setPayInfo(PayOrderBuilder.build(order));
                }
                dispatchJsBridgeAction(payParams.getPayType(), payRequest);
            }
        }
    }

    /**
     * 分发JS交互事件
     *
     * @param payType     支付方式
     * @param payRequest  支付请求对象
     */
    private void dispatchJsBridgeAction(String payType, PayRequest payRequest) {
        // Only payType "123" maps to a PaymentAction, WxPayAction, which receives payHandler for
        // the result. Any other type does nothing.
        PaymentAction paymentAction = null;
        if ("123".equals(payType)) {
            paymentAction = new WxPayAction();
        }

        if (paymentAction != null) {
            paymentAction.pay(payRequest, this, payHandler);
        }
    }

    /**
     * A WebChromeClient that shows titles, turns alerts into toasts and replaces the web file
     * chooser with the native image picker.
     */
    class ChromeClient extends WebChromeClient {
        /**
         * The raw title is shown here, while onPageFinished and the SSL path later replace empty
         * or address-like titles with the app name via updateTitle.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            titleView.setText(title);
        }

        /**
         * The alert is shown as a toast, and cancelling the result lets the page's alert() return
         * at once without a dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            showToast(message);
            result.cancel();
            return true;
        }

        /**
         * The page's chooser callback immediately receives null, so the page gets no files from
         * it. The picked image instead goes through onActivityResult, the upload request, and
         * finally the page's setUploadUrl.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            chooseImageSource();
            return true;
        }
    }

    /**
     * Item ids "1" and "2" are parsed by onItemClick to select camera or gallery. The titles are
     * the on-screen labels.
     */
    private void chooseImageSource() {
        List<MenuItem2> list = new ArrayList<>();
        MenuItem2 item = new MenuItem2();
        item.id = "1";
        item.title = "拍照";
        list.add(item);
        MenuItem2 item2 = new MenuItem2();
        item2.id = "2";
        item2.title = "从相册选择";
        list.add(item2);
        DialogUtils2.showListDialog(this, this, "图片", list);
    }

    /**
     * The item value is parsed as an int. 1 opens the camera and 2 the gallery, and any other
     * number is ignored.
     */
    @Override
    public void onItemClick(ActionSheetDialog dialog, String label, String value, int index) {
        dialog.dismiss();
        switch (Integer.parseInt(value)) {
            case 1:
                SelectPicUtils.clickCamera(this);
                break;
            case 2:
                SelectPicUtils.clickGallery(this);
                break;
        }
    }


    /**
     * 显示返回键并加载URL
     *
     * @param webView 要加载的WebView
     * @param url     地址
     */
    private void loadUrlAndShowBack(WebView webView, String url) {
        // The back button is made visible, and the URL loads without the RequestHeaders headers.
        ViewUtils.viewVisible(findView(R.id.web_title_back));
        webView.loadUrl(url);
    }

    /**
     * Swaps the two right-side views and sets the image background. It is reached through the
     * static setRightImageBackground.
     */
    private void showRightImage(int resId) {
        ViewUtils.swapView(rightText, rightImage);
        rightImage.setBackgroundResource(resId);
    }

    public void setRightText(String text) {
        ViewUtils.swapView(rightImage, rightText);
        rightText.setText(text);
    }

    /**
     * An empty title, or one containing "http" such as a bare page address, shows the app name
     * instead. Any other title is shown as is.
     */
    private void updateTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            TextTools.setText(titleView, getResources().getString(R.string.app_name));
        } else if (title.contains("http")) {
            TextTools.setText(titleView, getResources().getString(R.string.app_name));
        } else {
            TextTools.setText(titleView, title);
        }
    }

    //================================================图片上传START=============================================

    /**
     * 选择图片回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 0, 1 and 28 all go to the same handler, which forwards the code to
        // ImagePathResolver. Other codes and non-OK results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    handleActivityImage(requestCode, data);
                    break;
                case 1:
                    handleActivityImage(requestCode, data);
                    break;
                case 28:
                    handleActivityImage(requestCode, data);
                    break;
            }
        }
    }

    /**
     * 处理图片
     *
     * @param requestCode 请求码
     * @param data        返回数据
     */
    private void handleActivityImage(int requestCode, Intent data) {
        // The resolved path is turned into a zero-rotation thumbnail file that is uploaded with
        // uploadType and uploadTarget. The loading view stays visible until successObjListener or
        // errorObjListener hides it.
        String imagePath = ImagePathResolver.resolveImagePath(this, data, requestCode);
        File file = new File(ImageUtils.getDegreeZeroThumbnail(this, imagePath));
        if (TextTools.isEmpty(imagePath)) {
            showToast("获取图片失败，请稍候再试");
        } else {
            ViewUtils.viewVisible(loadingView);
            NetRequest.updateFile(this, file, uploadType, uploadTarget, this);
        }
    }

    //================================================图片上传END=============================================

    /**
     * 结束页面按返回键时把此页面所有分享界面关闭
     *
     * @param keyCode 按钮码
     * @param event   事件
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed when handleBackPressed closed a panel or went back in history.
        // Otherwise default back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBackPressed()) return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false only when no share panel is open and the WebView has no history. After goBack
     * it immediately re-runs three of the four injections, leaving out the image-upload one.
     */
    private boolean handleBackPressed() {
        if (shareDialog != null && shareDialog.isShow()) {
            shareDialog.hidden();
        } else if (shareView != null && shareView.isShow()) {
            shareView.hidden();
        } else if (shareWebView != null && shareWebView.isShow()) {
            shareWebView.hidden();
        } else if (webView.canGoBack()) {
            webView.goBack();
            injectRightFunctionScript(webView);
            injectShareScript(webView);
            injectUploadScript(webView);
        } else {
            return false;
        }
        return true;
    }

    //================================================转发START=============================================

    @JavascriptInterface
    public void SaveToAlbum(String url) {
        // Acts only for server pages. The URL is kept in pendingSaveUrl so that request code 121
        // in onRequestPermissionsResult can resume the save once storage permission is granted.
        // Any exception posts albumErrorMsg.
        if (!fromServerPage()) return;
        try {
            pendingSaveUrl = url;
            if (PermissionsUtils.isGrantExternalRW(this)) {
                saveImageAsync(url);
            } else {
                // 申请读写权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .WRITE_EXTERNAL_STORAGE}
                        , 121);
            }
        } catch (Exception e) {
            e.printStackTrace();
            uiHandler.sendEmptyMessage(albumErrorMsg);
        }
    }

    /**
     * Holds the latest album-save URL across the permission request. A second call before the
     * answer overwrites it.
     */
    private String pendingSaveUrl;

    /**
     * Code 121 resumes the album save, 122 opens the gallery and 123 the camera, each only if the
     * first result is granted. A denial shows a settings hint, and other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        switch (requestCode) {
            case 121:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImageAsync(pendingSaveUrl);
                } else {
                    showToast("请到“设置”中“应用管理”开启口腔通访问本地存储的权限");
                }
                break;
            case 122:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.clickGallery(this);
                } else {
                    showToast("请到“设置”中“应用管理”开启口腔通访问本地存储的权限");

                }
                break;
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.clickCamera(this);
                } else {
                    showToast("请到“设置”中“应用管理”开启口腔通访问摄像头的权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each call starts a new thread running SaveImageTask, so the save never runs on the main
     * thread here.
     */
    private void saveImageAsync(String imgUrl) {
        new Thread(new SaveImageTask(this, imgUrl)).start();
    }

    /**
     * The WebView is destroyed after the superclass teardown, so it must not be used after this
     * point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    /*
     * 医生认证认证资料提交
     */
    @JavascriptInterface
    public void dentistAuth() {
        // Acts only for server pages. The certification progress result is handled in
        // successObjListener under CERTIFICATE_PROGRESS.
        if (!fromServerPage()) return;
        NetRequest.getDentistCerProgress(this, this);
    }

    /**
     * The loading view is hidden first for every action, and the branch is then chosen by act. For
     * UPDATE_FILE, returndata is parsed first into a String and that String again into an object
     * whose "imgurl" is passed to the page's setUploadUrl inside single quotes.
     */
    @Override
    public void successObjListener(BaseResponse response, String act) {
        ViewUtils.viewGone(loadingView);
        if (NetRequest.UPDATE_FILE.equals(act)) {
            try {
                String object = JSON.parseObject(response.returndata, String.class);
                JSONObject data = JSON.parseObject(object);
                String url = data.getString("imgurl");
                webView.loadUrl("javascript:setUploadUrl('" + url + "')");
            } catch (Exception e) {
                showToast("提交失败，请稍候再试");
            }
        } else if (NetRequest.CERTIFICATE_PROGRESS.equals(act)) {
            // Status "0" opens certification with type "3". Any other status opens the result page
            // with that status, the cause and type "3".
            CerProcessBean cer = JSON.parseObject(response.returndata, CerProcessBean.class);
            if ("0".equals(cer.status)) { //跳医生认证
                JumpUtils.jumpDentistCertificate(this, "3");
            } else { //跳认证结果
                JumpUtils.jumpDentistCertificateResult(this, cer.status, cer.cause, "3");
            }
        } else if (NetRequest.DENTIST_INFO.equals(act)) {
            DentistResponse dentistResponse = JSON.parseObject(response.returndata, DentistResponse.class);
            SessionStore.saveDentistInfo(this, dentistResponse.toString());
            JumpUtils.jumpDentistCertificate(this, "");
        } else if (NetRequest.GET_CHAT_INFO.equals(act)) {
            // The fetched chat becomes currentChat, and its old messages are requested next,
            // continuing in the GET_OLD_MSG_LIST branch.
            currentChat = JSON.parseObject(response.returndata, Chat.class);
            NetRequest.getOldMsg(this, currentChat.getId(), null, this);
        } else if (NetRequest.GET_OLD_MSG_LIST.equals(act)) {
            // Messages are cached only when the list is non-empty, but the chat screen opens
            // either way.
            List<ChatMessage> messageList = JSON.parseArray(response.returndata, ChatMessage.class);
            if (CollectionUtils.isNotBlank(messageList)) {
                ChatUtils.cacheMessagesToDb(currentChat.getId(), messageList, true);
            }
            JumpUtils.jumpToChatDetails(this, currentChat);
        }
    }

    /**
     * Only upload failures are shown to the user. Errors for the other actions only hide the
     * loading view.
     */
    @Override
    public void errorObjListener(BaseResponse response, String err, String act) {
        ViewUtils.viewGone(loadingView);
        if (NetRequest.UPDATE_FILE.equals(act)) {
            showToast(err);
        }
    }
    //================================================转发END=============================================

    public static String getShareTitle(BaseWebActivity a) { return a.shareTitle; }
    /**
     * These static accessors let helper classes such as the handlers read and change private
     * fields and call private methods. All five getLoadingView variants return the same
     * loadingView.
     */
    public static void setShareTitle(BaseWebActivity a, String v) { a.shareTitle = v; }
    public static String getShareContent(BaseWebActivity a) { return a.shareContent; }
    public static void setShareContent(BaseWebActivity a, String v) { a.shareContent = v; }
    public static String getShareImgUrl(BaseWebActivity a) { return a.shareImgUrl; }
    public static void setShareImgUrl(BaseWebActivity a, String v) { a.shareImgUrl = v; }
    public static String getShareUrl(BaseWebActivity a) { return a.shareUrl; }
    public static void setShareUrl(BaseWebActivity a, String v) { a.shareUrl = v; }
    public static String getRightAction(BaseWebActivity a) { return a.rightAction; }
    public static void setRightAction(BaseWebActivity a, String v) { a.rightAction = v; }
    public static void setRightButtonText(BaseWebActivity a, String v) { a.rightButtonText = v; }
    public static void setRightCallback(BaseWebActivity a, String v) { a.rightCallback = v; }
    public static void setUploadType(BaseWebActivity a, String v) { a.uploadType = v; }
    public static void setUploadTarget(BaseWebActivity a, String v) { a.uploadTarget = v; }
    public static ShareView getShareView(BaseWebActivity a) { return a.shareView; }
    public static void setShareView(BaseWebActivity a, ShareView v) { a.shareView = v; }
    public static Handler getUiHandler(BaseWebActivity a) { return a.uiHandler; }
    public static void setRightImageBackground(BaseWebActivity a, int resId) { a.showRightImage(resId); }
    public static void loadUrlWithBack(BaseWebActivity a, WebView webView, String url) { a.loadUrlAndShowBack(webView, url); }
    public static void logoutUser(BaseWebActivity a) { a.logoutUser(); }
    public static View findViewOfActivity(BaseWebActivity a, int id) { return a.findView(id); }
    public static View getViewById(BaseWebActivity a, int id) { return a.findView(id); }
    public static View getLoadingView(BaseWebActivity a) { return a.loadingView; }
    public static View getLoadingViewForShare(BaseWebActivity a) { return a.loadingView; }
    public static View getLoadingViewForUpload(BaseWebActivity a) { return a.loadingView; }
    public static View getLoadingViewForAuth(BaseWebActivity a) { return a.loadingView; }
    public static View getLoadingViewForLogin(BaseWebActivity a) { return a.loadingView; }
}

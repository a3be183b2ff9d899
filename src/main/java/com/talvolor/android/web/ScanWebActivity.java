/*
 * Shows a web page whose address arrives in the "web_url" extra and attaches the app's request
 * headers only when that address points at the configured server. The chrome client and
 * page-finish callback keep the title view in step with the page title. Main-frame 404 or 500
 * responses on API 23 and up, or error-like titles below API 23, replace the page with the
 * server's scan error page. The back key and both title buttons simply finish the activity, and
 * JavaScript alerts become toasts.
 */
package com.talvolor.android.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvolor.android.R;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import unnamed.RequestHeaders;
import unnamed.ServerConfig;

public final class ScanWebActivity extends BaseWebActivity{

    @Override
    protected void initEvents(){
        url = getIntent().getStringExtra("web_url");
        Log.e("url======", "web："+url);
        initWebSettings();
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new PageErrorClient());
        webView.setClickable(true);
        // A missing or empty address loads nothing, but the title buttons still get their
        // listeners below.
        if(!TextTools.isEmpty(url)){
            if(isServerUrl(url)){
                webView.loadUrl(url, RequestHeaders.buildHeaders(this));
            }else{
                webView.loadUrl(url);
            }
        }
        ViewUtils.setListenser(this, findView(R.id.web_title_back), findView(R.id.web_title_close));
        // Touch listeners are set on rightImage and rightText only when rightImage exists.
        if(rightImage != null){
            rightImage.setOnTouchListener(this);
            rightText.setOnTouchListener(this);
        }
    }

    private static boolean isServerUrl(String pageUrl){
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(ServerConfig.getBaseUrl());
        return page.getHost() != null
                && page.getHost().equalsIgnoreCase(base.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(page.getScheme())
                && page.getPort() == base.getPort();
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.web_title_back:
                finish();
                break;
            case R.id.web_title_close:
                finish();
                break;
            default:
                break;
        }
    }

    // 点击返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key is consumed and closes the activity instead of stepping back through web
        // history.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public class PageErrorClient extends WebViewClient{

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon){
            super.onPageStarted(view, url, favicon);
            // Records each address as it starts loading.
            pageUrl = url;
        }

        /**
         * 返回404或500时改为加载扫描错误页
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse){
            super.onReceivedHttpError(view, request, errorResponse);
            int statusCode = errorResponse.getStatusCode();
            // Restricting to the main frame and skipping favicon requests keeps failing
            // sub-resources from replacing a page that otherwise loaded.
            if(request.isForMainFrame() && ( 404 == statusCode || 500 == statusCode) && !request.getUrl().toString().contains("favicon.ico")){
                // The current page is cleared with about:blank before the error page is requested.
                view.loadUrl("about:blank");
                view.loadUrl(ServerConfig.getBaseUrl() + "/dryorkH5/dryork_app/html/other/scanError.html");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
            // Cancelling stops the load, and the title shows whatever the view currently reports.
            handler.cancel();
            titleView.setText(view.getTitle());
        }

        @Override
        public void onPageFinished(WebView view, String url){
            Log.e("url======", "load-finish-web："+url);
            titleView.setText(view.getTitle());

            // API 23 以下收不到 onReceivedHttpError，根据标题判断错误页
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                String title = view.getTitle();
                // Matching is by substring, so any title containing these pieces, such as "Item
                // 5004", also counts as an error page.
                if (title.contains("404")
                        || title.contains("500")
                        || title.contains("Error")
                        || title.contains("https://u.wechat.com")) {
                    view.loadUrl("about:blank");
                    view.loadUrl(ServerConfig.getBaseUrl() + "/dryorkH5/dryork_app/html/other/scanError.html");
                }
            }

        }
    }


    final class ChromeClient extends WebChromeClient{
        @Override
        public void onReceivedTitle(WebView view, String titleStr){
            super.onReceivedTitle(view, titleStr);
            titleView.setText(titleStr);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result){
            // Cancelling the result and returning true means the WebView shows no dialog of its
            // own; the message appears only as a toast.
            showToast(message);
            result.cancel();
            return true;
        }
    }
}

/*
 * Declares the methods a WebView page can call from JavaScript once an implementation is
 * registered with addJavascriptInterface. Each one carries @JavascriptInterface, which Android
 * requires for a method to be exposed from API 17 on. jsBridgeNative receives a method name and a
 * JSON string.
 */
package com.talvolor.android.ui.web.inter;

import android.webkit.JavascriptInterface;

/**
 * Web页面调用的方法都在这里做声明
 */
public interface WebInter {
    @JavascriptInterface
    void showSource(String source, String source_id, String type, String title);

    @JavascriptInterface
    void setRightFunction(String text, String imgUrl, String imgId, String key, String funcId, String flag);

    @JavascriptInterface
    void hideBackBtn(String visible);

    @JavascriptInterface
    void setRightSingleFunction(String str);

    @JavascriptInterface
    void jumpAppActivity(String activityName, String params);

    /**
     * 给jsBridge进行调用
     *
     * @param jsMethodName 方法名
     * @param jsonParam    参数
     */
    @JavascriptInterface
    void jsBridgeNative(String jsMethodName, String jsonParam);
}

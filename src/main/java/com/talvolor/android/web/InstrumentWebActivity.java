/*
 * Builds a hospital instrument-tool page address from the starting intent's extras, loads it with
 * the app's request headers, and returns data from the page to the caller. The page hands its data
 * back by calling jsSaveData, which ends the activity with an "instrument" result extra. Both the
 * back key and the toolbar home button first run the page's isCloseActivity('1') script and then
 * fall through to the default handling.
 */
package com.talvolor.android.web;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;

import com.talvolor.android.R;

import java.net.URLEncoder;

import unnamed.RequestHeaders;
import unnamed.ServerConfig;

public class InstrumentWebActivity extends BaseWebActivity{

    @Override
    protected void initEvents(){
        super.initEvents();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            String appointId = bundle.getString("appointId");
            String hospitalId = bundle.getString("hospitalId");
            String type = bundle.getString("type");
            String instrument = bundle.getString("instrument");
            // 将中文进行utf-8处理
            try {
                // If encoding throws, the catch only logs the stack trace and the unencoded value
                // is used.
                instrument  =  URLEncoder.encode(instrument, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the tools value is URL-encoded, so for example an instrument "a b" is sent as
            // "a+b"; the other three extras go in as they are.
            url = ServerConfig.getBaseUrl() + "/yueke/api/hospital/to_hospital_tool.htm?hospid=" + hospitalId + "&type=" + type + "&appoId=" + appointId +"&tools=" + instrument;
            Log.e("url====", "器械："+url);
            webView.loadUrl(url, RequestHeaders.buildHeaders(this));
        }else {
            showToast("数据获取错误请重试");
        }
    }

    @JavascriptInterface
    public void jsSaveData(String data) {
        // A call is ignored unless fromServerPage() returns true, in which case no result is set
        // and the activity stays open.
        if (!fromServerPage()) return;
        Intent intent = new Intent();
        intent.putExtra("instrument", data);
        // The page's string goes back unchanged under the "instrument" key with RESULT_OK, and
        // finish() delivers it to the starting activity.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == android.R.id.home) {
            // The event is not consumed here, so the default home handling still runs after the
            // script is queued.
            webView.loadUrl("javascript:isCloseActivity('1')");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            webView.loadUrl("javascript:isCloseActivity('1')");
        }
        return super.onKeyDown(keyCode, event);
    }
}

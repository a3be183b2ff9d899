/*
 * Hosts a WebView whose pages can ask the app to share content through a special local URL.
 * LocalUrlClient handles navigations three ways: the local URL carries a Base64 JSON command, tel:
 * links open the dialer, and same-host server links are reloaded with the app's request headers.
 * Sharing to a patient finishes in onActivityResult with request code 9, which sends the share
 * through NetRequest. The outcome comes back to successObjListener or errorObjListener.
 */
package com.talvolor.android.web;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

import renravik.cacheutils.bean.Patient;
import renravik.sharetools.ShareUtils;

import unnamed.PatientShareListener;
import unnamed.RequestHeaders;
import unnamed.ServerConfig;

public class FindWebActivity extends BaseWebActivity{

    @Override
    protected void initEvents(){
        super.initEvents();
        webView.setWebViewClient(new LocalUrlClient());
        // The first load carries RequestHeaders so the server page receives them too.
        webView.loadUrl(url, RequestHeaders.buildHeaders(this));
    }

    public class LocalUrlClient extends PageClient{
        /**
         * Exposes the enclosing activity to code that holds only this client, such as the share
         * listener built below.
         */
        public final FindWebActivity webActivity = FindWebActivity.this;

        private LocalUrlClient(){
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url){
            if (url.startsWith("http://local/jsonBody=")) {
                try {
                    String endstr = "http://local/jsonBody=";
                    // The text after the prefix is Base64. The decoded bytes are read with Java's
                    // Unicode charset, which is UTF-16 with the byte order taken from a leading
                    // BOM, and the result is parsed as JSON.
                    String jsonBody = url.substring(endstr.length());
                    JSONObject jsonObject = JSON.parseObject(new String(Base64.decode(jsonBody, Base64.DEFAULT), "Unicode"));
                    String type = jsonObject.getString("type");
                    // Only the share type is acted on, and its param object supplies title, desc,
                    // pic and url for the share view.
                    if("share".equals(type)) {
                        JSONObject param = jsonObject.getJSONObject("param");
                        String title = param.getString("title");
                        String content = param.getString("desc");
                        String imageUrl = param.getString("pic");
                        String webUrl = param.getString("url");

                        shareWebView = ShareUtils.shareIncludePaitnet(FindWebActivity.this, title, content, imageUrl, webUrl, new PatientShareListener(this, content, imageUrl, title, webUrl));
                        shareWebView.show();
                    }
                } catch (Exception ignored) {
                }
                // The local URL is always consumed, even when parsing fails or the type is not
                // share, so the WebView never tries to load it.
                return true;
            }
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }else if(url.startsWith(ServerConfig.getBaseUrl()) && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(ServerConfig.getBaseUrl()).getHost())){
                view.loadUrl(url, RequestHeaders.buildHeaders(FindWebActivity.this));
                return true;
            }
            // Everything else falls through to PageClient.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch(requestCode){
                case 9:
                    shareToPatientFromIntent(data);
                    break;
            }
        }
    }

    private void shareToPatientFromIntent(Intent data){
        ViewUtils.viewVisible(loadingView);
        // The returned intent must carry a patient object plus a data JSON string holding title,
        // url, desc and picurl.
        Patient patient = getExtraObject(data, "patient", Patient.class);
        JSONObject param = JSON.parseObject(data.getStringExtra("data"));
        NetRequest.shareToPatient(this, patient.getId(), param.getString("title"), param.getString("url"), param.getString("desc"), param.getString("picurl"), this);
    }

    @Override
    public void successObjListener(BaseResponse t, String flag){
        super.successObjListener(t, flag);
        if(NetRequest.SHARE_PATIENT.equals(flag)){
            showToast("已发送");
        }
    }

    @Override
    public void errorObjListener(BaseResponse t, String errMsg, String flag){
        // Every request error is shown as a toast after the base handling.
        super.errorObjListener(t, errMsg, flag);
        showToast(errMsg);
    }
}

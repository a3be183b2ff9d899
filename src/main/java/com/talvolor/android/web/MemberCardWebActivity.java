/*
 * Loads a member card page with request headers and keeps later navigations to the same server
 * carrying those headers.
 */
package com.talvolor.android.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import unnamed.RequestHeaders;
import unnamed.ServerConfig;

public class MemberCardWebActivity extends BaseWebActivity{

    @Override
    protected void initEvents(){
        super.initEvents();
        webView.setWebViewClient(new CardUrlClient());
        webView.loadUrl(url, RequestHeaders.buildHeaders(this));
    }

    class CardUrlClient extends PageClient{
        private CardUrlClient(){
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url){
            if (url.startsWith("tel:")) {
                // 拦截 tel: 链接，不做处理
                return true;
            }else if(url.startsWith(ServerConfig.getBaseUrl()) && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(ServerConfig.getBaseUrl()).getHost())){
                // A link is treated as a server link only when it starts with the base url and its
                // host equals the base host; such links reload with headers, and anything else
                // goes to PageClient.
                view.loadUrl(url, RequestHeaders.buildHeaders(MemberCardWebActivity.this));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}

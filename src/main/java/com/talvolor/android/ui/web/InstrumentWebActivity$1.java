/*
 * Chrome client for InstrumentWebActivity that, after the default handling, shows each page title
 * reported by the WebView in the activity's titleTv through setText.
 */
package com.talvolor.android.ui.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class InstrumentWebActivity$1 extends WebChromeClient {
    final InstrumentWebActivity this$0;

    InstrumentWebActivity$1(InstrumentWebActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        this.this$0.setText(this.this$0.titleTv,title);
    }
}

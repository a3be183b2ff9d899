/*
 * Previews a knowledge article in a WebView. The Docknow passed as JSON in the "know" extra
 * supplies the URL. The title bar's send button returns the article to the caller with RESULT_OK
 * and finishes. The back view finishes without setting a result.
 */
package com.talvolor.android.web;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.ui.chat.bean.Docknow;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

/**
 * 患教知识库
 */
public class TeachWebActivity extends ActionActivity implements View.OnClickListener {

    private WebView wv;
    private String url;
    private Docknow know;

    @Override
    protected void initViews() {
        // The layout carries its own title bar, so the support action bar, if present, is hidden.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.act_teach_web);
        wv = (WebView) findView(R.id.wv);
    }

    @Override
    protected void initEvents() {
        Intent intent = getIntent();
        // The "know" extra must be Docknow JSON; a missing or unparsable extra leaves know null
        // and getUrl fails.
        know = JSON.parseObject(intent.getStringExtra("know"), Docknow.class);

        // Loaded as given; later navigations stay in wv through MyWebViewClient.
        url = know.getUrl();

        TextView titleRightTv = (TextView) findView(R.id.title_right);
        TextTools.setText((TextView) findView(R.id.title_content), "预览");
        TextTools.setText(titleRightTv, "发送");
        ViewUtils.viewVisible(titleRightTv);
        // Both the send and back views are routed to onClick.
        ViewUtils.setListenser(this, titleRightTv, findView(R.id.title_back));

        wv.setWebViewClient(new MyWebViewClient());// 给WebView添加一个WebViewClient实例，链接在当前WebView内打开
        wv.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                clickSend();
                break;
        }
    }

    private void clickSend() {
        Intent intent = new Intent();
        // The caller reads this extra as the article text passed back through TeachingActivity.
        intent.putExtra("know", know.toString());
        // The result is set before finish, so the caller receives RESULT_OK together with the know
        // extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}

package com.talvolor.android.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.bravonix.core.activity.base.BaseActivity;
import com.talvolor.android.R;
import com.talvolor.android.model.Docknow;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 患教知识库
 */
public class KnowWebActivity extends BaseActivity {

    @ViewInject(R.id.wv)
    private WebView wv;
    private String url;
    private Docknow know;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_web);

        Intent intent = getIntent();
        // The "know" extra must be Docknow JSON; a missing or unparsable extra leaves know null
        // and getUrl fails.
        know = JSON.parseObject(intent.getStringExtra("know"), Docknow.class);

        url = know.getUrl();

        setText(titleTv, "预览");
        setText(titleRightTv, "发送");
        viewVisible(titleRightTv);

        wv.setWebViewClient(new MyWebViewClient());// 给WebView添加一个WebViewClient实例，链接在当前WebView内打开
        wv.loadUrl(url);
    }

    @Event(R.id.titleRightTv)
    private void clickSend(View view) {
        Intent intent = new Intent();
        // The caller reads this extra as the article text passed back through KnowActivity.
        intent.putExtra("know", know.toString());
        setResultOk(intent);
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

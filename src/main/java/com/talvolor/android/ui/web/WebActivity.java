/*
 * Shows a titled web page from the intent's "title" and "url" extras and keeps its own stack of
 * visited addresses, so back steps through earlier pages before closing the screen. The web client
 * pushes each intercepted link, and the close control shows only while the stack holds more than
 * one address.
 */
package com.talvolor.android.ui.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravonix.core.utils.CollectionUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WebActivity extends WebviewActivity {

	private String title;
	private String url;
	private List<String> urls;
	
	private final String updateUrl = "http://access.clinic.example/app/appweb/group/update_groupPage.htm";
	
	@ViewInject(R.id.closeTv)
	private TextView closeTv;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_web);

		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		
		urls = new ArrayList<>();
		urls.add(url);
		
		logI("=====url:" + url);

		setText(titleTv, title);

		settingWebview();
		wv.setClickable(true);
		wv.setWebViewClient(new MyWebViewClient());
		wv.loadUrl(url);
	}
	
	
	@Event(value = R.id.closeTv)
	private void clickClose(View v){
		finish();
	}
	
	@Override
	protected void clickBackView(View v) {
		// Pops the current page and reloads the one beneath it, e.g. [a, b] becomes [a] and
		// reloads a; with one entry, back closes the screen.
		if(CollectionUtils.sizeGt(urls, 1)){
			urls.remove(urls.size() - 1);
			
			String _url = urls.get(urls.size() - 1);
			wv.loadUrl(_url);
		}else{
			finish();
		}
		
		updateCloseBt();
	}
	
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			urls.add(url);
			updateCloseBt();
			
			view.loadUrl(url);
			
			// On the fixed update address, opens the group update screen and pops that address
			// again through the back handler.
			if(updateUrl.equals(url)){
				ActLauncher.updateGroupInfoAct(getActivity());
				clickBackView(view);
			}
			
			// True tells the WebView not to load the url itself, since loadUrl above already does.
			return true;

		}
	}
	
	
	private void updateCloseBt(){
		if(CollectionUtils.sizeGt(urls, 1)){
			viewVisible(closeTv);
		}else{
			viewGone(closeTv);
		}
	}

}

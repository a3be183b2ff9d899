/*
 * Previews a Docadvice parsed from the "doc_advice" JSON extra and lists the optional "reminds"
 * JSON entries as rows under a collapsible bar. The user toggles whether reminders are sent, and
 * the title-bar send action returns the advice with an is_remind flag as the activity result.
 */
package com.talvolor.android.ui.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravonix.core.utils.CollectionUtils;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.R;
import com.talvolor.android.model.Docadvice;
import com.talvolor.android.model.DocadviceRemind;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class YizhuReviewActivity extends WebviewActivity {

	@ViewInject(R.id.suifangLl)
	private LinearLayout suifangLl;

	@ViewInject(R.id.selectIv)
	private ImageView selectIv;

	@ViewInject(R.id.arrowIv)
	private ImageView arrowIv;

	private Docadvice adv;
	private String url;
	private List<DocadviceRemind> reminds;
	/**
	 * False by default, so reminders count as selected until the select bar is tapped.
	 */
	private boolean isNotSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_yizhu_review);

		adv = JSON.parseObject(getIntent().getStringExtra("doc_advice"), Docadvice.class);
		url = adv.getUrl();
		String jsonRemind = getIntent().getStringExtra("reminds");
		// Without a non-blank "reminds" extra, reminds stays null and initReminds adds no rows.
		if (TextUtils.isNotBlank(jsonRemind)) {
			reminds = JSON.parseArray(jsonRemind, DocadviceRemind.class);
		}

		setText(titleTv, "预览");

		initReminds();

		settingWebview();
		wv.setWebViewClient(new MyWebViewClient());
		wv.loadUrl(url);

		viewVisible(titleRightTv);
		setText(titleRightTv, "发送");
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			logI("===========url:" + url);

			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Adds one row per reminder to suifangLl, each with the send date and time joined by two
	 * spaces and the send content; it runs once from onCreate, so later changes to reminds are not
	 * shown.
	 */
	private void initReminds() {

		if (CollectionUtils.isNotBlank(reminds)) {

			for (int i = 0; i < reminds.size(); i++) {
				View remindView = getLayoutInflater().inflate(R.layout.row_yizhu_remind, null, false);
				TextView timeTv = (TextView) remindView.findViewById(R.id.timeTv);
				TextView contentTv = (TextView) remindView.findViewById(R.id.contentTv);

				DocadviceRemind remind = reminds.get(i);
				setText(timeTv, "提醒时间：" + remind.getSendDate() + "  " + remind.getSendTime());
				setText(contentTv, "提醒内容：" + remind.getSendContent());

				suifangLl.addView(remindView);
			}
		}

	}

	@Event(value = R.id.remindBar)
	private void clickRemindBar(View v) {

		// Toggles the reminder list; the up arrow marks it hidden and the down arrow marks it
		// shown.
		if (isVisible(suifangLl)) {
			viewGone(suifangLl);
			arrowIv.setBackgroundResource(R.drawable.arrow_yizhu_suifang_up);
		} else {
			viewVisible(suifangLl);
			arrowIv.setBackgroundResource(R.drawable.arrow_yizhu_suifang_down);
		}

	}

	@Event(value = R.id.selectBar)
	private void clickSelect(View v) {
		isNotSelect = !isNotSelect;
		selectIv.setBackgroundResource(isNotSelect ? R.drawable.icon_yizhu_suifang_unselected : R.drawable.icon_yizhu_suifang_selected);
	}

	@Event(value = R.id.titleRightTv)
	private void clickSend(View v) {
		Intent intent = new Intent();
		intent.putExtra("doc_advice", adv.toString());
		// Maps the selection to an int: 1 while selected, which is the default, and 0 after an odd
		// number of taps on the select bar.
		intent.putExtra("is_remind", isNotSelect ? 0 : 1);
		setResultOk(intent);
		finish();
	}

}

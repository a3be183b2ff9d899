package com.talvolor.android.ui.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.talvolor.android.CoreApplication;
import com.bravonix.core.qq.QQ;
import com.bravonix.core.wechat.Wechat;
import com.talvolor.android.R;
import com.talvolor.android.model.ShareData;
import com.talvolor.android.ui.view.ShareView;

import org.xutils.view.annotation.Event;

/**
 * Web page opened from a ShareData extra, with a title-bar action that shares the same URL by
 * WeChat, Moments, QQ or copy.
 */
public class ShareToDentistActivity extends WebviewActivity {

	private ShareData shareData;
	private ShareView shareView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_web);

		setText(titleTv, "推荐给其他医生");
		setText(titleRightTv, "分享");

		viewVisible(titleRightTv);

		// Must run before settingWebview and loadUrl; a missing "share_data" extra fails at the
		// getUrl call below.
		shareData = getIntentT("share_data", ShareData.class);

		settingWebview();
		wv.setClickable(true);
		wv.loadUrl(shareData.getUrl());
	}

	@Event(value = R.id.titleRightTv)
	private void clickShare(View v) {

		// The panel is built once on first tap and reused, so later taps only show it again.
		if(shareView == null){
			shareView = new ShareView(getActivity(), new ShareView.OnShareItemClickListener() {
				@Override
				public void onWechatClick() {
					Wechat wechat = new Wechat();
					wechat.shareWeb(shareData.getUrl(), shareData.getTitle(), shareData.getDesc(), shareData.getPicurl(), R.drawable.icon_share_logo, false, null);
				}

				@Override
				public void onQQClick() {
					QQ qq = new QQ(getActivity(), CoreApplication.getApplication());
					qq.share(shareData.getTitle(), shareData.getDesc(), shareData.getUrl(), shareData.getPicurl());
				}

				@Override
				public void onMomentClick() {
					Wechat wechat = new Wechat();
					wechat.shareWeb(shareData.getUrl(), shareData.getTitle(), shareData.getDesc(), shareData.getPicurl(), R.drawable.icon_share_logo, true, null);
				}

				@Override
				public void onCopyClick() {
					shareView.copy(shareData.getUrl());
				}
			});
		}

		shareView.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		if(isKeyCodeBack(keyCode)){
			// Back first closes an open share panel and consumes the key; only when none is
			// showing does it reach the default handling.
			if(shareView != null && shareView.isShow()){
				shareView.hidden();
				result = true;
			}else{
				result = super.onKeyDown(keyCode, event);
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}

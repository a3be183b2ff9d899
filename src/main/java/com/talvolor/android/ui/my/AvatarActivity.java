/*
 * Shows a dentist's avatar from the "url" intent extra and lets the user replace it. The title-bar
 * "修改" text opens a TakePicView. Results with request code 0 or 1 are turned into a path by that
 * view and passed to the crop screen. The crop result, code 2, carries a "url" that is uploaded
 * through DentistAPI.setAvatar. Pressing back hides an open picker first, and leaving through the
 * back view reports RESULT_OK.
 */
package com.talvolor.android.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.BackgroundUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.ui.view.TakePicView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AvatarActivity extends BaseActivity {
	@ViewInject(R.id.avatarIv)
	private ImageView avatarIv;
	private TakePicView takePicView;

	private String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_avatar);
		setText(titleTv, "个人头像");
		titleBarRl.setBackgroundColor(Color.parseColor("#959595"));
		setText(titleRightTv, "修改");
		viewVisible(titleRightTv);

		imageUrl = getIntent().getStringExtra("url");
		BackgroundUtils.set(avatarIv, imageUrl);
	}

	@Event(value = R.id.titleRightTv)
	private void clickEdit(View v) {
		// Taps are ignored while the loading indicator is up, so no new picture can be chosen
		// during an upload. The picker is built once and then reused.
		if (!isLoadingShow()) {
			if (takePicView == null) {
				takePicView = new TakePicView(getActivity());
			}
			takePicView.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				String picPath = takePicView.getImageUrl(requestCode, data);
				ActLauncher.clipPhotoAct(getActivity(), picPath);
			} else if (requestCode == 1) {
				String picPath = takePicView.getImageUrl(requestCode, data);
				ActLauncher.clipPhotoAct(getActivity(), picPath);
			} else if (requestCode == 2) {// 裁剪结束
				imageUrl = data.getStringExtra("url");
				loadingShow();
				new DentistAPI().setAvatar(imageUrl, new ModelCallBack<Dentist>() {

					@Override
					public void callBack(int code, String desc, Dentist t) {
						// Only a success code with a returned Dentist updates the image and the
						// cached profile. Otherwise the server's desc is shown. The indicator is
						// hidden in both cases.
						if (code == 0 && t != null) {
							BackgroundUtils.set(avatarIv, imageUrl);
							Cache.cacheMe(t);
						} else {
							toast(desc);
						}
						loadingHidden();
					}
				});
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && takePicView != null && takePicView.isShow()) {
			takePicView.hidden();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void clickBackView(View view) {
		setResultOk();
		super.clickBackView(view);
	}
}

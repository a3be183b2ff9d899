/*
 * Drives the doctor certification screen from the cached Dentist held in me. updateLayoutStatus
 * maps me's confirm status to which views are visible and whether the certificate image can be
 * tapped. Tapping the image opens a TakePicView, whose result sets picPath, previews it and makes
 * the commit button clickable. Committing uploads a thumbnail of picPath from a new thread. On
 * success, the returned Dentist replaces both the cache and me before the layout is redrawn.
 */
package com.talvolor.android.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.BackgroundUtils;
import com.bravonix.core.utils.ImageUtils;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.R;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.ui.view.TakePicView;

import java.io.File;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class DoctorCertificateActivity extends BaseActivity {
	/**
	 * These values are compared with getConfirmStat(). A status that matches none of them leaves
	 * every view as the layout inflated it.
	 */
	private static final int STATUS_UNCOMMIT = 0;
	private static final int STATUS_SUCCESS = 1;
	private static final int STATUS_FAIL = -1;
	private static final int STATUS_CHECKING = 2;
	@ViewInject(R.id.tv_status_success)
	private TextView statusSuccessTv;
	@ViewInject(R.id.layout_status_checking)
	private LinearLayout statusCheckingLayout;
	@ViewInject(R.id.layout_certify_desc)
	private LinearLayout certifyDescLayout;
	@ViewInject(R.id.btn_commit)
	private Button commitBtn;
	private String picPath = null;
	@ViewInject(R.id.tv_status_tip)
	private TextView statusTipTv;
	@ViewInject(R.id.img_status)
	private ImageView statusIv;
	@ViewInject(R.id.iv_certify)
	private ImageView certificateIv;

	private TakePicView takePicView;
	private Dentist me;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_certificate);

		setText(titleTv, "医生认证");
		// me is used without a null check, so this screen expects Cache to already hold a Dentist.
		me = Cache.getMe();
		logI("目前状态：" + me.getConfirmStat() + ",路径＝" + me.getConfirmImg());
		if (!TextUtils.isEmpty(me.getConfirmImg())) {
			BackgroundUtils.set(certificateIv, me.getConfirmImg());
		}
		updateLayoutStatus();

	}

	/**
	 * The failed and uncommitted states keep the certificate image enabled so a new picture can be
	 * picked, while success and checking disable it. For example, a server reply with status 2
	 * hides the commit button and shows the waiting icon.
	 */
	private void updateLayoutStatus() {
		switch (me.getConfirmStat()) {
		case STATUS_FAIL:
			statusSuccessTv.setVisibility(View.GONE);
			certifyDescLayout.setVisibility(View.VISIBLE);
			commitBtn.setVisibility(View.VISIBLE);
			statusCheckingLayout.setVisibility(View.VISIBLE);
			statusTipTv.setText(R.string.doctor_certify_status_fail);
			statusIv.setBackgroundResource(R.drawable.icon_verify_illegal);
			certificateIv.setEnabled(true);
			break;
		case STATUS_UNCOMMIT:
			statusCheckingLayout.setVisibility(View.GONE);
			statusSuccessTv.setVisibility(View.GONE);
			certifyDescLayout.setVisibility(View.VISIBLE);
			commitBtn.setVisibility(View.VISIBLE);
			// The button stays unclickable until onActivityResult receives a non-blank picture
			// path.
			commitBtn.setClickable(false);
			certificateIv.setEnabled(true);
			break;
		case STATUS_SUCCESS:
			statusCheckingLayout.setVisibility(View.GONE);
			certifyDescLayout.setVisibility(View.GONE);
			commitBtn.setVisibility(View.GONE);
			statusSuccessTv.setVisibility(View.VISIBLE);
			certificateIv.setEnabled(false);
			break;
		case STATUS_CHECKING:
			statusSuccessTv.setVisibility(View.GONE);
			commitBtn.setVisibility(View.GONE);
			certifyDescLayout.setVisibility(View.VISIBLE);
			statusCheckingLayout.setVisibility(View.VISIBLE);
			statusTipTv.setText(R.string.doctor_certify_status_checking);
			certificateIv.setEnabled(false);
			statusIv.setBackgroundResource(R.drawable.icon_verify_waiting);
			break;
		}
	}

	@Event(value = R.id.iv_certify)
	private void clickCheckImage(View v) {
		if (takePicView == null) {
			takePicView = new TakePicView(getActivity());
		}
		takePicView.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				picPath = takePicView.getImageUrl(requestCode, data);
			} else if (requestCode == 1) {
				picPath = takePicView.getImageUrl(requestCode, data);
			}
			// Results with other request codes leave picPath as it was. The preview is redrawn and
			// the button enabled whenever picPath is non-blank.
			if (TextUtils.isNotBlank(picPath)) {
				BackgroundUtils.setDegreeZero(certificateIv, picPath, R.drawable.default_avatar);
				commitBtn.setClickable(true);
			}
		}
	}

	@Event(value = R.id.btn_commit)
	private void clickCommit(View v) {
		if (TextUtils.isEmpty(picPath)) {
			toast("请选择照片");
		} else {
			loadingShow();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The file built from ImageUtils.getDegreeZeroThumbnail(picPath) is what gets
					// uploaded, not picPath itself. On success, me is replaced before
					// updateLayoutStatus runs, so the layout reflects the server's new status.
					new DentistAPI().doctorCertify(new File(ImageUtils.getDegreeZeroThumbnail(picPath)), new ModelCallBack<Dentist>() {

						@Override
						public void callBack(int code, String desc, Dentist user) {
							if (code == 0) {
								toast("上传成功");
								Cache.cacheMe(user);
								me = user;
								updateLayoutStatus();
							} else {
								toast(desc);
							}
							loadingHidden();
						}


					});
					
				}
			}).start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open picker instead of leaving the screen.
		if (isKeyCodeBack(keyCode) && takePicView != null && takePicView.isShow()) {
			takePicView.hidden();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

package com.talvolor.android.ui.patient;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.BackgroundUtils;
import com.bravonix.core.utils.PackageUtils;
import com.bravonix.core.wechat.Wechat;
import com.bravonix.core.wechat.api.callback.WechatCallBack;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.CommonAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.ShareData;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AddPatientActivity extends BaseActivity {

	@ViewInject(R.id.iv_qrcode)
	private ImageView qrcodeIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before the views are set, because the injected views such as
		// qrcodeIv and titleTv are bound to this layout.
		setContentView(R.layout.act_patient_add);
		setText(titleTv, "添加患者");

		Dentist me = Cache.getMe();
		String qrcodePath = me.getQrcodeUrl();

		// With no QR code url the image view keeps its layout default.
		if (!TextUtils.isEmpty(qrcodePath)) {
			BackgroundUtils.set(qrcodeIv, qrcodePath, R.drawable.bg_white);
		}

	}

	@Event(value = R.id.ll_create_patient)
	private void clickCreatPatient(View v) {
		ActLauncher.cretateNewPatientAct(getActivity());
	}

	@Event(value = R.id.ll_import_patient)
	private void clickImportPatient(View v) {
		ActLauncher.addContactAct(getActivity());
	}

	@Event(value = R.id.ll_weixin)
	private void clickWeixin(View v) {

		// The share is offered only when the WeChat package is installed. Otherwise a toast is
		// shown and no request is made.
		boolean isInstall = PackageUtils.isAvilible("com.tencent.mm");

		if (!isInstall) {
			toast("您还没有安装微信");
		} else {
			CommonAPI api = new CommonAPI();
			api.getWxshareData(new ModelCallBack<ShareData>() {
				@Override
				public void callBack(int callCode, String desc, ShareData t) {
					// A null ShareData means the request failed, so nothing is shared. The share
					// result itself is ignored.
					if (t != null) {
						Wechat wechat = new Wechat();
						wechat.shareWeb(t.getUrl(), t.getTitle(), t.getDesc(), t.getPicurl(), R.drawable.icon_share_logo, false,
								new WechatCallBack(false) {
							@Override
							public void callBack(int errorCode) {
							}
						});
					} else {
						toast("数据错误。请稍候再试");
					}
				}
			});
		}

	}

}

package com.talvolor.android.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.R;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.ui.CodeActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SettingPasswordActivity extends CodeActivity {

	@ViewInject(R.id.pswEt)
	private EditText pswEt;

	private Dentist me;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_change_password);

		// With no "view_id" extra the default -1 never equals R.id.layout_phone, so the password
		// title is used.
		int viewId = getIntent().getIntExtra("view_id", -1);

		setText(titleTv, viewId == R.id.layout_phone ? "绑定手机号" : "登录密码");

		me = Cache.getMe();

		setText(phoneEt, me.getMobile());
	}

	@Event(R.id.submitLl)
	private void clickSubmit(View view) {
		inputHidden(codeEt);

		// Taps are ignored while the loading view is showing, which stops a second request from
		// going out.
		if (!isVisible(loadingView)) {
			// Checks run in order: phone, then code, then password. Only the first failure is
			// shown.
			final String phone = phoneEt.getText().toString();
			if (!TextUtils.isPhone(phone)) {
				dialog("请正确输入手机号");
			} else {
				String code = codeEt.getText().toString();
				if (TextUtils.isEmpty(code)) {
					dialog("请输入正确的验证码");
				} else {
					String psw = pswEt.getText().toString();
					if (TextUtils.isEmpty(psw)) {
						dialog("请输入正确的密码");
					} else {
						new DentistAPI().bindMobile(phone, psw, code, new ModelCallBack<String>() {

							@Override
							public void callBack(int code, String desc, String data) {
								if (code == 0) {
									toast("修改密码成功，请登录");
									me.setMobile(phone);
									Cache.cacheMe(me);
									finish();
								} else {
									toast("修改密码失败");
								}
							}
						});
					}
				}
			}
		}
	}

}

/*
 * Screen offering three ways to add a patient: two taps hand off to other screens through
 * JumpUtils, and the third asks NetRequest for share content with this activity as the listener.
 * The reply arrives in successObjListener, which reads share fields from the response body and
 * opens a share dialog; any failure shows a toast.
 */
package com.talvolor.android.ui.contacts.patient;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;

import org.xutils.view.annotation.Event;
import org.xutils.x;

import renravik.sharetools.ShareUtils;

public class AddPatientActivity extends ActionActivity implements NetRequest.RequestObjListener {

	@Override
	protected void initViews() {
		// setContentView must run before the views are injected, because the injected click
		// handlers are bound to this layout.
		setContentView(R.layout.act_patient_add);
		x.view().inject(this);
		setTitle("添加患者");
	}

	@Event(value = R.id.ll_create_patient)
	private void clickCreatPatient(View v) {
		JumpUtils.jumpCreatePatient(this);
	}

	@Event(value = R.id.ll_import_patient)
	private void clickImportPatient(View v) {
		JumpUtils.jumpPhoneBook(this);
	}

	@Event(value = R.id.ll_weixin)
	private void clickWeixin(View v) {

		// Passing this as the listener routes the reply to successObjListener or errorObjListener
		// below.
		NetRequest.shareToWechatFrends(this, this);
	}

	@Override
	public void successObjListener(BaseResponse baseResponse, String url) {
		JSONObject t = JSON.parseObject(baseResponse.returndata);
		// A missing share body means the request gave nothing to share.
		if (t != null) {
			// getString gives null for any absent key, and such nulls go to the share dialog
			// unchanged.
			ShareUtils.sharePlat(this, t.getString("title"), t.getString("desc"), t.getString("url"), t.getString("picurl")).show();
		} else {
			showToast("数据错误。请稍候再试");
		}
	}

	@Override
	public void errorObjListener(BaseResponse baseResponse, String url, String msg) {
		// Shows the same message as a missing share body, ignoring msg and url.
		showToast("数据错误。请稍候再试");
	}
}

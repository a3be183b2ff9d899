/*
 * Screen where the signed-in user sets a new login password. It pre-fills the phone field from
 * SessionStore and hands clicks on the code button and the submit area to SetPasswordClickListener
 * and SetPasswordSubmitListener. It receives the request result through the NetRequest
 * object-listener callbacks. phoneEdit, codeEdit and loadingView come from CodeActivity, and the
 * public static accessors expose them to other classes.
 */
package com.talvolor.android.ui.mine.setting;

import android.view.View;
import android.widget.EditText;

import com.talvolor.android.R;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.base.CodeActivity;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.HashMap;

import unnamed.SessionStore;
import unnamed.SetPasswordClickListener;
import unnamed.SetPasswordSubmitListener;

public class SetPasswordActivity extends CodeActivity implements NetRequest.RequestObjListener {

	/**
	 * Created lazily by getViewCached; maps view ids to the views already looked up.
	 */
	private HashMap<Integer, View> viewCache;

	// The submit listener reads the phone number through this accessor.
	public static EditText getCodeEdit(SetPasswordActivity activity) {
		return activity.phoneEdit;
	}

	// The submit listener reads the verification code through this accessor.
	public static EditText getPasswordEdit(SetPasswordActivity activity) {
		return activity.codeEdit;
	}

	/**
	 * Exposes the loading indicator that both result callbacks hide again.
	 */
	public static View getLoadingView(SetPasswordActivity activity) {
		return activity.loadingView;
	}

	// sends the verification code
	public static void runBindStep(SetPasswordActivity activity) {
		activity.initActionBar();
	}

	@Override
	protected void initViews() {
		// The layout is set before super.initViews, so it is in place by the time the base class's
		// view setup runs.
		setContentView(R.layout.act_change_password);
		super.initViews();
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		setTitle("登录密码");

		// Pre-fills the phone field with the stored mobile number; a successful result writes the
		// field back to the same store.
		TextTools.setText(phoneEdit, SessionStore.getMobile(this));
		findView(R.id.codeTv).setOnClickListener(new SetPasswordClickListener(this));
		findView(R.id.submitLl).setOnClickListener(new SetPasswordSubmitListener(this));
	}

	@Override
	public void successObjListener(BaseResponse response, String url) {
		ViewUtils.viewGone(loadingView);
		showToast("修改密码成功，请登录");
		// Stores whatever is in the phone field at success time, which may differ from the number
		// pre-filled in initEvents.
		SessionStore.saveMobile(this, phoneEdit.getText().toString());
		finish();
	}

	@Override
	public void errorObjListener(BaseResponse response, String errorTip, String url) {
		// Only hides the loading view and shows a toast; the screen stays open and errorTip is not
		// shown.
		ViewUtils.viewGone(loadingView);
		showToast("修改密码失败");
	}

	// looks a view up once and keeps it by id
	public View getViewCached(int id) {
		if (viewCache == null) {
			viewCache = new HashMap<>();
		}
		View view = viewCache.get(id);
		// A null lookup result is stored too, but get then returns null again, so a missing id is
		// looked up on every call.
		if (view == null) {
			view = findViewById(id);
			viewCache.put(id, view);
		}
		return view;
	}

}

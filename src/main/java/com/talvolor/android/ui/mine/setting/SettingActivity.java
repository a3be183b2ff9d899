/*
 * Builds the settings screen: initEvents gives each row a click listener built with this activity,
 * and onResume reloads the cached dentist JSON to decide whether a binding prompt is shown. Logout
 * goes through the CustomDialog.dialogListener callbacks: leftListener shows loadingView and calls
 * NetRequest.quitLogin, and the result arrives in successObjListener, which clears the local
 * session through LoginUtils, or in errorObjListener, which only reports the error.
 */
package com.talvolor.android.ui.mine.setting;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.LoginUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;
import com.torvenex.developtools.view.CustomDialog;

import renravik.cacheutils.bean.DentistResponse;

import unnamed.AccountSafeClickListener;
import unnamed.ClearCacheClickListener;
import unnamed.FunctionClickListener;
import unnamed.LogoutConfirmListener;
import unnamed.ModifyUrlClickListener;
import unnamed.SecretClickListener;
import unnamed.SessionStore;

public class SettingActivity extends ActionActivity implements CustomDialog.dialogListener, NetRequest.RequestObjListener {

    private TextView bindPhoneTv;

    private DentistResponse me;

    @Override
    protected void initViews() {
        setContentView(R.layout.setting);
        bindPhoneTv = (TextView) findView(R.id.bindPhoneTv);
    }

    @Override
    protected void initEvents() {
        setTitle("设置");
        findView(R.id.setting_account).setOnClickListener(new AccountSafeClickListener(this));
        findView(R.id.setting_secret).setOnClickListener(new SecretClickListener(this));
        findView(R.id.setting_clear).setOnClickListener(new ClearCacheClickListener(this));
        findView(R.id.setting_function).setOnClickListener(new FunctionClickListener(this));
        findView(R.id.setting_modify_url).setOnClickListener(new ModifyUrlClickListener(this));
        findView(R.id.setting_quit).setOnClickListener(new LogoutConfirmListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Parsed again on every resume, so a binding made on another screen shows when the user
        // comes back; with no cached info the prompt keeps its previous state.
        me = JSON.parseObject(SessionStore.getDentistInfo(this), DentistResponse.class);
        if (me == null) {
            return;
        }
        // User type 1 never sees the prompt; for other users a missing mobile comes before a
        // missing unionid, and the prompt hides once both are set.
        if (me.getUserType() == 1) {
            ViewUtils.viewGone(bindPhoneTv);
        } else {
            if (TextTools.isEmpty(me.getMobile())) {
                ViewUtils.viewVisible(bindPhoneTv);
                TextTools.setText(bindPhoneTv, "手机号绑定");
            } else if (TextTools.isEmpty(me.getUnionid())) {
                ViewUtils.viewVisible(bindPhoneTv);
                TextTools.setText(bindPhoneTv, "微信绑定");
            } else {
                ViewUtils.viewGone(bindPhoneTv);
            }
        }
    }

    /**
     * Left button of the logout dialog ("是"): tells the server, then clears the session.
     */
    @Override
    public void leftListener() {
        ViewUtils.viewVisible(loadingView);
        NetRequest.quitLogin(this, this);
    }

    @Override
    public void rightListener() {
    }

    @Override
    public void successObjListener(BaseResponse response, String url) {
        // The response body is not read; any success clears the stored login info.
        ViewUtils.viewGone(loadingView);
        LoginUtils.logoutAndClearInfo(this);
    }

    @Override
    public void errorObjListener(BaseResponse response, String errorTip, String url) {
        // On failure the session is kept and the server's message is shown.
        ViewUtils.viewGone(loadingView);
        showToast(errorTip);
    }

}

/*
 * Walks an uncertified dentist through three steps: bind a phone, complete personal info, then
 * submit certification. Each time the screen resumes it asks the server for progress, and the
 * reply sets which step buttons show and how they look. onClick then uses the two status strings
 * saved from that reply to decide whether the first two steps still lead anywhere. The submit
 * step's button is made visible only when both earlier steps are done.
 */
package com.talvolor.android.ui.mine.certificate;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.mine.bean.IsCerBean;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

public class DentistNotCertifiedActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    /**
     * Null or empty means the phone is not bound, so the phone button opens binding; "0" means
     * bound, and the button then does nothing. "0" here marks a step as done, while "0" in the
     * server reply marks it as not done.
     */
    private String bindMobileStatus;
    /**
     * Same rule as bindMobileStatus, applied to the personal info step.
     */
    private String perfectedStatus;

    private TextView bindPhoneText;
    private TextView perfectInfoButton;
    private TextView perfectInfoTips;
    private TextView pushCertButton;

    @Override
    protected void initViews() {
        setContentView(R.layout.doc_not_certified);

        bindPhoneText = (TextView) findView(R.id.layout_phone);
        perfectInfoButton = (TextView) findView(R.id.doc_not_certified_two_go);
        perfectInfoTips = (TextView) findView(R.id.doc_not_certified_two_content);
        pushCertButton = (TextView) findView(R.id.doc_not_certified_three_go);
    }

    @Override
    protected void initEvents() {
        ViewUtils.setListenser(this, bindPhoneText, perfectInfoButton, pushCertButton);
    }

    @Override
    protected void onResume() {
        // Refreshing here, not only once at start, updates the steps after returning from binding
        // or editing info.
        super.onResume();
        ViewUtils.viewVisible(loadingView);
        NetRequest.getCerInfoProgress(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_phone:
                if (TextUtils.isEmpty(bindMobileStatus))
                    JumpUtils.jumpBindPhone(this);
                break;
            case R.id.doc_not_certified_two_go:
                if (TextUtils.isEmpty(perfectedStatus))
                    JumpUtils.jumpToMineInfoActivity(this);
                break;
            case R.id.doc_not_certified_three_go:
                // No status check here; invisible views take no taps, and the reply makes this
                // button visible only after both steps are done.
                JumpUtils.jumpDentistPush(this);
                break;
        }
    }

    @Override
    public void successObjListener(BaseResponse response, String requestTag) {
        ViewUtils.viewGone(loadingView);
        if (NetRequest.CERTIFICATE_INFO_PROGRESS.equals(requestTag)) {
            IsCerBean bean = JSON.parseObject(response.returndata, IsCerBean.class);
            // Example: isBindMobile "1" with isPerfecting "0" shows "已绑定", a blue "去完善" button and
            // keeps submit hidden. isBindMobile "0" hides both later buttons, whatever
            // isPerfecting holds.
            if ("0".equals(bean.isBindMobile)) {
                bindPhoneText.setText("去绑定");
                bindPhoneText.setTextColor(getResources().getColor(R.color.white));
                bindPhoneText.setBackgroundResource(R.drawable.blue_round_bg);
                ViewUtils.viewInvisible(perfectInfoButton, pushCertButton);
                bindMobileStatus = "";
            } else {
                bindMobileStatus = "0";
                bindPhoneText.setText("已绑定");
                bindPhoneText.setTextColor(getResources().getColor(R.color.red_cd6765));
                bindPhoneText.setBackgroundColor(getResources().getColor(R.color.white));
                ViewUtils.viewInvisible(pushCertButton);
                ViewUtils.viewVisible(perfectInfoButton);
                // Only "0" counts as incomplete; any other value, including a missing one, marks
                // the info step done and shows the submit step.
                if ("0".equals(bean.isPerfecting)) {
                    perfectInfoButton.setText("去完善");
                    perfectInfoButton.setTextColor(getResources().getColor(R.color.white));
                    perfectInfoButton.setBackgroundResource(R.drawable.blue_round_bg);
                    perfectedStatus = "";
                } else {
                    perfectedStatus = "0";
                    perfectInfoButton.setText("已完善");
                    perfectInfoButton.setTextColor(getResources().getColor(R.color.red_cd6765));
                    perfectInfoButton.setBackgroundColor(getResources().getColor(R.color.white));
                    perfectInfoTips.setText("如果修改个人信息，请点击‘我的’，右上角编辑个人信息。详尽的个人信息有助于您认证通过");
                    ViewUtils.viewVisible(pushCertButton);
                }
            }
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String tag, String msg) {
        // On failure only the loading view is hidden; the buttons keep the state of the last
        // successful reply, or the layout's if none came.
        ViewUtils.viewGone(loadingView);
    }
}

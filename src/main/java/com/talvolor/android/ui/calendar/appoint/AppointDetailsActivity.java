/*
 * Shows an existing appointment and offers the actions that its operateState allows. The primary
 * button either agrees to the appointment or sends changes to it. The secondary button either
 * books it again or, after a confirm dialog, cancels or refuses it. Each of these four server
 * replies closes the screen with RESULT_OK; all other replies go to the base class.
 */
package com.talvolor.android.ui.calendar.appoint;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.appoint.Appoint;
import com.talvolor.android.utils.DialogUtils;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

import renravik.cacheutils.bean.DentistResponse;

import unnamed.SessionStore;

/**
 * 预约详情: change, cancel, agree or refuse an appointment, or book it again.
 */
public class AppointDetailsActivity extends AppointBaseActivity {
    private DentistResponse dentist;

    @Override
    protected void initEvents() {
        super.initEvents();
        // The dentist read from the session is sent with a change request.
        dentist = JSON.parseObject(SessionStore.getDentistInfo(this), DentistResponse.class);
        ViewUtils.setListenser(this, primaryOperateText, secondaryOperateText);
        switch (operateState) {
            case CANCEL_APPOINT_OPERATE_STATE:
            case AGREE_REJECT_APPOINT_OPERATE_STATE:
                ViewUtils.viewVisible(primaryOperateText, secondaryOperateText);
                break;
            case AGAIN_APPOINT_OPERATE_STATE:
                ViewUtils.viewGone(primaryOperateText);
                ViewUtils.viewVisible(secondaryOperateText);
                break;
            default:
                ViewUtils.viewGone(primaryOperateText, secondaryOperateText);
                break;
        }
    }

    /**
     * Builds the appointment from the form and the typed remark, then copies in the id of the
     * appointment being shown, so the request names that appointment.
     */
    private Appoint buildChangedAppoint() {
        Appoint changed = buildAppoint(remarkEdit.getText().toString());
        changed.setId(appoint.getId());
        return changed;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operateTv:
                ViewUtils.viewVisible(loadingView);
                // In the agree-or-refuse state the primary button agrees; in any other state where
                // it is visible, it sends the changes.
                if (operateState == AGREE_REJECT_APPOINT_OPERATE_STATE)
                    NetRequest.agreeAppoint(this, buildChangedAppoint(), SessionStore.getId(this), instrument, this);
                else
                    NetRequest.modifyAppoint(this, buildChangedAppoint(), dentist, instrument, this);
                break;
            case R.id.operate1Tv:
                if (operateState == AGAIN_APPOINT_OPERATE_STATE) {
                    JumpUtils.jumpAgainAppoint(this, appoint);
                } else {
                    // dialogType records which request the confirming answer sends: 3 refuses and
                    // 2 cancels. For example, in the agree-or-refuse state a tap gives 3 and the
                    // refusal prompt.
                    dialogType = operateState == AGREE_REJECT_APPOINT_OPERATE_STATE ? 3 : 2;
                    DialogUtils.createTwoButtonDialog(this, "提示", dialogType == 3 ? "是否拒绝该预约" : "是否取消该预约", "否", "是", this);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void rightListener() {
        switch (dialogType) {
            case 2:
                ViewUtils.viewVisible(loadingView);
                NetRequest.cancelAppoint(this, appoint, this);
                break;
            case 3:
                ViewUtils.viewVisible(loadingView);
                NetRequest.refuseAppoint(this, appoint, this);
                break;
            // Any other dialogType belongs to the base class.
            default:
                super.rightListener();
                break;
        }
    }

    @Override
    public void successObjListener(BaseResponse response, String RequestTag) {
        if (NetRequest.MODIFY_APPOINT.equals(RequestTag) || NetRequest.AGREE_APPOINT.equals(RequestTag)
                || NetRequest.CANCEL_APPOINT.equals(RequestTag) || NetRequest.REFUSE_APPOINT.equals(RequestTag)) {
            ViewUtils.viewGone(loadingView);
            showToast("操作成功");
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            super.successObjListener(response, RequestTag);
        }
    }

    @Override
    public void onBackPressed() {
        // Any change to the patient, time or content asks before leaving, so a back press does not
        // drop the edits.
        if (patientChanged || timeChanged || contentModified)
            showDiscardDialog();
        else
            super.onBackPressed();
    }
}

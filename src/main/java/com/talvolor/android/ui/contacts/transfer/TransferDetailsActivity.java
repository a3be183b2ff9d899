/*
 * Shows one transfer, loaded by the "transferId" extra, and offers the status changes that fit the
 * viewer. The details reply sets transferStatus and fromMe, and fromMe is true when the sending
 * dentist's id equals the session id. From those two values it picks the captions, the title,
 * which buttons are visible and their labels. onClick reads the same two fields to choose the
 * status code it posts through updateTransferStatus. When that update succeeds, the screen
 * finishes with RESULT_OK.
 */
package com.talvolor.android.ui.contacts.transfer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.contacts.bean.TransferDetailsResponse;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.TextTools;

import unnamed.SessionStore;

public class TransferDetailsActivity extends ActionActivity implements
        View.OnClickListener, NetRequest.RequestObjListener {

    private TextView fromDentistName, toDentistName, patientName, patientRemark,
            scale, time, status, remark, scaleTitle;
    private ImageView fromDentistImage, toDentistImage, patientImage;
    private Button sureButton, cancelButton;

    private String transferId;
    private String transferStatus;
    /**
     * This is set when the details arrive. It decides the layout and whether the confirm button
     * cancels the transfer or moves it forward.
     */
    private boolean fromMe;

    /**
     * The status codes compared with the server value. "1", the in-progress state, has no field of
     * its own. These fields are final with literal values, which makes them constants and is what
     * lets them serve as switch case labels below.
     */
    private final String statusCanceled = "0";
    private final String statusWaiting = "2";
    private final String statusEnded = "3";
    private final String statusRejected = "4";

    @Override
    protected void initViews() {
        setContentView(R.layout.transfer_details);
        fromDentistName = (TextView) findView(R.id.transfer_details_from_dentist_name);
        fromDentistImage = (ImageView) findView(R.id.transfer_details_from_dentist_image);
        toDentistName = (TextView) findView(R.id.transfer_details_to_dentist_name);
        toDentistImage = (ImageView) findView(R.id.transfer_details_to_dentist_image);
        patientName = (TextView) findView(R.id.transfer_details_patient_name);
        patientImage = (ImageView) findView(R.id.transfer_details_patient_image);
        patientRemark = (TextView) findView(R.id.transfer_details_patient_remark);
        scale = (TextView) findView(R.id.transfer_details_scale);
        time = (TextView) findView(R.id.transfer_details_time);
        status = (TextView) findView(R.id.transfer_details_status);
        remark = (TextView) findView(R.id.transfer_details_remark);

        sureButton = (Button) findView(R.id.sure);
        cancelButton = (Button) findView(R.id.cancel);
        scaleTitle = (TextView) findView(R.id.transfer_details_scale_title);
    }

    @Override
    protected void initEvents() {
        transferId = getIntent().getStringExtra("transferId");

        ViewUtils.viewVisible(loadingView);
        // The session id is not sent here; whether the viewer is the sender is worked out locally
        // once the reply arrives.
        NetRequest.getTransferDetails(this, transferId, this);

        ViewUtils.setListenser(this, cancelButton, sureButton);
    }


    @Override
    public void successObjListener(BaseResponse t, String method) {
        ViewUtils.viewGone(loadingView);
        if (NetRequest.TRANSFER_DETAILS.equals(method)) {
            TransferDetailsResponse response = JSON.parseObject(t.returndata,
                    TransferDetailsResponse.class);
            TextTools.setText(fromDentistName, response.getFromDentistName());
            GlideUtils.getInstance().loadRoundCorner3Image(this, response.getFromDentistUrl(),
                    fromDentistImage, R.mipmap.default_avatar);
            TextTools.setText(toDentistName, response.getToDentistName());
            GlideUtils.getInstance().loadRoundCorner3Image(this, response.getToDentistUrl(),
                    toDentistImage, R.mipmap.default_avatar);
            TextTools.setText(patientName, response.getPatientName());
            GlideUtils.getInstance().loadRoundCorner3Image(this, response.getPatientUrl(),
                    patientImage, R.mipmap.default_avatar);
            TextTools.setText(patientRemark, response.getPatientContext());
            TextTools.setText(scale, response.getDevideScale());
            TextTools.setText(time, response.getCreateTime());
            TextTools.setText(remark, response.getRemark());

            transferStatus = response.getTransferStatus();

            // The viewer is the sender only when the sending dentist's id equals the session id.
            // Any other viewer is treated as the receiving side.
            fromMe = response.getFromDentistId().equals(SessionStore.getId(this));
            if (fromMe) {
                scaleTitle.setText("转诊分成比例");
                setTitle("转诊详情");
                // The sender never sees the second button, whatever the status. Only the confirm
                // button can be offered to them.
                ViewUtils.viewGone(cancelButton);
                if (transferStatus.equals(statusWaiting)) {
                    TextTools.setText(status, "等待接诊");
                    // While the transfer is waiting, the sender's confirm button is relabelled to
                    // cancel the transfer; onClick posts statusCanceled for it.
                    TextTools.setText(sureButton, "取消转诊");
                } else {
                    ViewUtils.viewGone(sureButton);
                    // For any status other than waiting, the sender only sees a label and no
                    // button. Unknown codes fall to the default label.
                    switch (transferStatus) {
                        case statusCanceled:
                            TextTools.setText(status, "已取消");
                            break;
                        case statusEnded:
                            TextTools.setText(status, "已结束");
                            break;
                        case statusRejected:
                            TextTools.setText(status, "已拒绝");
                            break;
                        default:
                            TextTools.setText(status, "进行中");
                            break;
                    }

                }
            } else {
                scaleTitle.setText("接诊支出比例");
                setTitle("接诊详情");
                // While waiting, the receiver gets both buttons: confirm to accept and cancel to
                // reject.
                if (transferStatus.equals(statusWaiting)) {
                    TextTools.setText(status, "等待接诊");
                    TextTools.setText(sureButton, "接诊");
                    TextTools.setText(cancelButton, "拒绝");
                } else {

                    ViewUtils.viewGone(cancelButton);
                    // Cancelled, ended and rejected transfers are final for the receiver, so the
                    // confirm button is hidden. Any other code, such as "1", keeps it relabelled
                    // to end the transfer.
                    switch (transferStatus) {
                        case statusCanceled:
                            TextTools.setText(status, "已取消");
                            ViewUtils.viewGone(sureButton);
                            break;
                        case statusEnded:
                            TextTools.setText(status, "已结束");
                            ViewUtils.viewGone(sureButton);
                            break;
                        case statusRejected:
                            TextTools.setText(status, "已拒绝");
                            ViewUtils.viewGone(sureButton);
                            break;
                        default:
                            TextTools.setText(status, "进行中");
                            TextTools.setText(sureButton, "结束转诊");
                            break;
                    }

                }
            }
        } else if (NetRequest.TRANSFER_DETAILS_BUTTON.equals(method)) {
            // A successful status change returns RESULT_OK and closes, so the caller can reload.
            // This screen is not refreshed in place.
            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    public void errorObjListener(BaseResponse t, String error, String method) {
        ViewUtils.viewGone(loadingView);
        showToast(error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                // The sender's only action is cancelling, which is posted as "0". The layout shows
                // this button to the sender only while the transfer is waiting.
                if (fromMe) {
                    updateTransferStatus(statusCanceled);
                } else {
                    // In progress ("1") moves to ended; accepting a waiting transfer moves it to
                    // in progress, "1".
                    if ("1".equals(transferStatus)) {
                        updateTransferStatus(statusEnded);
                    } else if (statusWaiting.equals(transferStatus)) {
                        // A transfer in any status other than "1" or waiting posts nothing from
                        // here.
                        updateTransferStatus("1");
                    }
                }
                break;
            case R.id.cancel:
                // Rejection is posted as "4". The layout keeps this button visible only for a
                // receiver viewing a waiting transfer.
                updateTransferStatus(statusRejected);
                break;
        }
    }

    /**
     * Shows the loading view and posts the new status code for this transfer. The reply comes back
     * through the same listener, and errorObjListener hides the loading view again if it fails.
     */
    private void updateTransferStatus(String status) {
        ViewUtils.viewVisible(loadingView);
        NetRequest.transferDetailsStatus(this, transferId, status, this);
    }
}

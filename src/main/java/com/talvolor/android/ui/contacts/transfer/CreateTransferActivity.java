/*
 * A form that creates a transfer of one patient to a receiving dentist. When it opens, it loads
 * the patient's name and avatar for the id passed as "patientId". The receiving dentist is picked
 * on another screen, and its result, delivered with request code 1001, fills dentistId, splitRatio
 * and the dentist row. On submit, the patient remark and the dentist choice are checked before the
 * request is sent; a successful create finishes with RESULT_OK.
 */
package com.talvolor.android.ui.contacts.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.contacts.bean.AccessDentistBean;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.Patient;

import unnamed.SessionStore;

public class CreateTransferActivity extends ActionActivity implements
        View.OnClickListener, NetRequest.RequestObjListener {

    private RelativeLayout dentistInfoLayout;
    private ImageView patientImage, dentistImage;
    private TextView patientName, dentistName, dentistScaleTitle;
    private EditText patientRemark, dentistRemark;
    private Button submitButton;

    /**
     * patientId comes from the intent. dentistId stays null until a dentist has been picked.
     */
    private String patientId, dentistId;

    /**
     * The split ratio of the picked dentist. It is set together with dentistId in onActivityResult
     * and then sent unchanged with the create request.
     */
    private String splitRatio;

    @Override
    protected void initViews() {
        setContentView(R.layout.transfer_create);

        dentistInfoLayout = (RelativeLayout) findView(R.id.transfer_dentist_info_layout);
        patientImage = (ImageView) findView(R.id.transfer_patient_image);
        patientName = (TextView) findView(R.id.transfer_patient_name);
        patientRemark = (EditText) findView(R.id.transfer_patient_remark);
        dentistImage = (ImageView) findView(R.id.transfer_dentist_image);
        dentistName = (TextView) findView(R.id.transfer_dentist_name);
        dentistScaleTitle = (TextView) findView(R.id.transfer_dentist_scale_title);
        dentistRemark = (EditText) findView(R.id.transfer_dentist_remark);
        submitButton = (Button) findView(R.id.transfer_button);

    }

    @Override
    protected void initEvents() {
        ViewUtils.setListenser(this, dentistInfoLayout, submitButton);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            patientId = bundle.getString("patientId");
        }

        ViewUtils.viewVisible(loadingView);
        // The current session id is sent together with the patient id. The reply is handled in the
        // PATIENT_DETAILS branch of successObjListener.
        NetRequest.getPatientDetails(this, patientId, SessionStore.getId(this), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.transfer_dentist_info_layout:
                // Opens the dentist picker, passing the current choice, which may be null, along
                // with the patient and session ids. The pick comes back through onActivityResult.
                JumpUtils.jumpTransferDentist(this, dentistId, patientId, SessionStore.getId(this));
                break;
            case R.id.transfer_button:
                // The remark is trimmed before it is checked, so a remark made only of spaces
                // counts as empty.
                String remarkStr = patientRemark.getText().toString().trim();
                if (TextTools.isEmpty(remarkStr)) {
                    showToast("\u8bf7\u586b\u5199\u60a3\u8005\u4e3b\u8ff0,(\u5fc5\u586b)");
                    return;
                } else if (remarkStr.length() > 100) {
                    showToast("\u60a3\u8005\u4e3b\u8ff0\u4e0d\u5f97\u8d85\u8fc7100\u4e2a\u5b57");
                    return;
                }
                // Checking dentistId also ensures splitRatio came from a pick, because both are
                // assigned from the same result.
                if (TextTools.isEmpty(dentistId)) {
                    showToast("\u8bf7\u9009\u62e9\u63a5\u8bca\u533b\u751f");
                    return;
                }

                ViewUtils.viewVisible(loadingView);
                // The dentist remark is optional and is sent trimmed, even when it is empty.
                NetRequest.createTransfer(this, patientId, remarkStr, dentistId,
                        splitRatio, dentistRemark.getText().toString().trim(),
                        SessionStore.getId(this), this);
                break;

        }
    }


    @Override
    public void successObjListener(BaseResponse t, String method) {
        // The loading view is hidden first because both requests on this screen show it before
        // they are sent.
        ViewUtils.viewGone(loadingView);
        if (NetRequest.PATIENT_DETAILS.equals(method)) {
            Patient patient = JSON.parseObject(t.returndata, Patient.class);
            patientName.setText(patient.getNickName());
            GlideUtils.getInstance().loadRoundCorner3Image(this, patient.getHeadimgurl(),
                    patientImage, R.mipmap.default_avatar);
        } else if (NetRequest.CREATE_TRANSFER.equals(method)) {
            showToast("\u5df2\u901a\u77e5\u63a5\u8bca\u533b\u751f\uff0c\u7b49\u5f85\u786e\u8ba4");
            // RESULT_OK tells the caller that a transfer was created before this screen closes.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void errorObjListener(BaseResponse t, String error, String method) {
        ViewUtils.viewGone(loadingView);
        // On failure the form stays open with its input intact, so the user can submit again.
        showToast(error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick made with request code 1001 is used. A cancelled pick keeps the
        // previous choice.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            AccessDentistBean dentistBean = getExtraObject(data,
                    "dentist", AccessDentistBean.class);
            dentistId = dentistBean.id;
            dentistName.setText(dentistBean.username);
            splitRatio = dentistBean.splitRatio;
            // The ratio is shown with a percent sign appended, so "30" is displayed as "30%".
            dentistScaleTitle.setText(dentistBean.splitRatio + "%");
            GlideUtils.getInstance().loadRoundCorner3Image(this, dentistBean.smallImgUrl,
                    dentistImage, R.mipmap.default_avatar);
        }
    }


}

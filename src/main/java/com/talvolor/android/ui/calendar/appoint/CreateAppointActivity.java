/*
 * Fills a new appointment form and sends it as a create request. The dentist comes from the
 * "dentist" extra or, if that is missing, from the session. A "patient" extra presets the patient
 * and fetches that patient's details. The primary button runs saveAppoint, whose checks stop at
 * the first failure with a toast. Only the create reply closes the screen with RESULT_OK; other
 * replies go to the base class.
 */
package com.talvolor.android.ui.calendar.appoint;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.appoint.Appoint;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

import renravik.cacheutils.bean.DentistResponse;
import renravik.cacheutils.bean.Patient;

import java.util.Calendar;

import unnamed.SessionStore;

/**
 * 新建预约
 */
public class CreateAppointActivity extends AppointBaseActivity {
    /**
     * Sent along with the create request.
     */
    protected DentistResponse dentist;

    @Override
    protected void initEvents() {
        // Set before super.initEvents, so the base setup already runs in create mode.
        mode = "create";
        super.initEvents();
        dentist = getExtraObject(getIntent(), "dentist", DentistResponse.class);
        if (dentist == null)
            dentist = JSON.parseObject(SessionStore.getDentistInfo(this), DentistResponse.class);
        ViewUtils.viewGone(secondaryOperateText);
        primaryOperateText.setOnClickListener(this);
        Patient extraPatient = getExtraObject(getIntent(), "patient", Patient.class);
        if (extraPatient != null) {
            patient = extraPatient;
            // The patient comes fixed from the caller; its details fill the header.
            if (!getIntent().getBooleanExtra("isEnableSelectPatient", true))
                ViewUtils.viewGone(findView(R.id.patientArrowIv));
            NetRequest.getPatientDetails(this, patient.getId(), SessionStore.getId(this), this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.operateTv) {
            saveAppoint();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Refuses a missing patient, a missing time and a time already past, then sends the form.
     */
    protected void saveAppoint() {
        if (patient == null) {
            showToast("请选择患者");
            return;
        }
        // A negative hour, or a length of zero or less, counts as no slot chosen.
        if (orderTime.getHour() < 0 || orderTime.getTimeLen() <= 0) {
            showToast("请选择预约时段");
            return;
        }
        Calendar begin = Calendar.getInstance();
        // Minutes are stored in fives, so a stored 6 means 30 past the hour; seconds are set to 0.
        begin.set(orderTime.getYear(), orderTime.getMonth(), orderTime.getDay(), orderTime.getHour(), orderTime.getMinute() * 5, 0);
        // The start is compared with now, so a 09:00 slot today is refused once the clock has
        // passed 09:00.
        if (begin.before(Calendar.getInstance())) {
            showToast("不能预约过去的时间");
            return;
        }
        Appoint newAppoint = buildAppoint(remarkEdit.getText().toString());
        ViewUtils.viewVisible(loadingView);
        NetRequest.createAppoint(this, newAppoint, dentist, instrument, this);
    }

    @Override
    public void successObjListener(BaseResponse response, String RequestTag) {
        if (NetRequest.CREATE_APPOINT.equals(RequestTag)) {
            ViewUtils.viewGone(loadingView);
            showToast("新建预约成功");
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            super.successObjListener(response, RequestTag);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with unsaved patient, time or content changes asks first.
        if (patientChanged || timeChanged || contentModified)
            showDiscardDialog();
        else
            super.onBackPressed();
    }
}

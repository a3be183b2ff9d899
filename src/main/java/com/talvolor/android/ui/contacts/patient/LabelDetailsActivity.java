/*
 * Reads a label from the "label" extra, loads its members from the server and shows them in a
 * LabelPatientEditContainer. The same container also keeps patients that were picked but not yet
 * saved. Patients returned by the picker are added there. Saving sends their ids in one request,
 * and deleting sends the whole label. Every request reports to this activity. Its two callbacks
 * pick out the member load by URL and treat any other URL as a finished save or delete. A back
 * press with pending ids asks before the additions are discarded.
 */
package com.talvolor.android.ui.contacts.patient;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.view.LabelPatientEditContainer;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import renravik.cacheutils.bean.LabelResponse;
import renravik.cacheutils.bean.Patient;

/**
 * Shows a label's members and lets the user add patients to it or delete the label. Added patients
 * are only sent when the user saves.
 */
public class LabelDetailsActivity extends ActionActivity implements NetRequest.RequestObjListener {
	@ViewInject(R.id.tv_label_name)
	private TextView mTvName;
	
	@ViewInject(R.id.layout_patient)
	private LabelPatientEditContainer mContainer;
	
	/**
	 * Set only when the extra is present. Save and delete both return early while it is null.
	 */
	private LabelResponse mLabel;
	
	/**
	 * Confirmation shown when leaving with unsaved additions. It is created on the first such back
	 * press.
	 */
	private DialogView mDialog;

	@Override
	protected void initViews() {
		setContentView(R.layout.act_label_patient);
		x.view().inject(this);
	}

	@Override
	protected void initEvents() {
		setTitle("标签成员");
        
        mContainer.setContextActivity(this);
        
		String labelStr = getIntent().getStringExtra("label");
		// Without a label extra, an empty member list is shown and save or delete do nothing.
		if (!TextTools.isEmpty(labelStr)) {
			LabelResponse label = JSON.parseObject(labelStr, LabelResponse.class);
			mLabel = label;
			TextTools.setText(mTvName, label.getLabelName());
			//刷新标签成员列表，根据标签ID
			mContainer.setLabel(label);
			refreshLabelView(label.getId());
		}else {
			refreshLabelView(null);
		}
	}

	/**
	 * 刷新标签成员列表
	 */
	private void refreshLabelView(final String labelId) {
		if (TextTools.isEmpty(labelId)) {
			mContainer.initPatientList(null);
		}else {
			// loadingView stays up until one of the callbacks hides it.
			ViewUtils.viewVisible(loadingView);
			
			// The callbacks treat a LABEL_PATIENT URL as the reply to this member load.
			NetRequest.getLabelPatient(this, labelId, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1001 is the patient picker result. The picked patients come back as a JSON
		// array and are appended as pending additions.
		if (resultCode == RESULT_OK && requestCode==1001) {
			String patStr = data.getStringExtra("patients");
			if (!TextTools.isEmpty(patStr)) {
				List<Patient> list = JSON.parseArray(patStr, Patient.class);
				mContainer.addPatientList(list);
			}
		}
	}
	
	@Event(R.id.btnAdd)
	private void clickSave(View v){
		// Leaves delete mode before reading the pending ids.
		mContainer.mListener.onChangeDeleteState(View.GONE);
		// Ids are read after delete mode is left, as one string from the container.
		final String ids = mContainer.getAddPatientIds();
		
		if (mLabel==null) {
			return;
		}
		
		// With nothing added there is no request, and the screen just closes.
		if (TextTools.isEmpty(ids)) {
			finish();
		}else {
			ViewUtils.viewVisible(loadingView);
			// The reply reaches the non-member branch of the callbacks. On success that branch
			// clears the pending ids and closes the screen.
			NetRequest.addLabelPatient(this, mLabel.getId(), ids, this);
		}
	}
	
	@Event(R.id.btnDeleteLabel)
	private void clicDeleteLabel(View v){
		if (mLabel==null) {
			return;
		}
		ViewUtils.viewVisible(loadingView);
		// The whole label object is sent, not just its id. A success closes the screen through the
		// same branch as a save.
		NetRequest.deleteLabel(this, mLabel, this);
	}

	@Override
	public void successObjListener(BaseResponse baseResponse, String url) {
		ViewUtils.viewGone(loadingView);
		if (NetRequest.LABEL_PATIENT.equals(url)) {
			// Replaces the shown members with the server's list.
			mContainer.initPatientList(JSON.parseArray(baseResponse.returndata, Patient.class));
		} else {
			// Pending additions are cleared only after the server accepts them. On failure they
			// stay, so a retry resends them.
			mContainer.clearAddPatientList();
			finish();
		}
	}

	@Override
	public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
		ViewUtils.viewGone(loadingView);
		if (NetRequest.LABEL_PATIENT.equals(url)) {
			// A failed member load shows an empty list instead of an error message.
			mContainer.initPatientList(null);
		} else {
			// Save and delete failures only show the message, and the screen stays open.
			showToast(msg);
		}
	}
	
	
	@Override
	public void onBackPressed() {
		String ids = mContainer.getAddPatientIds();
		// Leaving with unsaved additions asks for confirmation first. Position 0 ("是") discards
		// them and closes.
		if (TextTools.isEmpty(ids)) {
			finish();
		}else {
			if (mDialog==null) {
				// The dialog is created once and reused. Its listener is reset on every back
				// press.
				mDialog = new DialogView(this);
			}
			mDialog.setBts(new String[]{"是", "否"});
			mDialog.setTitle("提示");
			mDialog.setContent("是否放弃修改?");
			mDialog.setButtonClickListener(new DialogView.DialogButtonClickListener() {
				
				@Override
				public void onClick(int position, View view) {
					mDialog.hidden();
					// Position 1 ("否") only hides the dialog, so the pending additions are kept.
					if (position ==0) {
						finish();
					}
				}
			});
			mDialog.show();
		}
	}

}

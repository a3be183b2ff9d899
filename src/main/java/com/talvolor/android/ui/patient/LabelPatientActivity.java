package com.talvolor.android.ui.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.R;
import com.talvolor.android.api.PatientAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.model.Label;
import com.talvolor.android.model.Patient;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.ui.view.LabelPatientEditContainer;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows a label's members and lets the user add patients to it or delete the label. Added patients
 * are only sent when the user saves.
 */
public class LabelPatientActivity extends BaseActivity {
	@ViewInject(R.id.tv_label_name)
	private TextView mTvName;
	
	@ViewInject(R.id.layout_patient)
	private LabelPatientEditContainer mContainer;
	
	private Label mLabel;
	
	private DialogView mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_label_patient);
		setText(titleTv, "标签成员");
        setText(titleRightTv, "完成");
        viewVisible(titleRightTv);
        
        mContainer.setContextActivity(this);
        
		String labelStr = getIntent().getStringExtra("label");
		// Without a label extra, an empty member list is shown and save or delete do nothing.
		if (!TextUtils.isEmpty(labelStr)) {
			Label label = JSON.parseObject(labelStr, Label.class);
			mLabel = label;
			setText(mTvName, label.getLabelName());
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
		if (TextUtils.isEmpty(labelId)) {
			mContainer.initPatientList(null);
		}else {
			loadingShow();
			
			new PatientAPI().getLabelPatients(labelId, new ModelListCallBack<Patient>() {

				@Override
				public void callBack(int code, String desc, List<Patient> ts) {
					loadingHidden();
					mContainer.initPatientList(ts);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		LogUtil.i("----标签成员onActivityResult-------");
		// Request code 20 is the patient picker result. The picked patients come back as a JSON
		// array and are appended as pending additions.
		if (resultCode == RESULT_OK && requestCode==20) {
			String patStr = data.getStringExtra("patients");
			LogUtil.i("收到添加的标签成员："+patStr);
			if (!TextUtils.isEmpty(patStr)) {
				List<Patient> list = JSON.parseArray(patStr, Patient.class);
				mContainer.addPatientList(list);
			}
		}
	}
	
	@Event(R.id.btnAdd)
	private void clickSave(View v){
		// Leaves delete mode before reading the pending ids.
		mContainer.getListener().onChangeDeleteState(View.GONE);
		final String ids = mContainer.getAddPatientIds();
		logI("---要添加的成员ids="+ids);
		
		if (mLabel==null) {
			logI("label不能为null");
			return;
		}
		
		// With nothing added there is no request, and the screen just closes.
		if (TextUtils.isEmpty(ids)) {
			finish();
		}else {
			loadingShow();
			new PatientAPI().addLabelPatients(mLabel.getId(), ids, new ModelCallBack<String>() {
				
				@Override
				public void callBack(int code, String desc, String t) {
					loadingHidden();
					if (code == 0) {
						logI("添加成功");
						// Pending additions are cleared only after the server returns code 0. On
						// failure they stay, so a retry resends them.
						mContainer.clearAddPatientList();
						finish();
					}else {
						toast(desc);
					}
					
				}
			});
		}
	}
	
	@Event(R.id.btnDeleteLabel)
	private void clicDeleteLabel(View v){
		if (mLabel==null) {
			logI("删除标签--标签不能为null");
			return;
		}
		loadingShow();
		new PatientAPI().deleteLabel(mLabel, new ModelCallBack<String>() {
			
			@Override
			public void callBack(int code, String desc, String t) {
				loadingHidden();
				if (code == 0) {
					finish();
				}else {
					toast(desc);
				}
			}
		});
	}
	
	
	@Override
	protected void clickBackView(View view) {
		String ids = mContainer.getAddPatientIds();
		logI("--clickBackView--要添加的成员ids="+ids);
		// Leaving with unsaved additions asks for confirmation first. Position 0 ("是") discards
		// them and closes.
		if (TextUtils.isEmpty(ids)) {
			finish();
		}else {
			if (mDialog==null) {
				// The dialog is created once and reused. Its listener is reset on every back
				// press.
				mDialog = new DialogView(getActivity());
			}
			mDialog.setBts(new String[]{"是", "否"});
			mDialog.setTitle("提示");
			mDialog.setContent("是否放弃修改?");
			mDialog.setButtonClickListener(new DialogView.DialogButtonClickListener() {
				
				@Override
				public void onClick(int position, View view) {
					mDialog.hidden();
					if (position ==0) {
						finish();
					}
				}
			});
			mDialog.show();
		}
	}

}

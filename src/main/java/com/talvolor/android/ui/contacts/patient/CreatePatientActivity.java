/*
 * Collects a patient's name, phone, remark, age, sex and labels, and either creates a new patient
 * or modifies an existing one. In edit mode initEvents requests the patient's details.
 * successObjListener then hands the reply to initPatient, which fills the fields, makes labelList
 * share mPatient's label list and snapshots the starting values into mOldPatient. Text watchers
 * keep mPatient in step with the name, phone and remark fields, and the label screen returns its
 * selection through onActivityResult. Saving validates the input and sends either mPatient or the
 * separate field values, and a success reply returns the patient id. onBackPressed compares
 * mPatient with mOldPatient and asks before discarding edits.
 */
package com.talvolor.android.ui.contacts.patient;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.LabelResponse;
import renravik.cacheutils.bean.Patient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.SessionStore;

public class CreatePatientActivity extends ActionActivity implements NetRequest.RequestObjListener {
	@ViewInject(R.id.et_phone)
	private EditText phoneEt;

	@ViewInject(R.id.et_name)
	private EditText nameEt;

	@ViewInject(R.id.et_remark)
	private EditText remarkEt;

	// 患者已选的标签
	private ArrayList<LabelResponse> labelList;

	@ViewInject(R.id.tv_labels)
	private TextView labelsTv;

	@ViewInject(R.id.et_age)
	private EditText ageEt;

	@ViewInject(R.id.rg_sex)
	private RadioGroup sexRg;

	@ViewInject(R.id.titleRightTv)
	private TextView titleRightTv;

	/**
	 * The family member the new patient is added to; only a child patient has one.
	 */
	protected String parentId;

	/**
	 * The patient being edited or created. In edit mode it stays null until the details reply
	 * reaches initPatient, so the watchers, the save handler and the back handler all check it
	 * first.
	 */
	private Patient mPatient;
	private Patient mOldPatient;

	/**
	 * Created on the first back press that finds changes and reused after that.
	 */
	private DialogView mDialog;

	@Override
	protected void initViews() {
		setContentView(R.layout.act_patient_create_new);
		x.view().inject(this);
	}

	@Override
	protected void initEvents() {
		TextTools.setText(titleRightTv, "完成");
		titleRightTv.setVisibility(View.VISIBLE);
		// A patientId extra means edit mode, which loads that patient from the server, unless it
		// names the parent of a new child patient. Without it, a blank patient with an empty
		// label list is created.
		String id = getIntent().getStringExtra("patientId");
		if (!TextTools.isEmpty(id) && parentId == null) {
			setTitle("修改资料");
			initViewByPatientId(id);
		} else {
			setTitle("新建患者");
			initPatient(null);
		}
		// The watchers are attached after initPatient has run, so the initial setText calls do not
		// go through them. Later edits are written trimmed into mPatient.
		setEditTextWatcher(nameEt, "nickName");
		setEditTextWatcher(phoneEt, "mobile");
		setEditTextWatcher(remarkEt, "remark");
	}

	/**
	 * type picks which mPatient field the watcher writes; any other value makes the watcher do
	 * nothing.
	 */
	private void setEditTextWatcher(EditText et, final String type) {
		et.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// Edits typed before the details reply arrives are not recorded, because mPatient
				// is still null then.
				if (mPatient == null) {
					return;
				}
				if (type.equals("nickName")) {
					mPatient.setNickName(s.toString().trim());
				} else if (type.equals("mobile")) {
					mPatient.setMobile(s.toString().trim());
				} else if (type.equals("remark")) {
					mPatient.setRemark(s.toString().trim());
				}
			}
		});
	}

	private void initPatient(Patient patientt) {
		// mOldPatient snapshots the starting values, with null fields normalized to "", so
		// clickBackView can detect edits. Its label list is a separate copy, so later changes to
		// labelList do not alter the snapshot.
		mOldPatient = new Patient();
		if (patientt != null) {
			mPatient = patientt;
		} else {
			mPatient = new Patient();
			mPatient.setLabellist(new ArrayList<LabelResponse>());
		}
		// 名称
		String name = mPatient.getNickName();
		if (TextTools.isEmpty(name)) {
			name = "";
		}
		nameEt.setText(name);
		mOldPatient.setNickName(name);
		// 电话
		String mobile = mPatient.getMobile();
		if (TextTools.isEmpty(mobile)) {
			mobile = "";
		}
		phoneEt.setText(mobile);
		mOldPatient.setMobile(mobile);
		// 备注
		String remark = mPatient.getRemark();
		if (TextTools.isEmpty(remark)) {
			remark = "";
		}
		remarkEt.setText(remark);
		mOldPatient.setRemark(remark);
		ageEt.setText(TextTools.isEmpty(mPatient.age) ? "" : mPatient.age);
		// Any sex value other than "2", including null, selects the man button.
		sexRg.check("2".equals(mPatient.getUserSex()) ? R.id.rb_woman : R.id.rb_man);

		// labelList is the same list object as mPatient's label list, so editing one changes the
		// other.
		if (mPatient.getLabellist() == null) {
			mPatient.setLabellist(new ArrayList<LabelResponse>());
		}
		labelList = (ArrayList<LabelResponse>) mPatient.getLabellist();

		mOldPatient.setLabellist(new ArrayList<LabelResponse>());
		List<LabelResponse> oldLists = mOldPatient.getLabellist();

		if (mPatient.getLabellist() != null) {
			oldLists.addAll(mPatient.getLabellist());
		}

		// Shows the label summary for the list that was just attached.
		changeLabel();

	}

	private void initViewByPatientId(String id) {
		// The reply returns to successObjListener under the PATIENT_DETAILS url.
		NetRequest.getPatientDetails(this, id, SessionStore.getId(this), this);
	}

	@Event(value = R.id.layout_label)
	private void clickSetLabel(View v) {

		// The chosen labels come back to onActivityResult under request code 1001, as a JSON array
		// in "selectLabel".
		JumpUtils.jumpPatientLabel(this, labelList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == 1001) {
				String str = data.getStringExtra("selectLabel");
				// A missing or empty "selectLabel" leaves labelList and the summary as they were.
				if (!TextTools.isEmpty(str)) {
					// The list is cleared in place rather than replaced, so it stays shared with
					// mPatient.
					labelList.removeAll(labelList);
					labelList.addAll((ArrayList<LabelResponse>) JSON.parseArray(str, LabelResponse.class));
					changeLabel();
				}
			}
		}
	}

	private void changeLabel() {
		// An empty list shows grey hint text; otherwise the label names are shown comma-joined in
		// green.
		int len = labelList.size();
		if (len == 0) {
			labelsTv.setText("通过标签对患者进行分类");
			labelsTv.setTextColor(Color.parseColor("#c3c3c3"));
		} else {
			labelsTv.setText(getLabelStringByList(labelList));
			labelsTv.setTextColor(Color.parseColor("#68a35d"));
		}
	}

	private String getLabelStringByList(ArrayList<LabelResponse> labelList) {
		int len = labelList.size();
		// This guard is needed because on an empty builder lastIndexOf returns -1, and
		// deleteCharAt(-1) would throw.
		if (len == 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < len; i++) {
			builder.append(labelList.get(i).getLabelName()).append(",");
		}
		// Drops the trailing comma, for example "A,B," becomes "A,B".
		builder.deleteCharAt(builder.lastIndexOf(","));
		return builder.toString();
	}

	@Event(value = R.id.titleRightTv)
	private void clickSavePatient(View v) {
		// Taps are ignored while a request is in flight.
		if (ViewUtils.isVisible(loadingView) || mPatient == null) {
			return;
		}

		String name = nameEt.getText().toString();

		if (TextTools.isEmpty(name)) {
			showToast("请输入姓名");
			return;
		} else if (name.length() > 50) {
			showToast("超出字数限制");
			return;
		}

		String phone = phoneEt.getText().toString();
		// The phone number must pass TextTools.isPhone, so an empty number is rejected as well.
		if (!TextTools.isPhone(phone)) {
			showToast("请输入正确的电话号码");
			return;
		}
		String remark = remarkEt.getText().toString();
		// Sex is "2" when the woman button is checked and "1" for anything else.
		String sex = sexRg.getCheckedRadioButtonId() == R.id.rb_woman ? "2" : "1";
		String age = ageEt.getText().toString().trim();
		StringBuilder idsBuilder = new StringBuilder();

		String ids = null;
		int len = labelList.size();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				idsBuilder.append(labelList.get(i).getId()).append(",");
			}
			// Label ids are joined with commas, for example "3,8". ids stays null when no label is
			// selected.
			idsBuilder.deleteCharAt(idsBuilder.lastIndexOf(","));
			ids = idsBuilder.toString();
		}
		// Edit mode is detected from the title text set in onCreate, so that text and this check
		// must stay the same. The edit path sends the whole mPatient, which the watchers keep up
		// to date.
		if (getTitle().toString().equals("修改资料")) {
			// labelList is already mPatient's own list, so the same object is set back.
			mPatient.setLabellist(labelList);
			mPatient.setUserSex(sex);
			mPatient.age = age;
			NetRequest.modifyPatient(this, mPatient, this);

		} else {

			ViewUtils.viewVisible(loadingView);
			// A patient with no parent sends an empty string as the parent id.
			NetRequest.createPatient(this, name, phone, sex, age, ids, remark, parentId == null ? "" : parentId, this);

		}

	}

	@Override
	public void successObjListener(BaseResponse baseResponse, String url) {
		ViewUtils.viewGone(loadingView);
		// Every reply is parsed as a Patient before the url is checked. A details reply refills
		// the form and keeps the screen open.
		Patient t = JSON.parseObject(baseResponse.returndata, Patient.class);
		if (NetRequest.PATIENT_DETAILS.equals(url)) {
			initPatient(t);
			return;
		}
		// Any url other than MODIFY_PATIENT counts as a create.
		showToast(NetRequest.MODIFY_PATIENT.equals(url) ? "修改成功" : "添加成功");
		Intent intent = new Intent();
		// The caller reads the saved patient's id from the "patient_id" extra.
		intent.putExtra("patient_id", t.getId());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
		ViewUtils.viewGone(loadingView);
		showToast(msg);
	}

	@Override
	public void onBackPressed() {
		// Fields are checked in order and stop at the first difference. Labels are compared only
		// when the text fields match.
		if (mPatient == null) {
			finish();
			return;
		}
		boolean changed = isChangeInfo(mPatient.getNickName(), mOldPatient.getNickName());
		if (!changed) {
			changed = isChangeInfo(mPatient.getMobile(), mOldPatient.getMobile());
		}
		if (!changed) {
			changed = isChangeInfo(mPatient.getRemark(), mOldPatient.getRemark());
		}
		if (!changed) {
			List<LabelResponse> oldLabels = mOldPatient.getLabellist();
			List<LabelResponse> newLabels = mPatient.getLabellist();
			// A null label list counts as size 0, so a null list and an empty list compare as
			// unchanged.
			int oldSize = oldLabels == null ? 0 : oldLabels.size();
			int newSize = newLabels == null ? 0 : newLabels.size();
			if (newSize != oldSize) {
				changed = true;
			} else {
				if (oldLabels != null && newLabels != null) {
					// 按id排序后逐项比较
					Collections.sort(oldLabels, mComparetorLabel);
					Collections.sort(newLabels, mComparetorLabel);

					// Both lists hold oldSize entries here, so index i is valid in each.
					for (int i = 0; i < oldSize; i++) {
						if (oldLabels.get(i).getId().compareTo(newLabels.get(i).getId()) != 0) {
							changed = true;
							break;
						}
					}
				}
			}
		}

		if (changed) {
			if (mDialog == null) {
				mDialog = new DialogView(this);
			}
			// Button index 0 ("是") discards the changes and leaves; any other button only closes
			// the dialog.
			mDialog.setBts(new String[] { "是", "否" });
			mDialog.setTitle("提示");
			mDialog.setContent("是否放弃修改?");
			mDialog.setButtonClickListener(new DialogView.DialogButtonClickListener() {
				@Override
				public void onClick(int index, View view) {
					mDialog.hidden();
					if (index == 0) {
						finish();
					}
				}
			});
			mDialog.show();
		} else {
			finish();
		}

	}

	/**
	 * Ids are compared as strings, so "10" sorts before "9". This ordering only needs to match on
	 * both lists for the item-by-item check.
	 */
	private Comparator<LabelResponse> mComparetorLabel = new Comparator<LabelResponse>() {
		@Override
		public int compare(LabelResponse label01, LabelResponse label02) {
			return label01.getId().compareTo(label02.getId());
		}
	};

	private boolean isChangeInfo(String newInfo, String oldInfo) {
		// Returns true when the new value is null but the old one is not, or when the new value is
		// non-null and not equal to the old one; two nulls count as unchanged.
		if ((newInfo == null && oldInfo != null) || (newInfo != null && !newInfo.equals(oldInfo))) {
			return true;
		} else {
			return false;
		}
	}
}

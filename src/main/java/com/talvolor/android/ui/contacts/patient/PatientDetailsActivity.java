package com.talvolor.android.ui.patient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.CoreApplication;
import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.activity.base.BaseAdapter;
import com.bravonix.core.utils.BackgroundUtils;
import com.bravonix.core.utils.CollectionUtils;
import com.bravonix.core.utils.TextUtils;
import com.bravonix.core.utils.ViewUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.AppointAPI;
import com.talvolor.android.api.GroupAPI;
import com.talvolor.android.api.PatientAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Appoint;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.Label;
import com.talvolor.android.model.Patient;
import com.talvolor.android.model.XraysImg;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.ui.view.DialogView.DialogButtonClickListener;
import com.talvolor.android.ui.view.wheel.DentistWheel;
import com.talvolor.android.utils.AppointUtils;
import com.talvolor.android.utils.GenderUtils;
import com.talvolor.android.view.refreshlistview.RefreshListView;
import com.talvolor.android.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Screen for one patient, passed in as JSON. The list's row 0 is the patient info view; rows 1 and
 * up are appointments with a status other than 0.
 */
public class PatientDetailActivity extends BaseActivity implements OnClickListener {

	private Patient patient;
	private View infoView;
	private String age;
	private int labelLlWidth;
	private int tagMarginLeft;
	private int d18;
	private List<Appoint> appoints;
	private OrderAdapter adapter;
	private int d36;
	private DialogView phoneDv;
	@ViewInject(R.id.lv)
	private RefreshListView lv;

	@ViewInject(R.id.timeLongWheelViewRl)
	private RelativeLayout timeLongWheelViewRl;
	private DentistWheel tlw;
	private List<Dentist> dentistList;
	private LinearLayout imagesLl;
	private List<XraysImg> xraysImgs;
	private boolean isBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_patient_detail);

		String patientStr = getIntent().getStringExtra("patient");
		if (TextUtils.isEmpty(patientStr)) {
			finish();
			return;
		}

		isBack = getIntent().getBooleanExtra("is_back", false);

		// Runs only when the "patient" extra is non-empty. Without the extra, the activity
		// finishes before any field is set.
		patient = JSON.parseObject(patientStr, Patient.class);
		age = getAge(patient.getBirthday());
		tagMarginLeft = (int) getResources().getDimension(R.dimen.d10);
		d18 = (int) getResources().getDimension(R.dimen.d18);
		d36 = (int) getResources().getDimension(R.dimen.d36);

		setText(titleTv, "患者详情");

		// This request and the appointment request can both finish before or after the adapter
		// first builds row 0. setImgs skips the work while imagesLl is still null. getView then
		// fills the images itself once xraysImgs is set.
		new PatientAPI().getPatientImgs(patient.getId(), new ModelListCallBack<XraysImg>() {

			@Override
			public void callBack(int code, String desc, List<XraysImg> ts) {
				xraysImgs = ts;
				setImgs();
			}
		});
		getAppointPatient();

		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		adapter = new OrderAdapter();
		lv.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one. It refetches the patient so edits made on
		// other screens reach row 0. A failed call or a null result keeps the previous patient.
		getPatient();
	}

	private void getPatient() {
		new PatientAPI().getPatientDetail(patient.getId(), new ModelCallBack<Patient>() {

			@Override
			public void callBack(int code, String desc, Patient t) {
				if (code == 0 && t != null) {
					patient = t;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void getAppointPatient() {
		new AppointAPI().getAppointPatient(patient.getId(), new ModelListCallBack<Appoint>() {

			@Override
			public void callBack(int code, String desc, List<Appoint> ts) {
				// Takes the place of the whole list on every response. A null or empty result
				// gives an empty list, so getCount drops to 1 (the info row only).
				appoints = dealAppoints(ts);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

		});
	}

	/**
	 * Keeps only appointments whose status is not 0 and keeps their order. It never returns null.
	 */
	protected List<Appoint> dealAppoints(List<Appoint> ts) {
		List<Appoint> as = new ArrayList<Appoint>();
		if (CollectionUtils.isNotBlank(ts)) {
			for (int i = 0; i < ts.size(); i++) {
				Appoint appoint = ts.get(i);
				if (appoint.getStatus() != 0) {
					as.add(appoint);
				}
			}
			return as;
		} else {
			return as;
		}
	}

	/**
	 * Shows one image per child ImageView of imagesLl, in order. Children beyond the image count
	 * are made invisible, not gone, so the row keeps its width. For example, 2 images and 4 slots
	 * give 2 visible and 2 invisible.
	 */
	private void setImgs() {
		int size = CollectionUtils.size(xraysImgs);
		if (imagesLl != null) {
			for (int i = 0; i < imagesLl.getChildCount(); i++) {
				ImageView iv = (ImageView) imagesLl.getChildAt(i);
				if (xraysImgs != null && i < size) {
					viewVisible(iv);
					BackgroundUtils.set(iv, xraysImgs.get(i).getImgUrl());
				} else {
					viewInvisible(iv);
				}
			}
		}
	}

	/**
	 * Takes the year from the part before the first "-" and subtracts it from the current year.
	 * Month and day are not used. For example, "1990-12-31" gives current year minus 1990. An age
	 * of exactly 0 becomes "", and so does any parse failure.
	 */
	private String getAge(String birthday) {
		if (TextUtils.isEmpty(birthday)) {
			return "";
		} else {
			try {
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				String[] birthdays = birthday.split("-");
				int birthYear = Integer.parseInt(birthdays[0]);
				int age = year - birthYear;
				
				String agestr = age + "岁";
				if("0岁".equals(agestr)){
					agestr = "";
				}
				
				return agestr;
			} catch (Exception e) {
				return "";
			}

		}
	}

	/**
	 * The wrapping in showLabels needs the real pixel width of the label container. On the first
	 * call that width is not known yet, so layout is deferred to the first global layout pass. The
	 * listener is removed at once so it runs only one time. Later calls use the cached width.
	 */
	public void dealLableLl(final LinearLayout labelLl, final List<Label> labellist) {
		if (labelLlWidth <= 0) {

			labelLl.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {

					labelLlWidth = labelLl.getWidth();
					labelLl.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					showLabels(labelLl, labellist);
				}
			});

		} else {
			showLabels(labelLl, labellist);
		}
	}

	/**
	 * Lays tags out left to right in horizontal rows and starts a new row when the next tag plus
	 * its left margin no longer fits. The first tag is always placed, with no margin, even if it
	 * is wider than the container. Empty label names are skipped.
	 */
	private void showLabels(LinearLayout labelLl, List<Label> labels) {
		CollectionUtils.log(labels);

		boolean isFirst = true;

		int restWidth = labelLlWidth;

		labelLl.removeAllViews();
		LinearLayout ll = new LinearLayout(getActivity());
		labelLl.addView(ll);

		if (CollectionUtils.isNotBlank(labels)) {
			for (int i = 0; i < labels.size(); i++) {
				Label label = labels.get(i);
				String name = label.getLabelName();

				if (!TextUtils.isEmpty(name)) {
					TextView tvTag = (TextView) getLayoutInflater().inflate(R.layout.item_tag, null, false);
					setText(tvTag, name);
					ViewUtils.measureView(tvTag);

					int tagWidth = tvTag.getMeasuredWidth();

					if (isFirst) {
						ll.addView(tvTag);

						restWidth -= tagWidth;

						isFirst = false;
					} else {
						// A tag needs its width plus tagMarginLeft. For example, with 100px left,
						// a 60px tag and a 10px margin fit and leave 30px.
						if (restWidth > tagWidth + tagMarginLeft) {

							ll.addView(tvTag);
							MarginLayoutParams mlp = (MarginLayoutParams) tvTag.getLayoutParams();
							mlp.leftMargin = tagMarginLeft;
							tvTag.setLayoutParams(mlp);

							restWidth -= tagMarginLeft + tagWidth;
						} else {
							// Start a new row of tags
							restWidth = labelLlWidth;

							ll = new LinearLayout(getActivity());
							labelLl.addView(ll);
							// ll has already been added to labelLl, so its layout params come from
							// LinearLayout and can be cast to MarginLayoutParams.
							MarginLayoutParams mlp = (MarginLayoutParams) ll.getLayoutParams();
							mlp.topMargin = tagMarginLeft;
							ll.setLayoutParams(mlp);

							ll.addView(tvTag);
							restWidth -= tagWidth;
						}
					}
				}
			}

			// 添加添加按钮
			if (restWidth > (d18 + tagMarginLeft)) {
				ImageView iv = new ImageView(getActivity());
				ll.addView(iv, d18, d18);
				ViewUtils.setLeftMargin(iv, tagMarginLeft);
				iv.setBackgroundResource(R.drawable.icon_patient_detail_label_add);

				iv.setId(R.id.addLabelIv);

				iv.setOnClickListener(getOnClickListener());
			} else {
				ll = new LinearLayout(getActivity());
				labelLl.addView(ll);

				ViewUtils.setTopMargin(ll, tagMarginLeft);

				ImageView iv = new ImageView(getActivity());
				ll.addView(iv, d18, d18);
				iv.setBackgroundResource(R.drawable.icon_patient_detail_label_add);

				iv.setId(R.id.addLabelIv);
				iv.setOnClickListener(getOnClickListener());
			}

		} else {
			// With no labels at all, a "add label" text replaces the add icon. Both call
			// clickEdit.
			TextView tv = new TextView(getActivity());
			ll.addView(tv, LayoutParams.WRAP_CONTENT, d18);
			tv.setText("添加标签");
			tv.setTextColor(Color.parseColor("#999999"));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			tv.setId(R.id.labelTv);
			tv.setOnClickListener(getOnClickListener());
		}
	}

	private class OrderAdapter extends BaseAdapter {

		@Override
		public Context getContext() {
			return getActivity();
		}

		@Override
		public int getCount() {
			// The extra 1 is the patient info row, which is always present even before
			// appointments load.
			return CollectionUtils.size(appoints) + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (position == 0) {

				// Row 0 is one cached view, not a recycled one. It is rebuilt from the current
				// patient on every getView, so notifyDataSetChanged refreshes it.
				if (infoView == null) {
					infoView = inflate(R.layout.row_patient_detail_patient);
				}

				RoundedImageView avatarRiv = (RoundedImageView) infoView.findViewById(R.id.avatarRiv);
				TextView nameTv = (TextView) infoView.findViewById(R.id.nameTv);
				TextView sexTv = (TextView) infoView.findViewById(R.id.sexTv);
				TextView ageTv = (TextView) infoView.findViewById(R.id.ageTv);
				LinearLayout phoneLl = (LinearLayout) infoView.findViewById(R.id.phoneLl);
				TextView phoneTv = (TextView) infoView.findViewById(R.id.phoneTv);
				TextView remarkTv = (TextView) infoView.findViewById(R.id.remarkTv);
				LinearLayout labelLl = (LinearLayout) infoView.findViewById(R.id.labelLl);
				LinearLayout infoLl = (LinearLayout) infoView.findViewById(R.id.infoLl);
				LinearLayout remarkLl = (LinearLayout) infoView.findViewById(R.id.remarkLl);
				imagesLl = (LinearLayout) infoView.findViewById(R.id.picsLl);

				Button sendBt = (Button) infoView.findViewById(R.id.sendBt);
				Button createOrderBt = (Button) infoView.findViewById(R.id.createOrderBt);
				Button changeBt = (Button) infoView.findViewById(R.id.changeBt);

				BackgroundUtils.set(avatarRiv, patient.getHeadimgurl());
				setText(nameTv, patient.getNickName());
				setText(sexTv, GenderUtils.getSex(patient.getUserSex()));
				setText(ageTv, TextUtils.isEmpty(age) ? "" : age);
				setText(phoneTv, TextUtils.isEmpty(patient.getMobile()) ? "~" : patient.getMobile());

				dealLableLl(labelLl, patient.getLabellist());
				phoneLl.setOnClickListener(getOnClickListener());
				infoLl.setOnClickListener(getOnClickListener());
				remarkLl.setOnClickListener(getOnClickListener());
				labelLl.setOnClickListener(getOnClickListener());

				if (TextUtils.isEmpty(patient.getRemark())) {
					setText(remarkTv, "添加备注");
					remarkTv.setTextColor(Color.parseColor("#999999"));
				} else {
					setText(remarkTv, patient.getRemark());
					remarkTv.setTextColor(Color.parseColor("#000000"));
				}
				sendBt.setOnClickListener(getOnClickListener());
				createOrderBt.setOnClickListener(getOnClickListener());
				changeBt.setOnClickListener(getOnClickListener());

				if (xraysImgs != null) {
					int size = CollectionUtils.size(xraysImgs);
					for (int i = 0; i < imagesLl.getChildCount(); i++) {
						ImageView iv = (ImageView) imagesLl.getChildAt(i);
						if (i < size) {
							viewVisible(iv);
							BackgroundUtils.set(iv, xraysImgs.get(i).getImgUrl(), R.drawable.bg_white);
						} else {
							viewInvisible(iv);
						}
					}
				}
				infoView.findViewById(R.id.xrayLl).setOnClickListener(getOnClickListener());

				// Throws if getDefautDid() is null. The button shows only when the current dentist
				// is the patient's default dentist and belongs to a group.
				if (patient.getDefautDid().equals(Cache.getMeId()) && TextUtils.isNotBlank(Cache.getMe().getGroupid())) {
					viewVisible(changeBt);
				} else {
					viewGone(changeBt);
				}
				return infoView;
			} else {

				ViewHandler vh = null;
				// A convertView without a tag may come from row 0, whose view carries no
				// ViewHandler, so a fresh appointment row is inflated instead.
				if (convertView == null || convertView.getTag() == null) {
					convertView = inflate(R.layout.row_patient_detail_order);
					vh = new ViewHandler();

					vh.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
					vh.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
					vh.bottomDividerView = convertView.findViewById(R.id.bottomDividerView);
					vh.orderLl = convertView.findViewById(R.id.orderLl);

					convertView.setTag(vh);
				} else {
					vh = (ViewHandler) convertView.getTag();
				}

				// Position 0 is the info row, so appointment i sits at position i + 1.
				Appoint appoint = appoints.get(position - 1);
				appoint.setAppointContentList(AppointUtils.dealAppointContentList(appoint.getAppointContentList()));

				setText(vh.timeTv, AppointUtils.getAppointTime(appoint));
				setText(vh.contentTv, AppointUtils.getAppointContent(appoint.getAppointContentList()));

				if (isLastItem(position)) {
					ViewUtils.setBottomMargin(vh.bottomDividerView, d36);
				} else {
					ViewUtils.setBottomMargin(vh.bottomDividerView, 0);
				}

				// clickOrder reads the appointment back from this tag.
				vh.orderLl.setTag(appoint);
				vh.orderLl.setOnClickListener(getOnClickListener());

				return convertView;
			}
		}

		private class ViewHandler {
			public TextView timeTv;
			public TextView contentTv;
			public View bottomDividerView;
			public View orderLl;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (isResultOk(resultCode)) {
			// Code 7 returns with images stored in Cache, not in the Intent. Codes 10, 11 and 23
			// pass their result on to this activity's caller and reload the appointments.
			if (requestCode == 7) {
				xraysImgs = Cache.getXrayList(patient.getId());
				setImgs();
			} else if (requestCode == 10 || requestCode == 11
					|| requestCode == 23) {
				setResultOk(data);
				getAppointPatient();
			}
		}
	}

	private OnClickListener getOnClickListener() {
		return this;
	}

	/**
	 * All clickable views share this one handler and are told apart by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addLabelIv:
		case R.id.labelTv:
		case R.id.infoLl:
		case R.id.remarkLl:
			clickEdit();
			break;
		case R.id.xrayLl:
			ActLauncher.xrayListAct(getActivity(), patient.getId(), xraysImgs);
			break;
		case R.id.orderLl:
			clickOrder(v);
			break;
		case R.id.phoneLl:
			clickPhone(v);
			break;
		case R.id.sendBt:
			clickSend(v);
			break;
		case R.id.createOrderBt:
			ActLauncher.createOrderAct(getActivity(), patient, -1, -1, -1);
			break;
		case R.id.changeBt:
			clickChange(v);
			break;
		}
	}

	private void clickPhone(View v) {
		String mobile = patient.getMobile();

		if (!TextUtils.isPhone(mobile)) {
			toast("手机号不正确");
		} else {
			// The dialog is built once and reused. The call reads the mobile at click time, so a
			// refreshed patient is used.
			if (phoneDv == null) {
				phoneDv = new DialogView(getActivity());
				phoneDv.setTitle("提示");
				phoneDv.setContent("是否给患者拨打电话");
				phoneDv.setBts(new String[] { "是", "否" });
				phoneDv.setButtonClickListener(new DialogButtonClickListener() {

					@Override
					public void onClick(int position, View v) {
						switch (position) {
						case 0:
							ActLauncher.actionCall(getActivity(), patient.getMobile());
							break;
						}
						phoneDv.hidden();
					}
				});
			}

			phoneDv.show();
		}

	}

	private void clickChange(View v) {
		final Dentist me = Cache.getMe();
		String groupid = me.getGroupid();
		if (TextUtils.isEmpty(groupid)) {
			toast("您还没有加入医生集团");
		} else if (tlw == null) {
			new GroupAPI().getGroupDentists(groupid, new ModelListCallBack<Dentist>() {

				@Override
				public void callBack(int code, String desc, List<Dentist> ts) {
					if (code == 0) {
						if (CollectionUtils.isNotBlank(ts)) {
							// The current dentist is removed so a patient cannot be transferred to
							// the same dentist. If nobody is left, the wheel is not built.
							if (ts.contains(me)) {
								ts.remove(me);
								if (CollectionUtils.isNotBlank(ts)) {
									dentistList = ts;
									dealTs();
								} else {
									toast("您的集团里还没有医生");
								}
							} else {
								dentistList = ts;
								dealTs();
							}

						} else {
							toast("您的集团里还没有医生");
						}
					} else {
						toast("获取数据失败");
					}
				}

				private void dealTs() {
					String[] dentists = new String[dentistList.size()];
					for (int i = 0; i < dentistList.size(); i++) {
						Dentist dentist = dentistList.get(i);
						dentists[i] = dentist.getUsername();
					}

					tlw = new DentistWheel(timeLongWheelViewRl, new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The wheel index matches dentistList, because the names array was
							// filled in the same order.
							int index = tlw.getIndex();
							Dentist dentist = dentistList.get(index);

							new PatientAPI().transPatient(patient.getId(), dentist.getId(), new ModelCallBack<String>() {

								@Override
								public void callBack(int code, String desc, String t) {
									if (code == 0) {
										toast("转诊成功");
									} else {
										toast("转诊失败：" + desc);
									}
									tlw.hiddenWheelView();
								}
							});
						}
					});
					tlw.setDentists(dentists);
					tlw.showWheelView();
				}
			});
		} else {
			tlw.showWheelView();
		}
	}

	private void clickSend(View v) {
		// With no wxuid, a web invitation page opens instead of the in-app chat.
		if (TextUtils.isEmpty(patient.getWxuid())) {
			ActLauncher.webAct(getActivity(), "发消息给" + patient.getYkuserName(), CoreApplication.getApplication().getBaseUrl()
					+ "/yueke/appweb/app_invitation.htm?did=" + Cache.getMeId() + "&pid=" + patient.getId());
		} else {
			ActLauncher.messageAct(getActivity(), patient.getId(), 1);
		}
	}

	private void clickOrder(View v) {
		Appoint appoint = (Appoint) v.getTag();
		ActLauncher.editOrderAct(getActivity(), appoint);
	}

	private void clickEdit() {
		ActLauncher.cretateNewPatientAct(getActivity(), patient.getId());
	}

	@Override
	public void finish() {
		// The latest fetched patient is cached on every finish so the caller can pick up changes.
		Cache.cachePatient(patient);
		super.finish();
	}
}

/*
 * Shows one patient's details and appointments in a single list. Row 0 is a cached info view, and
 * the other rows are appointments. Three requests feed it: the patient details, fetched again on
 * every resume, the x-ray images, and the appointment list. All three arrive in the same success
 * and error callbacks, which tell them apart by URL. Each reply updates one field and then
 * refreshes either the list or the image strip. Clicks from the info row, the label area and the
 * appointment rows all reach onClick and are sorted by view id. Results from screens opened here
 * reload the images or the appointments, and finish caches the last patient before the screen
 * closes.
 */
package com.talvolor.android.ui.contacts.patient;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.calendar.utils.AppointUtils;
import com.talvolor.android.ui.chat.bean.appoint.Appoint;
import com.talvolor.android.ui.contacts.bean.XraysImg;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.ui.view.DialogView.DialogButtonClickListener;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.view.refreshlistview.RefreshListView;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;
import renravik.cacheutils.bean.LabelResponse;
import renravik.cacheutils.bean.Patient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.DentistPatientCache;
import unnamed.SessionStore;

/**
 * Screen for one patient, loaded by the "patientId" extra. The list's row 0 is the patient info view; rows 1 and
 * up are appointments with a status other than 0.
 */
public class PatientDetailsActivity extends ActionActivity implements OnClickListener, NetRequest.RequestObjListener {

	/**
	 * Starts as a new Patient with only its id set. Each successful details load replaces it with
	 * the parsed patient.
	 */
	private Patient patient;
	/**
	 * Row 0's view. It is inflated once and then rebound on every getView.
	 */
	private View infoView;
	/**
	 * Computed from the birthday on each details load. It is null before the first load, and row 0
	 * then shows it as empty.
	 */
	private String age;
	/**
	 * Pixel width of the label container. It is read on the first layout pass and is 0 until then.
	 */
	private int labelLlWidth;
	/**
	 * Used both as the gap between tags in a row and as the top gap between tag rows.
	 */
	private int tagMarginLeft;
	/**
	 * Size of the add-label icon and height of the "add label" text.
	 */
	private int d18;
	/**
	 * Filtered appointments. It is null before the first reply, and getCount counts null as 0.
	 */
	private List<Appoint> appoints;
	private OrderAdapter adapter;
	/**
	 * Bottom margin for the divider under the last appointment row.
	 */
	private int d36;
	/**
	 * Call confirmation dialog, created on the first valid phone tap.
	 */
	private DialogView phoneDv;
	@ViewInject(R.id.lv)
	private RefreshListView lv;

	/**
	 * Set by getView when it builds row 0, and null until then. setImgs checks it before filling
	 * the strip.
	 */
	private LinearLayout imagesLl;
	/**
	 * Null until the x-ray reply arrives. The xrayLl click passes it on as it is at that moment.
	 */
	private List<XraysImg> xraysImgs;

	@Override
	protected void initViews() {
		setContentView(R.layout.act_patient_detail);
		x.view().inject(this);
	}

	@Override
	protected void initEvents() {
		String patientId = getIntent().getStringExtra("patientId");
		if (TextTools.isEmpty(patientId)) {
			// With no patient id there is nothing to load. finish still runs the caching in the
			// finish override.
			finish();
			return;
		}

		// Runs only when the "patientId" extra is non-empty. Row 0 shows the id alone until the
		// patient is loaded in onResume.
		patient = new Patient();
		patient.setId(patientId);
		tagMarginLeft = (int) getResources().getDimension(R.dimen.d10);
		d18 = (int) getResources().getDimension(R.dimen.d18);
		d36 = (int) getResources().getDimension(R.dimen.d36);

		setTitle("患者详情");

		// This request and the appointment request can both finish before or after the adapter
		// first builds row 0. setImgs skips the work while imagesLl is still null. getView then
		// fills the images itself once xraysImgs is set.
		NetRequest.patientXray(this, patient.getId(), this);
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
		NetRequest.getPatientDetails(this, patient.getId(), SessionStore.getId(this), this);
	}

	@Override
	public void successObjListener(BaseResponse baseResponse, String url) {
		if (NetRequest.PATIENT_DETAILS.equals(url)) {
			Patient t = JSON.parseObject(baseResponse.returndata, Patient.class);
			if (t != null) {
				patient = t;
				// age is recomputed each time, so a changed birthday shows up after the next
				// resume.
				age = getAge(patient.getBirthday());
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} else if (NetRequest.PATIENT_XRAYS.equals(url)) {
			xraysImgs = JSON.parseArray(baseResponse.returndata, XraysImg.class);
			setImgs();
		} else {
			// Takes the place of the whole list on every response. A null or empty result
			// gives an empty list, so getCount drops to 1 (the info row only).
			appoints = dealAppoints(JSON.parseArray(baseResponse.returndata, Appoint.class));
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
		if (NetRequest.PATIENT_APPOINT_LIST.equals(url)) {
			// A failed load is shown as no appointments, which leaves only the info row.
			appoints = dealAppoints(null);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void getAppointPatient() {
		NetRequest.patientAppointList(this, patient.getId(), this);
	}

	/**
	 * Keeps only appointments whose status is not 0 and keeps their order. It never returns null.
	 */
	protected List<Appoint> dealAppoints(List<Appoint> ts) {
		// A new list is built every time, so the caller can replace appoints without sharing it
		// with the parsed list.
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
				// For example, a null list gives a size of 0, so every slot becomes invisible.
				if (xraysImgs != null && i < size) {
					ViewUtils.viewVisible(iv);
					GlideUtils.getInstance().loadImage(this, xraysImgs.get(i).getImgUrl(), iv, R.drawable.bg_white);
				} else {
					ViewUtils.viewInvisible(iv);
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
		if (TextTools.isEmpty(birthday)) {
			return "";
		} else {
			try {
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				String[] birthdays = birthday.split("-");
				// A birthday that does not start with a number fails here and gives "".
				int birthYear = Integer.parseInt(birthdays[0]);
				int age = year - birthYear;
				
				String agestr = age + "岁";
				// For example, a birthday in the current year gives "0岁", which is blanked out.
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
	public void dealLableLl(final LinearLayout labelLl, final List<LabelResponse> labellist) {
		if (labelLlWidth <= 0) {

			labelLl.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {

					// Read after layout has run, when the container has its real width.
					labelLlWidth = labelLl.getWidth();
					labelLl.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					// Uses the labellist captured when this was first called, even if the patient
					// has been reloaded since then.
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
	private void showLabels(LinearLayout labelLl, List<LabelResponse> labels) {
		boolean isFirst = true;

		// Space left in the current row. It is reset to the full width each time a new row starts.
		int restWidth = labelLlWidth;

		// Rebuilt from scratch on every call because row 0 is rebound on every getView.
		labelLl.removeAllViews();
		LinearLayout ll = new LinearLayout(PatientDetailsActivity.this);
		labelLl.addView(ll);

		if (CollectionUtils.isNotBlank(labels)) {
			for (int i = 0; i < labels.size(); i++) {
				LabelResponse label = labels.get(i);
				String name = label.getLabelName();

				if (!TextTools.isEmpty(name)) {
					TextView tvTag = (TextView) getLayoutInflater().inflate(R.layout.item_tag, null, false);
					TextTools.setText(tvTag, name);
					ViewUtils.measureView(tvTag);

					int tagWidth = tvTag.getMeasuredWidth();

					if (isFirst) {
						ll.addView(tvTag);

						// The first tag takes no margin, so only its own width is subtracted.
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

							ll = new LinearLayout(PatientDetailsActivity.this);
							labelLl.addView(ll);
							// ll has already been added to labelLl, so its layout params come from
							// LinearLayout and can be cast to MarginLayoutParams.
							MarginLayoutParams mlp = (MarginLayoutParams) ll.getLayoutParams();
							// The gap between rows reuses the tag margin.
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
				// Here the icon fits at the end of the last row because restWidth is more than d18
				// plus the margin. For example, 40px left is enough for 18 + 10.
				ImageView iv = new ImageView(PatientDetailsActivity.this);
				ll.addView(iv, d18, d18);
				ViewUtils.setLeftMargin(iv, tagMarginLeft);
				iv.setBackgroundResource(R.drawable.icon_patient_detail_label_add);

				iv.setId(R.id.addLabelIv);

				iv.setOnClickListener(getOnClickListener());
			} else {
				// Not enough room, so the icon goes alone on a new row with the same top gap as a
				// tag row.
				ll = new LinearLayout(PatientDetailsActivity.this);
				labelLl.addView(ll);

				ViewUtils.setTopMargin(ll, tagMarginLeft);

				ImageView iv = new ImageView(PatientDetailsActivity.this);
				ll.addView(iv, d18, d18);
				iv.setBackgroundResource(R.drawable.icon_patient_detail_label_add);

				iv.setId(R.id.addLabelIv);
				iv.setOnClickListener(getOnClickListener());
			}

		} else {
			// With no labels at all, a "add label" text replaces the add icon. Both call
			// clickEdit.
			TextView tv = new TextView(PatientDetailsActivity.this);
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

	    public Object getItem(int position) {

	        return null;

	    }


	    @Override

	    public long getItemId(int position) {

	        return position;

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
					infoView = getLayoutInflater().inflate(R.layout.row_patient_detail_patient, null);
				}

				ImageView avatarRiv = (ImageView) infoView.findViewById(R.id.avatarRiv);
				TextView nameTv = (TextView) infoView.findViewById(R.id.nameTv);
				TextView sexTv = (TextView) infoView.findViewById(R.id.sexTv);
				TextView ageTv = (TextView) infoView.findViewById(R.id.ageTv);
				LinearLayout phoneLl = (LinearLayout) infoView.findViewById(R.id.phoneLl);
				TextView phoneTv = (TextView) infoView.findViewById(R.id.phoneTv);
				TextView remarkTv = (TextView) infoView.findViewById(R.id.remarkTv);
				LinearLayout labelLl = (LinearLayout) infoView.findViewById(R.id.labelLl);
				LinearLayout infoLl = (LinearLayout) infoView.findViewById(R.id.infoLl);
				LinearLayout remarkLl = (LinearLayout) infoView.findViewById(R.id.remarkLl);
				// Kept in a field so setImgs can reach the strip when the x-ray reply arrives
				// after this bind.
				imagesLl = (LinearLayout) infoView.findViewById(R.id.picsLl);

				Button sendBt = (Button) infoView.findViewById(R.id.sendBt);
				Button createOrderBt = (Button) infoView.findViewById(R.id.createOrderBt);
				Button changeBt = (Button) infoView.findViewById(R.id.changeBt);
				View familyLl = infoView.findViewById(R.id.familyLl);

				GlideUtils.getInstance().loadImage(PatientDetailsActivity.this, patient.getHeadimgurl(), avatarRiv, R.mipmap.default_avatar);
				TextTools.setText(nameTv, patient.getNickName());
				TextTools.setText(sexTv, DentistResponse.getSex(patient.getUserSex()));
				// Empty or null age shows as blank text.
				TextTools.setText(ageTv, TextTools.isEmpty(age) ? "" : age);
				// A missing mobile shows "~". clickPhone checks the raw mobile, not this text.
				TextTools.setText(phoneTv, TextTools.isEmpty(patient.getMobile()) ? "~" : patient.getMobile());

				// The tag rows are rebuilt on every bind. The first bind waits for a layout pass
				// to learn the width.
				dealLableLl(labelLl, patient.getLabellist());
				phoneLl.setOnClickListener(getOnClickListener());
				infoLl.setOnClickListener(getOnClickListener());
				remarkLl.setOnClickListener(getOnClickListener());
				labelLl.setOnClickListener(getOnClickListener());

				if (TextTools.isEmpty(patient.getRemark())) {
					TextTools.setText(remarkTv, "添加备注");
					remarkTv.setTextColor(Color.parseColor("#999999"));
				} else {
					TextTools.setText(remarkTv, patient.getRemark());
					remarkTv.setTextColor(Color.parseColor("#000000"));
				}
				sendBt.setOnClickListener(getOnClickListener());
				createOrderBt.setOnClickListener(getOnClickListener());
				changeBt.setOnClickListener(getOnClickListener());
				familyLl.setOnClickListener(getOnClickListener());

				// Same fill as setImgs. It is repeated here because the x-ray reply may arrive
				// before imagesLl exists.
				if (xraysImgs != null) {
					int size = CollectionUtils.size(xraysImgs);
					for (int i = 0; i < imagesLl.getChildCount(); i++) {
						ImageView iv = (ImageView) imagesLl.getChildAt(i);
						if (i < size) {
							ViewUtils.viewVisible(iv);
							GlideUtils.getInstance().loadImage(PatientDetailsActivity.this, xraysImgs.get(i).getImgUrl(), iv, R.drawable.bg_white);
						} else {
							ViewUtils.viewInvisible(iv);
						}
					}
				}
				infoView.findViewById(R.id.xrayLl).setOnClickListener(getOnClickListener());

				return infoView;
			} else {

				ViewHandler vh = null;
				// A convertView without a tag may come from row 0, whose view carries no
				// ViewHandler, so a fresh appointment row is inflated instead.
				if (convertView == null || convertView.getTag() == null) {
					convertView = getLayoutInflater().inflate(R.layout.row_patient_detail_order, null);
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
				TextTools.setText(vh.timeTv, appoint.getAppobeginTime());
				TextTools.setText(vh.contentTv, AppointUtils.getAppointContent(appoint.getAppointContentList()));

				// Only the last appointment row gets the extra bottom margin below its divider.
				if (position == getCount() - 1) {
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

		if (resultCode == RESULT_OK) {
			// Code 1002 returns from the image list or the edit screen, so the images are reloaded;
			// code 1003 opens the family member picked. Codes 10, 11 and 23 pass their result on
			// to this activity's caller and reload the appointments.
			if (requestCode == 1002) {
				NetRequest.patientXray(this, patient.getId(), this);
			} else if (requestCode == 1003) {
				JumpUtils.jumpPatientDetail(this, data.getStringExtra("patientId"));
			} else if (requestCode == 10 || requestCode == 11
					|| requestCode == 23) {
				setResult(RESULT_OK, data);
				getAppointPatient();
			}
		}
	}

	/**
	 * Every view in row 0, the label area and the appointment rows uses this same listener.
	 */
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
			// Passes the current image list. It is still null if the x-ray reply has not arrived
			// yet.
			JumpUtils.jumpPatientXray(this, patient.getId(), xraysImgs);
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
			// The dentist is parsed from the JSON stored in the session at click time.
			JumpUtils.jumpToCreateReserve(this, patient, JSON.parseObject(SessionStore.getDentistInfo(this), DentistResponse.class));
			break;
		case R.id.changeBt:
			// Sends both the patient id and the session's id, read at click time.
			JumpUtils.jumpCreateTransfer(this, patient.getId(), SessionStore.getId(this));
			break;
		case R.id.familyLl:
			JumpUtils.jumpFamilyMember(this, patient.getId());
			break;
		}
	}

	private void clickPhone(View v) {
		String mobile = patient.getMobile();

		// Checks the stored mobile itself, so the "~" placeholder never reaches the dialog.
		if (!TextTools.isPhone(mobile)) {
			showToast("手机号不正确");
		} else {
			// The dialog is built once and reused. The call reads the mobile at click time, so a
			// refreshed patient is used.
			if (phoneDv == null) {
				phoneDv = new DialogView(this);
				phoneDv.setTitle("提示");
				phoneDv.setContent("是否给患者拨打电话");
				phoneDv.setBts(new String[] { "是", "否" });
				phoneDv.setButtonClickListener(new DialogButtonClickListener() {

					@Override
					public void onClick(int position, View v) {
						switch (position) {
						case 0:
							JumpUtils.callPhone(PatientDetailsActivity.this, patient.getMobile());
							break;
						}
						phoneDv.hidden();
					}
				});
			}

			phoneDv.show();
		}

	}

	private void clickSend(View v) {
		// The web invitation page asks the patient to message this dentist.
		JumpUtils.sendMsgTipsWeb(this, patient);
	}

	private void clickOrder(View v) {
		// The tag is the Appoint that getView set on this row.
		Appoint appoint = (Appoint) v.getTag();
		JumpUtils.jumpOrderDetail(this, appoint);
	}

	private void clickEdit() {
		// Opens the editor for the same patient id. When this screen comes back, onResume fetches
		// the patient again and row 0 picks up the edits.
		JumpUtils.jumpModifyPatientInfo(this, patient.getId(), null);
	}

	@Override
	public void finish() {
		// The latest fetched patient is cached on every finish so the caller can pick up changes.
		DentistPatientCache.savePatient(patient);
		super.finish();
	}
}

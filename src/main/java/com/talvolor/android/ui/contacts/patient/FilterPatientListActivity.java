package com.talvolor.android.ui.patient;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.activity.base.BaseAdapter;
import com.bravonix.core.utils.BackgroundUtils;
import com.bravonix.core.utils.CollectionUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.model.Contact;
import com.talvolor.android.model.Patient;
import com.talvolor.android.utils.ContactUtils;
import com.talvolor.android.utils.FilterUtils;
import com.talvolor.android.view.refreshlistview.RefreshListView;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * Shows the contacts passed in through the "patients" extra, with an initial-letter side index and
 * a trailing total row. Tapping a row opens that patient's detail screen.
 */
public class FilterDoneActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.lv)
	private RefreshListView lv;

	private List<Contact> contacts;
	private Map<String, Integer> initialMap;
	private String filter;
	@ViewInject(R.id.filterTv)
	private TextView filterTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_filter_done);

		contacts = getIntentTs("patients", Contact.class);
		filter = getIntent().getStringExtra("filter");

		initialMap = ContactUtils.getInitialMap(contacts);

		setText(titleTv, "筛选");
		setText(filterTv, filter);

		// Filter state is cleared as soon as its result is shown, so the filter screen starts
		// empty next time.
		FilterUtils.clear();

		initLv();
		initPySelectLl();
	}

	private void initLv() {
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		adapter = new ContactAdapter();
		lv.setAdapter(adapter);
	}

	private ContactAdapter adapter;
	@ViewInject(R.id.pysLl)
	private LinearLayout pysLl;
	@ViewInject(R.id.pysRl)
	private RelativeLayout pysRl;

	private void initPySelectLl() {
		final float pyH = getResources().getDimension(R.dimen.frag_contact_pys_height);

		pysRl.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pysLl.setBackgroundResource(R.drawable.bg_contact_pinyins);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					pysLl.setBackgroundDrawable(null);
					break;

				}

				float y = event.getY();
				// The touched letter comes from the touch height divided by one letter's height.
				// With pyH of 40 and y of 130, position is 3, which maps to initial index 2.
				int position = (int) (y / pyH);
				// The first slot of the index strip jumps to list position 1, not an initial. The
				// other slots are shifted down by one.
				if (position == 0) {
					lv.setSelection(1);
				} else {
					Integer p = initialMap.get(ContactUtils.getInitial(position - 1));
					// An initial with no contacts leaves the list where it is.
					if (p != null) {
						lv.setSelection(p);
					}
				}

				// Returning false leaves the event unconsumed, so no further MOVE or UP may arrive
				// after DOWN and the background may not be reset.
				return false;
			}
		});
	}

	private View.OnClickListener getOnClickListener() {
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itemLl:
			clickItem(v);
			break;
		}
	}

	private void clickItem(View v) {
		Patient patient = (Patient) v.getTag(R.id.tag_patient);
		ActLauncher.patientDetailAct(getActivity(), patient.getId());
	}

	private class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The extra item is the total-count footer, so an empty list still shows one row.
			return CollectionUtils.size(contacts) + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (isLastItem(position)) {
				convertView = inflate(R.layout.row_contact_total_num);
				TextView tv = (TextView) convertView.findViewById(R.id.numTv);
				tv.setText("共" + CollectionUtils.size(contacts) + "位患者");
			}

			else {

				ViewHandler vh;
				// Footer rows are inflated without a tag, so a recycled footer is never reused as
				// a contact row.
				if (convertView == null || convertView.getTag() == null) {
					convertView = inflate(R.layout.row_contact);
					vh = new ViewHandler();

					vh.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
					vh.dividerView = convertView.findViewById(R.id.dividerView);
					vh.avatarIv = (ImageView) convertView.findViewById(R.id.avatarIv);
					vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
					vh.itemLl = (LinearLayout) convertView.findViewById(R.id.itemLl);

					convertView.setTag(vh);
				} else {
					vh = (ViewHandler) convertView.getTag();
				}
				Contact contact = contacts.get(position);

				Integer index = initialMap.get(contact.getInitial());
				// Only the first contact of each initial shows a letter header. The others show a
				// divider instead.
				if (index != null && index == position) {
					viewVisible(vh.titleTv);
					viewGone(vh.dividerView);

					setText(vh.titleTv, contact.getInitial());
				} else {
					viewGone(vh.titleTv);
					viewVisible(vh.dividerView);
				}
				Patient patient = contact.getPatient();
				setText(vh.nameTv, patient.getNickName());
				BackgroundUtils.set(vh.avatarIv, patient.getHeadimgurl());

				// The patient is kept on the row for clickItem, which reads it back through the
				// same tag key.
				vh.itemLl.setTag(R.id.tag_patient, patient);
				vh.itemLl.setOnClickListener(getOnClickListener());

			}

			return convertView;
		}

		private class ViewHandler {
			public TextView titleTv;
			public View dividerView;
			public ImageView avatarIv;
			public TextView nameTv;
			public LinearLayout itemLl;

		}

		@Override
		public Context getContext() {
			return getActivity();
		}
	}

}

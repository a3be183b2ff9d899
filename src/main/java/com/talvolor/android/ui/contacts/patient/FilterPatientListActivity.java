/*
 * Parses the patients from the "patientList" extra into contact entries and builds a map from each
 * initial letter to the list position of that letter's first contact. Both the letter headers in
 * the adapter and the side index strip use that map. Touching the strip turns the touch height
 * into a letter and scrolls to that letter's first contact. Rows show in a list that cannot be
 * refreshed, followed by a total row. Row clicks go through this activity's onClick, which reads
 * the patient stored on the row and opens its detail screen. The view fields are filled by the
 * injection in initViews, so initEvents relies on that having run first.
 */
package com.talvolor.android.ui.contacts.patient;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.ui.contacts.bean.ContactBaseResponse;
import com.talvolor.android.utils.JumpUtils;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;
import com.talvolor.android.view.refreshlistview.RefreshListView;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import renravik.cacheutils.bean.Patient;
import unnamed.ContactListUtils;

/**
 * Shows the patients passed in through the "patientList" extra, with an initial-letter side index and
 * a trailing total row. Tapping a row opens that patient's detail screen.
 */
public class FilterPatientListActivity extends ActionActivity implements View.OnClickListener {

	@ViewInject(R.id.lv)
	private RefreshListView lv;

	/**
	 * Contact entries in list order. Adapter position i shows entry i, and the total row comes
	 * after the last entry.
	 */
	private List<ContactBaseResponse> contacts;
	/**
	 * Maps an initial letter to the position of its first contact. Headers and side-index jumps
	 * both read it, so it has to be rebuilt whenever contacts changes.
	 */
	private Map<String, Integer> initialMap;
	/**
	 * Text shown as is in filterTv. It comes from the "filter" extra and is not used to select
	 * patients here.
	 */
	private String filter;
	@ViewInject(R.id.filterTv)
	private TextView filterTv;

	@Override
	protected void initViews() {
		setContentView(R.layout.act_filter_done);
		x.view().inject(this);
	}

	@Override
	protected void initEvents() {
		// The adapter and the index map both read this list, so it is parsed before either is
		// built.
		contacts = ContactListUtils.toPatientContacts(JSON.parseArray(getIntent().getStringExtra("patientList"), Patient.class));
		filter = getIntent().getStringExtra("filter");

		initialMap = ContactListUtils.buildLetterIndex(contacts);

		setTitle("筛选");
		TextTools.setText(filterTv, filter);

		initLv();
		initPySelectLl();
	}

	private void initLv() {
		// With pull to refresh and load more both off, the list acts as a plain scrolling list.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		// The adapter reads contacts and initialMap directly, so initEvents sets both before this
		// call.
		adapter = new ContactAdapter();
		lv.setAdapter(adapter);
	}

	private ContactAdapter adapter;
	@ViewInject(R.id.pysLl)
	private LinearLayout pysLl;
	@ViewInject(R.id.pysRl)
	private RelativeLayout pysRl;

	private void initPySelectLl() {
		// Height of one letter slot in pixels. The touch Y is divided by it to find the slot that
		// was touched.
		final float pyH = getResources().getDimension(R.dimen.frag_contact_pys_height);

		pysRl.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the strip's background depends on the action. The jump below runs on DOWN,
				// MOVE and UP alike, so dragging along the strip keeps scrolling the list.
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
					Integer p = initialMap.get(ContactListUtils.getIndexLetter(position - 1));
					// An initial with no contacts leaves the list where it is.
					if (p != null) {
						lv.setSelection(p);
					}
				}

				// Returning true consumes the event, so MOVE and UP keep arriving after DOWN and the
				// background is reset on release.
				return true;
			}
		});
	}

	/**
	 * Every contact row's click is routed to this activity's onClick.
	 */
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
		// getView stored this row's patient under tag_patient, so the row clicked gives its own
		// patient.
		Patient patient = (Patient) v.getTag(R.id.tag_patient);
		JumpUtils.jumpPatientDetail(this, patient.getId());
	}

	private class ContactAdapter extends BaseAdapter {

	    /**
	     * Returns null for every row. Row data is read from contacts and from view tags instead.
	     */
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
			// The extra item is the total-count footer, so an empty list still shows one row.
			return CollectionUtils.size(contacts) + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The last position is always the total row. It is inflated fresh each time and never
			// gets a tag.
			if (position == getCount() - 1) {
				convertView = getLayoutInflater().inflate(R.layout.row_contact_total_num, null);
				TextView tv = (TextView) convertView.findViewById(R.id.numTv);
				tv.setText("共" + CollectionUtils.size(contacts) + "位患者");
			}

			else {

				ViewHandler vh;
				// Footer rows are inflated without a tag, so a recycled footer is never reused as
				// a contact row.
				if (convertView == null || convertView.getTag() == null) {
					convertView = getLayoutInflater().inflate(R.layout.row_contact, null);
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
				// Any position below the total row maps straight to a contact index.
				ContactBaseResponse contact = contacts.get(position);

				// For example, if the first contact with initial B is at position 3, only row 3
				// shows a B header. Rows 4 and up with B show a divider.
				Integer index = initialMap.get(contact.getInitial());
				// Only the first contact of each initial shows a letter header. The others show a
				// divider instead.
				if (index != null && index == position) {
					ViewUtils.viewVisible(vh.titleTv);
					ViewUtils.viewGone(vh.dividerView);

					TextTools.setText(vh.titleTv, contact.getInitial());
				} else {
					ViewUtils.viewGone(vh.titleTv);
					ViewUtils.viewVisible(vh.dividerView);
				}
				Patient patient = contact.getPatient();
				TextTools.setText(vh.nameTv, patient.getNickName());
				// A missing or failed avatar falls back to the default avatar resource.
				GlideUtils.getInstance().loadImage(FilterPatientListActivity.this, patient.getHeadimgurl(), vh.avatarIv, R.mipmap.default_avatar);

				// The patient is kept on the row for clickItem, which reads it back through the
				// same tag key.
				vh.itemLl.setTag(R.id.tag_patient, patient);
				vh.itemLl.setOnClickListener(getOnClickListener());

			}

			return convertView;
		}

		/**
		 * Holds a row's child views so a recycled row skips findViewById. Being set as the tag
		 * also marks a view as a contact row.
		 */
		private class ViewHandler {
			public TextView titleTv;
			public View dividerView;
			public ImageView avatarIv;
			public TextView nameTv;
			public LinearLayout itemLl;

		}
	}

}

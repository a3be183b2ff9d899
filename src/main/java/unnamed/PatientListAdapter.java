/*
 * Adapts the contact list into a ListView with seven fixed rows ahead of the patients: position 0
 * is search, 1 to 4 are function rows, 5 is the patient total, 6 is the group tips, and patients
 * start at 7. setData replaces the list and the initial-letter map together, and the map decides
 * which contact row shows a letter header. Clicks and long presses from every row go to the two
 * listeners given at construction, which tell rows apart by the tags on itemLl.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.ui.contacts.bean.ContactBaseResponse;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;


import renravik.cacheutils.bean.Patient;

import java.util.List;
import java.util.Map;

/********************
 * 患者联系人 Adpater
 ********************/
public class PatientListAdapter extends BaseAdapter {

	/**
	 * Contacts in display order; the contact at index i appears at position i + tagNum.
	 */
	private List<ContactBaseResponse> contactsList;
	/**
	 * Maps an initial letter to the list index where that letter's header is drawn.
	 */
	private Map<String, Integer> initialMap;
	private Activity activity;
	private View.OnClickListener listener;
	private View.OnLongClickListener longClickListener;

	/**
	 * Seven fixed rows: search, four function rows, the total at 5 and the group tips at 6.
	 */
	private int tagNum = 7;

	public PatientListAdapter(Activity ac, View.OnClickListener listener, View.OnLongClickListener longClickListener) {
		this.activity = ac;
		this.listener = listener;
		this.longClickListener = longClickListener;
	}

	/**
	 * Refreshes the list at once, unlike the doctor adapter.
	 */
	public void setData(List<ContactBaseResponse> list, Map<String, Integer> map) {
		this.contactsList = list;
		this.initialMap = map;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a contact; rows hand their data over through view tags
		// instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// For example, 20 contacts give 27 rows, with patients at positions 7 to 26.
		return CollectionUtils.size(contactsList) + tagNum;// 固定行和 联系人个数
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Header rows are inflated fresh each time and carry no tag, so the check below never
		// reuses them as contact rows.
		if (position == 0) {// 搜索
			// Inflated with a null parent, so the inflater does not apply the root's layout params
			// from XML.
			convertView = LayoutInflater.from(activity).inflate(R.layout.row_contact_search, null);
			convertView.setId(R.id.searchView);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					listener.onClick(v);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
		// 共几位患者
		else if (position == 5) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.row_contact_total_num, null);
			TextView tv = (TextView) convertView.findViewById(R.id.numTv);
			// Counts every contact in the list; 20 contacts put 20 in the text.
			tv.setText("共" + CollectionUtils.size(contactsList) + "位患者");
		} else if (position == 6) {
			// The tips row is static, and nothing is bound into it.
			convertView = LayoutInflater.from(activity).inflate(R.layout.row_contact_group_tips, null);
		}
		// 其他
		else {
			// 列表
			ViewHandler viewHandler;
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.row_contact, null);
				viewHandler = new ViewHandler();
				viewHandler.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
				viewHandler.dividerView = convertView.findViewById(R.id.dividerView);
				viewHandler.avatarIv = (ImageView) convertView.findViewById(R.id.avatarIv);
				viewHandler.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
				viewHandler.itemLl = (LinearLayout) convertView.findViewById(R.id.itemLl);
				viewHandler.mTextLable = (TextView) convertView.findViewById(R.id.lable);
				viewHandler.mImageGroup = (ImageView) convertView.findViewById(R.id.contact_group);
				convertView.setTag(viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView.getTag();
			}

			// The label stays hidden even though setText fills it in for patients below.
			ViewUtils.viewGone(viewHandler.mTextLable);
			// Positions 1 to 4 reuse the contact row layout. Each branch resets the title,
			// divider, group icon and avatar so that a recycled patient row keeps none of its old
			// state.
			if (position == 1) {
				ViewUtils.viewGone(viewHandler.titleTv);
				ViewUtils.viewGone(viewHandler.dividerView, viewHandler.mImageGroup);
				TextTools.setText(viewHandler.nameTv, "添加患者");
				viewHandler.avatarIv.setImageResource(R.drawable.icon_contact_add_patient);
				// Tags -1, -2, -3 and -5 identify function rows to the listener; -4 marks a
				// patient row.
				viewHandler.itemLl.setTag(-1);
			} else if (position == 2) {
				ViewUtils.viewGone(viewHandler.titleTv, viewHandler.mImageGroup);
				ViewUtils.viewVisible(viewHandler.dividerView);
				TextTools.setText(viewHandler.nameTv, "标签");
				viewHandler.avatarIv.setImageResource(R.drawable.icon_contact_label);
				viewHandler.itemLl.setTag(-2);
			} else if (position == 3) {
				ViewUtils.viewGone(viewHandler.titleTv, viewHandler.mImageGroup);
				ViewUtils.viewVisible(viewHandler.dividerView);
				TextTools.setText(viewHandler.nameTv, "筛选");
				viewHandler.avatarIv.setImageResource(R.drawable.icon_contact_filter);
				viewHandler.itemLl.setTag(-3);
			} else if (position == 4) {
				ViewUtils.viewGone(viewHandler.titleTv, viewHandler.mImageGroup);
				ViewUtils.viewVisible(viewHandler.dividerView);
				TextTools.setText(viewHandler.nameTv, "转诊患者");
				viewHandler.avatarIv.setImageResource(R.drawable.icon_contact_reanfer);
				viewHandler.itemLl.setTag(-5);
			} else {
				viewHandler.itemLl.setTag(-4);
				// Patients start at position 7, so the first patient is contactsList index 0.
				ContactBaseResponse contact = contactsList.get(position - tagNum);
				// The header shows only on the contact whose index matches its initial's map
				// entry. For example, a map entry B=3 puts B above contactsList index 3 (position
				// 10), and every other B row shows a divider instead.
				Integer index = initialMap.get(contact.getInitial());
				if (index != null && index == (position - tagNum)) {
					ViewUtils.viewVisible(viewHandler.titleTv);
					ViewUtils.viewGone(viewHandler.dividerView);
					TextTools.setText(viewHandler.titleTv, contact.getInitial());
				} else {
					ViewUtils.viewGone(viewHandler.titleTv);
					ViewUtils.viewVisible(viewHandler.dividerView);
				}

				Patient patient = contact.getPatient();

				// Any unlisted or null patFrom falls back to the manual label.
				if ("1".equals(patient.getPatFrom())) {
					viewHandler.mTextLable.setText("扫码");
				} else if ("2".equals(patient.getPatFrom())) {
					viewHandler.mTextLable.setText("系统");
				} else if ("4".equals(patient.getPatFrom())) {
					viewHandler.mTextLable.setText("导入");
				} else {
					viewHandler.mTextLable.setText("手工");
				}

				// Set both ways on every bind so a recycled row does not keep the previous
				// patient's group icon.
				if ("1".equals(patient.getIsGroup())) {
					ViewUtils.viewVisible(viewHandler.mImageGroup);
				} else {
					ViewUtils.viewGone(viewHandler.mImageGroup);
				}

				TextTools.setText(viewHandler.nameTv, patient.getNickName());
				GlideUtils.getInstance().loadImage(activity, patient.getHeadimgurl(), viewHandler.avatarIv, R.mipmap.default_avatar);
				// This keyed tag carries the patient to the listener alongside the plain -4 tag;
				// the two tags do not overwrite each other.
				viewHandler.itemLl.setTag(R.id.tag_patient, patient);
			}

			// A new listener is set on every bind, replacing the one from the view's previous
			// position. It only forwards v, wrapped in the trace engine's enter and exit calls.
			viewHandler.itemLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					listener.onClick(v);
					NBSEventTraceEngine.onClickEventExit();
				}
			});

			viewHandler.itemLl.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					longClickListener.onLongClick(v);
					// Returning true consumes the long press, so no click fires after it.
					return true;
				}
			});
		}

		return convertView;
	}

	/**
	 * Holds a contact row's child views so findViewById runs only when a row is inflated.
	 */
	private class ViewHandler {
		public TextView titleTv;
		public View dividerView;
		public ImageView avatarIv;
		public TextView nameTv;
		public LinearLayout itemLl;
		private TextView mTextLable;
		public ImageView mImageGroup;
	}
}

/*
 * Backs the doctor contacts list. setData stores the sorted contacts, the initial-to-index map and
 * the session's assistant settings, and works out how many fixed rows sit above the contacts.
 * getView then branches by screen. In the group screen every row is a contact; elsewhere a row is
 * the search box, a function row, the total count or a contact shifted by tagNum. Every tappable
 * row sends its clicks to the one listener given at construction, which tells rows apart by the
 * integer tag on itemLl and reads the doctor from a keyed tag.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.talvolor.android.R;
import com.talvolor.android.ui.contacts.bean.ContactBaseResponse;
import com.talvolor.android.ui.contacts.dentist.DentistGroupContactsActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;


import renravik.cacheutils.bean.DentistListItem;
import renravik.cacheutils.bean.DentistResponse;

import java.util.List;
import java.util.Map;

/********************
 * 医生联系人 Adpater
 ********************/
public class DentistListAdapter2 extends BaseAdapter {

	/**
	 * Sorted contacts; row position minus tagNum indexes into it, so a null list shows only the
	 * fixed rows.
	 */
	private List<ContactBaseResponse> contactsList;// 联系人类表
	/**
	 * Maps an initial to the list index of its first contact; a header is drawn only on the row
	 * whose index matches.
	 */
	private Map<String, Integer> initialMap;// 首字母 -> 该字母首次出现的位置
	/**
	 * The activity's class is checked with instanceof on every getCount and getView call to pick
	 * the row path. Since the activity is set once, one adapter only ever builds one kind of
	 * contact row.
	 */
	private Activity activity;
	/**
	 * Receives clicks from the search row and from every item row, always with the tapped view,
	 * whose id or tags identify the row.
	 */
	private View.OnClickListener listener;
	/**
	 * Count of fixed rows above the contacts: search, function rows, then the total row at tagNum
	 * - 1.
	 */
	private int tagNum = 4;
	/**
	 * Set by setData and read only at position 1, where it shows or hides the dot on the
	 * new-doctors row.
	 */
	private boolean hasMsg = false; // 医生新消息
	/**
	 * Compared with "1"; any other value, null included, counts as off for both tagNum and the
	 * assistant row.
	 */
	private String isOpenAssistant; // 是否开启助理入口
	/**
	 * Copied from the logged-in dentist. The value 3 shrinks the fixed rows to search and total
	 * and skips every function row.
	 */
	private int assType;
	/**
	 * When non-empty, this text is the label of the group function row at position 2, which pushes
	 * the assistant row to position 3.
	 */
	private String groupName;

	/**
	 * No data is set here, and tagNum keeps its starting value of 4 until setData recomputes it.
	 */
	public DentistListAdapter2(Activity ac, View.OnClickListener listener) {
		this.activity = ac;
		this.listener = listener;
	}

	/**
	 * Shorthand with no new-message dot and no group row, so tagNum becomes 3 unless the assistant
	 * is on or assType is 3.
	 */
	public void setData(List<ContactBaseResponse> list, Map<String, Integer> map) {
		setData(list, map, false, "");
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list after this.
	 */
	public void setData(List<ContactBaseResponse> list, Map<String, Integer> map, boolean isHasMsg, String isGroup) {
		this.contactsList = list;
		this.initialMap = map;
		hasMsg = isHasMsg;
		groupName = isGroup;
		// When no user is logged in, assType and isOpenAssistant keep their values from the
		// previous call.
		DentistResponse me = JSON.parseObject(SessionStore.getDentistInfo(activity), DentistResponse.class);
		if (me != null) {
			assType = me.getAssType();
			isOpenAssistant = me.getIsopen();
		}

		// tagNum counts search + function rows + total. For example, with the assistant on and a
		// group name set: search, new doctors, group, assistant, total gives 5.
		if (assType == 3) {
			tagNum = 2;
		} else if ("1".equals(isOpenAssistant) && !TextUtils.isEmpty(isGroup)) {
			tagNum = 5;
		} else if (!"1".equals(isOpenAssistant) && TextUtils.isEmpty(isGroup)) {
			// With neither an assistant nor a group there is one function row, so the total row
			// lands at position 2.
			tagNum = 3;
		} else {
			tagNum = 4;
		}
	}

	/**
	 * Returns the position itself, not a contact; row data reaches the listener through view tags
	 * instead.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// In the group screen there are no fixed rows, so positions map straight onto
		// contactsList.
		if (activity instanceof DentistGroupContactsActivity) {
			return CollectionUtils.size(contactsList);
		}

		// For example, 10 contacts with tagNum 5 give 15 rows: rows 0 to 4 are fixed and rows 5 to
		// 14 are contacts.
		return CollectionUtils.size(contactsList) + tagNum;// 搜索和 联系人个数
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Uses the same check as getCount, so the row count and the row layout always follow the
		// same rule.
		if (activity instanceof DentistGroupContactsActivity) {
			return setDentistGroup(position, convertView);
		}

		return setDentist(position, convertView);
	}

	/**
	 * Position 0 and tagNum - 1 are tested before everything else, so the position checks for 1 to
	 * 3 further down only ever see rows that are neither search nor total.
	 */
	private View setDentist(int position, View convertView) {
		// The search and total rows are inflated fresh each time and carry no tag, so they are
		// never reused as contact rows.
		if (position == 0) {// 搜索
			convertView = LayoutInflater.from(activity).inflate(R.layout.row_contact_search, null);
			convertView.setId(R.id.searchView);
			// The shared listener gets the search row itself, whose id was set to searchView just
			// above so it can be recognised.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					listener.onClick(v);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
		// 共几位医生
		else if (position == tagNum - 1) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.row_contact_total_num, null);
			TextView tv = (TextView) convertView.findViewById(R.id.numTv);
			// The number counts every contact in the list, not one initial group.
			tv.setText("共" + CollectionUtils.size(contactsList) + "位医生");
		} else {
			// 列表
			ViewHandler viewHandler;
			// A view without a tag is a search or total row and cannot be reused here.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.row_contact, null);
				viewHandler = new ViewHandler();
				viewHandler.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
				viewHandler.dividerView = convertView.findViewById(R.id.dividerView);
				viewHandler.avatarIv = (ImageView) convertView.findViewById(R.id.avatarIv);
				viewHandler.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
				viewHandler.mTextPointTips = (TextView) convertView.findViewById(R.id.point_tips);
				viewHandler.itemLl = (LinearLayout) convertView.findViewById(R.id.itemLl);
				viewHandler.mTextLable = (TextView) convertView.findViewById(R.id.lable);
				viewHandler.mImageGroup = (ImageView) convertView.findViewById(R.id.contact_group);
				convertView.setTag(viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView.getTag();
			}

			// This adapter never shows the label or group icon; they are hidden on every reuse.
			ViewUtils.viewGone(viewHandler.mTextLable, viewHandler.mImageGroup);
			// With assType 3 (tagNum 2) position 1 is already a contact, so the function branches
			// below are skipped.
			if (assType == 3) {
				ViewUtils.viewGone(viewHandler.mTextPointTips);
				dentistList(viewHandler, position);
			} else if (position == 1) {
				// The dot is set on every bind because a reused view may still show it from an
				// earlier row.
				if (hasMsg) {
					ViewUtils.viewVisible(viewHandler.mTextPointTips);
				} else {
					ViewUtils.viewGone(viewHandler.mTextPointTips);
				}

				// The negative tag tells the click listener which function row was tapped.
				fuctionList(viewHandler, "新的医生", R.drawable.icon_contact_doctor, -6);
				// The new-doctors row hides the divider that fuctionList has just shown, so it
				// sits directly under the search row.
				ViewUtils.viewGone(viewHandler.titleTv, viewHandler.dividerView);
			} else if (position == 2) {
				ViewUtils.viewGone(viewHandler.mTextPointTips);
				// The group row takes position 2 before the assistant, which then moves to
				// position 3.
				if (!TextUtils.isEmpty(groupName)) {
					fuctionList(viewHandler, groupName, R.drawable.icon_contact_deparment, -7);
				} else if ("1".equals(isOpenAssistant)) {
					fuctionList(viewHandler, "约克助理", R.drawable.icon_contact_assistant, -15);
				} else {
					// When position 2 is not a function row, it is a contact whenever tagNum is at
					// most 2.
					dentistList(viewHandler, position);
				}
			} else if (position == 3) {
				// Position 3 is the assistant row when the assistant is on. Otherwise it is
				// reached only with tagNum 3, where it is the first contact: index 3 - 3 = 0.
				ViewUtils.viewGone(viewHandler.mTextPointTips);
				if ("1".equals(isOpenAssistant)) {
					fuctionList(viewHandler, "约克助理", R.drawable.icon_contact_assistant, -15);
				} else {
					dentistList(viewHandler, position);
				}
			} else {
				// From position 4 on, every row that is not the total is a contact; with tagNum 4,
				// position 4 maps to index 0.
				ViewUtils.viewGone(viewHandler.mTextPointTips);
				dentistList(viewHandler, position);
			}

			// A new listener is set on each bind. It passes on itemLl, the view that holds both
			// the type tag and, for contacts, the keyed doctor tag.
			viewHandler.itemLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					listener.onClick(v);
					NBSEventTraceEngine.onClickEventExit();
				}
			});

		}

		return convertView;
	}

	/**
	 * 功能列表
	 *
	 * @param viewHandler 缓存
	 * @param text        功能
	 * @param icon        图标
	 * @param TypeId      功能id
	 */
	private void fuctionList(ViewHandler viewHandler, String text, int icon, int TypeId) {
		// Shows the divider and hides the initial header; the type tag set here replaces any -9
		// left by a contact row that used this view before.
		ViewUtils.viewGone(viewHandler.titleTv);
		ViewUtils.viewVisible(viewHandler.dividerView);
		TextTools.setText(viewHandler.nameTv, text);
		viewHandler.avatarIv.setImageResource(icon);
		viewHandler.itemLl.setTag(TypeId);
	}

	/**
	 * 医生联系人list列表 显示
	 */
	private void dentistList(ViewHandler viewHandler, int position) {
		// -9 marks a contact row for the listener, and function rows overwrite it with their own
		// negative value.
		viewHandler.itemLl.setTag(-9);

		// For example, with tagNum 5, position 7 reads contactsList index 2.
		ContactBaseResponse contact = contactsList.get(position - tagNum);
		// The lookup key is the contact's own initial; an initial missing from the map means no
		// header.
		Integer index = initialMap.get(contact.getInitial());
		// The initial header shows only on the first contact for that initial; every other row
		// gets a divider instead.
		if (index != null && index == (position - tagNum)) {
			// For example, if initialMap maps "B" to 2, only the contact at index 2 gets the "B"
			// header, even when later contacts also start with B.
			ViewUtils.viewVisible(viewHandler.titleTv);
			ViewUtils.viewGone(viewHandler.dividerView);
			TextTools.setText(viewHandler.titleTv, contact.getInitial());
		} else {
			ViewUtils.viewGone(viewHandler.titleTv);
			ViewUtils.viewVisible(viewHandler.dividerView);
		}

		DentistListItem doctor = contact.getDentist();
		TextTools.setText(viewHandler.nameTv, doctor.username);

		// R.mipmap.default_avatar is passed as the fallback image for the doctor's avatar.
		GlideUtils.getInstance().loadImage(activity, doctor.smallImgUrl, viewHandler.avatarIv, R.mipmap.default_avatar);
		// A keyed tag holds the doctor object, separate from the plain type tag.
		viewHandler.itemLl.setTag(R.id.tag_patient, doctor);
	}

	/**
	 * Group screen rows: every position is a contact, with no header rows and no long-press
	 * handler.
	 */
	private View setDentistGroup(int position, View convertView) {
		ViewHandler viewHandler;
		// Same null-tag test as setDentist; every view built here carries a tag, so any
		// convertView is reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.row_contact, null);
			viewHandler = new ViewHandler();
			viewHandler.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
			viewHandler.dividerView = convertView.findViewById(R.id.dividerView);
			viewHandler.avatarIv = (ImageView) convertView.findViewById(R.id.avatarIv);
			viewHandler.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			viewHandler.mTextPointTips = (TextView) convertView.findViewById(R.id.point_tips);
			// The label and group fields stay null on this path, and this path never reads them.
			viewHandler.itemLl = (LinearLayout) convertView.findViewById(R.id.itemLl);

			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}

		viewHandler.itemLl.setTag(-9);

		// There is no offset here: position is the list index, and initialMap values are compared
		// with it directly.
		ContactBaseResponse contact = contactsList.get(position);
		Integer index = initialMap.get(contact.getInitial());
		if (index != null && index == position) {
			ViewUtils.viewVisible(viewHandler.titleTv);
			ViewUtils.viewGone(viewHandler.dividerView);
			TextTools.setText(viewHandler.titleTv, contact.getInitial());
		} else {
			ViewUtils.viewGone(viewHandler.titleTv);
			ViewUtils.viewVisible(viewHandler.dividerView);
		}

		DentistListItem doctor = contact.getDentist();
		TextTools.setText(viewHandler.nameTv, doctor.username);

		GlideUtils.getInstance().loadImage(activity, doctor.smallImgUrl, viewHandler.avatarIv, R.mipmap.default_avatar);
		viewHandler.itemLl.setTag(R.id.tag_patient, doctor);
		viewHandler.itemLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				listener.onClick(v);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's child views so a reused row skips findViewById; it is stored as the row
	 * view's tag.
	 */
	private class ViewHandler {
		public TextView titleTv;
		public View dividerView;
		public ImageView avatarIv;
		public TextView nameTv;
		public LinearLayout itemLl;
		public TextView mTextPointTips;
		private TextView mTextLable;
		public ImageView mImageGroup;
	}

}

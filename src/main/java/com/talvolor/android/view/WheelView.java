/*
 * Turns a ListView into a wheel picker. The list is sized to showItemNum rows, with shadows
 * covering all but the middle one, and an adapter pads or repeats the items so that the selected
 * value sits in that middle row. Construction and setCurrent go through update, which repositions
 * the list and reports the selected index and value to the listener. A scroll listener built from
 * this instance is attached to the list, and subclasses supply the Context used to inflate rows.
 */
package com.talvolor.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.torvenex.developtools.ViewUtils;

import unnamed.WheelScrollListener;

/**
 * 滚动选择View
 */
public abstract class WheelView {

	private final RelativeLayout wheelRl;
	public final ListView lv;
	private WheelItemAdapter adapter;
	private final View wheelTopShadowView;
	private final View wheelBottomShadowView;
	public final int showItemNum;
	private final int itemHeight;
	public final String[] items;
	/**
	 * 是否 循环播放
	 */
	public final boolean isCircle;
	/**
	 * 当前选中的item位置
	 */
	public int currentItem = 0;
	/**
	 * 当前选中的Item的值对应的数组的位置
	 */
	public int currentIndex = 0;
	public final OnItemChangeListener listener;

	public WheelView(View mainView, boolean isCircle, int showItemNum, int itemHeight, String[] items,
			final OnItemChangeListener listener) {
		this.wheelRl = (RelativeLayout) mainView.findViewById(R.id.wheelRl);
		this.lv = (ListView) mainView.findViewById(R.id.wheelLv);
		this.wheelTopShadowView = mainView.findViewById(R.id.wheelTopShadowView);
		this.wheelBottomShadowView = mainView.findViewById(R.id.wheelBottomShadowView);
		this.showItemNum = showItemNum;
		this.itemHeight = itemHeight;
		this.items = items;
		this.isCircle = isCircle;
		this.listener = listener;
		// The constructor already calls update, so the listener fires once for item 0, and items
		// must not be empty.
		initLv();
	}

	private void setViewHeight(View view, int height) {
		ViewUtils.setH(view, height);
	}

	/**
	 * 初始化滚轮数据和配置
	 */
	private void initLv() {
		setViewHeight(wheelRl, showItemNum * itemHeight);
		// With 7 rows, each shadow is 3 rows tall, leaving row 4 uncovered as the selection
		// window.
		setViewHeight(wheelTopShadowView, (showItemNum - 1) / 2 * itemHeight);
		setViewHeight(wheelBottomShadowView, (showItemNum - 1) / 2 * itemHeight);
		adapter = new WheelItemAdapter();
		lv.setAdapter(adapter);
		lv.setOnScrollListener(new WheelScrollListener(this));
		// 默认设定第一个
		currentItem = 0;
		currentIndex = 0;
		update();
	}

	/**
	 * 刷新列表并回调当前选中项
	 */
	public final void update() {
		adapter.notifyDataSetChanged();
		// In circular mode the list always rests at row (showItemNum − 1) / 2 and the adapter
		// rotates the text by currentItem; otherwise the list scrolls to row currentItem.
		if (isCircle) {
			lv.setSelection((showItemNum - 1) / 2);
		} else {
			lv.setSelection(currentItem);
		}
		listener.onItemChange(currentIndex, items[currentIndex]);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * 刷新slv 和 滚动选项
	 * @param index
	 */
	public void setCurrent(int index) {
		// Values outside the range are clamped to the nearest end.
		if (index >= items.length) {
			index = items.length - 1;
		}
		if (index < 0) {
			index = 0;
		}
		this.currentIndex = index;
		currentItem = currentIndex;
		update();
	}

	public String getCurrentItem() {
		return items[currentIndex];
	}

	public abstract Context getContext();

	class WheelItemAdapter extends BaseAdapter {
		private WheelItemAdapter() {
		}

		@Override
		public int getCount() {
			// Circular mode has 2 × showItemNum − 1 rows, 13 for 7; linear mode has one row per
			// item plus showItemNum − 1 blank rows, so 5 items and 7 rows give 11.
			return isCircle ? showItemNum * 2 - 1 : items.length + showItemNum - 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.wheel_view_item, null, false);
			LinearLayout itemLl = (LinearLayout) view.findViewById(R.id.itemLl);
			ViewGroup.LayoutParams lp = itemLl.getLayoutParams();
			lp.height = itemHeight;
			itemLl.setLayoutParams(lp);
			TextView itemTv = (TextView) view.findViewById(R.id.itemTv);
			if (isCircle) {
				// Maps a row to an item so that the middle visible row shows currentItem: with 7
				// rows the list rests at row 3, so the middle is row 6, and 6 − 7 + 1 +
				// currentItem = currentItem. Java's % keeps the sign and stays above
				// −items.length, so one added length wraps it; −3 with 5 items becomes 2.
				int index = (position - showItemNum + 1 + currentItem) % items.length;
				index = index < 0 ? index + items.length : index;
				itemTv.setText(items[index]);
			} else {
				// The first 3 rows are blank, so after setSelection(currentItem) the fourth
				// visible row, position currentItem + 3, shows items[currentItem].
				int item = position - 3;
				if (item < items.length && item >= 0) {
					itemTv.setText(items[item]);
				} else {
					itemTv.setText("");
				}
			}
			return view;
		}
	}

	public interface OnItemChangeListener {
		void onItemChange(int newPos, String value);
	}
}

/*
 * Shows a plain list of name strings, each row with a divider line below it. notifyAdapter stores
 * the list and redraws. getCount, getItem and getView read it, and getView uses getCount to find
 * the final row.
 */
package com.talvolor.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvolor.android.R;
import com.torvenex.developtools.utils.CollectionUtils;

import core.activity.base.BaseAdapter;

import renravik.viewtools.ViewUtils;

import java.util.List;

public class NoReadMsgPersonAdapter extends BaseAdapter {

	private Activity activity;
	private List<String> mArrayList;
	
	
	public NoReadMsgPersonAdapter(Activity context) {
		super();
		this.activity = context;
	}
	
	@Override
	public String getItem(int position) {
		return mArrayList.get(position);
	}
	
	public void notifyAdapter(List<String> arrayList) {
		this.mArrayList = arrayList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return CollectionUtils.size(mArrayList);
	}
	
	public List<String> getList() {
		return mArrayList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;

		if (convertView != null && convertView.getTag() != null) {// 有convertView，按tag复用
			mHolder = (Holder) convertView.getTag();
		} else {// 无convertView，重新创建并设置tag
			convertView = inflate(R.layout.no_read_list_item);
			mHolder = new Holder();
			
			// viewHolder里赋值
			mHolder.mTextName = (TextView) convertView.findViewById(R.id.no_read_list_item_name);
			mHolder.mViewLine = convertView.findViewById(R.id.no_read_list_item_line);
			
			convertView.setTag(mHolder);
		}

		String mBean = mArrayList.get(position);

		setText(mHolder.mTextName, mBean);
		
		// The divider is hidden under the final row only. The else branch is needed because a
		// recycled row that was last before may now sit mid-list. With three names, positions 0
		// and 1 show the line and position 2 hides it.
		if(position == getCount() - 1){
			ViewUtils.viewGone(mHolder.mViewLine);
		} else {
			ViewUtils.viewVisible(mHolder.mViewLine);
		}

		return convertView;
	}
	
	@Override
	public Context getContext() {
		return activity;
	}
	
	private class Holder {
		public TextView mTextName;
		public View mViewLine;
	}
	
	
}

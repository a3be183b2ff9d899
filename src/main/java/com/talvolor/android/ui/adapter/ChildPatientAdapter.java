/*
 * Shows a list of child patients, one row with a name and an age each. The hosting screen passes
 * the list through notifyAdapter, which keeps that reference and triggers a redraw. getCount,
 * getItem and getView all read that same list, so positions are only valid once a list has been
 * set. Rows are recycled through a Holder kept in the view's tag.
 */
package com.talvolor.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.model.ChildPatientBean;
import com.torvenex.developtools.utils.CollectionUtils;

import core.activity.base.BaseAdapter;

import java.util.List;

public class ChildPatientAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Held by reference from notifyAdapter, so changes the caller makes to the same list appear on
	 * the next redraw.
	 */
	private List<ChildPatientBean> mArrayList;
	
	
	public ChildPatientAdapter(Activity context) {
		super();
		this.activity = context;
	}
	
	@Override
	public ChildPatientBean getItem(int position) {
		return mArrayList.get(position);
	}
	
	public void notifyAdapter(List<ChildPatientBean> arrayList) {
		this.mArrayList = arrayList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return CollectionUtils.size(mArrayList);
	}
	
	public List<ChildPatientBean> getList() {
		return mArrayList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;

		if (convertView != null && convertView.getTag() != null) {// 有convertView，按tag复用
			mHolder = (Holder) convertView.getTag();
		} else {// 无convertView，重新创建并设置tag
			convertView = inflate(R.layout.child_patient_list_item);
			mHolder = new Holder();
			
			// viewHolder里赋值
			mHolder.mTextName = (TextView) convertView.findViewById(R.id.child_patient_list_item_name);
			mHolder.mTextAge = (TextView) convertView.findViewById(R.id.child_patient_list_item_age);
			
			convertView.setTag(mHolder);
		}

		ChildPatientBean mBean = mArrayList.get(position);

		setText(mHolder.mTextName, mBean.patient_name);
		// When age is empty the age view is cleared, so a recycled row does not keep the previous
		// item's age text.
		if(!TextUtils.isEmpty(mBean.age)){
			// The suffix 岁 is appended, so an age of "7" renders as "7岁".
			setText(mHolder.mTextAge,mBean.age+"岁");
		} else {
			mHolder.mTextAge.setText("");
		}

		return convertView;
	}
	
	@Override
	public Context getContext() {
		return activity;
	}
	
	private class Holder {
		public TextView mTextName,mTextAge;
	}
}

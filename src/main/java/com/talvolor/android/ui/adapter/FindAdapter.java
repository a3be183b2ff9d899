/*
 * Lists entries with a logo image and a name. Unlike the other adapters here it extends the
 * platform BaseAdapter directly, so it inflates rows itself with LayoutInflater. The list comes in
 * through notifyAdapter and is read by getCount, getItem and getView. Each row's views are cached
 * in a Holder stored as the row's tag.
 */
package com.talvolor.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.model.FindListBean;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.List;

public class FindAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Stored by reference from notifyAdapter, not copied.
	 */
	private List<FindListBean> mArrayList;
	
	
	public FindAdapter(Activity context) {
		super();
		this.activity = context;
	}
	
	@Override
	public FindListBean getItem(int position) {
		return mArrayList.get(position);
	}
	
	public void notifyAdapter(List<FindListBean> arrayList) {
		this.mArrayList = arrayList;
		notifyDataSetChanged();
	}
	
	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an item's id changes whenever the list order changes.
		return position;
	}

	@Override
	public int getCount() {
		return CollectionUtils.size(mArrayList);
	}
	
	public List<FindListBean> getList() {
		return mArrayList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;

		if (convertView != null && convertView.getTag() != null) {// 有convertView，按tag复用
			mHolder = (Holder) convertView.getTag();
		} else {// 无convertView，重新创建并设置tag
			// Passing parent with attach set to false gives the row layout params from the list
			// without adding it, since the list adds the returned view itself.
			convertView = LayoutInflater.from(activity).inflate(R.layout.find_list_item, parent, false);
			mHolder = new Holder();
			
			// viewHolder里赋值
			mHolder.mImageIcon = (ImageView) convertView.findViewById(R.id.find_list_item_icon);
			mHolder.mTextName = (TextView) convertView.findViewById(R.id.find_list_item_name);
			
			convertView.setTag(mHolder);
		}

		FindListBean mBean = mArrayList.get(position);

		// Loads the logo URL into the icon through the image-loading helper, also passing a local
		// drawable resource.
		GlideUtils.getInstance().loadImage(activity, mBean.logoUrl, mHolder.mImageIcon,
				R.drawable.icon_about_logo);
		
		TextTools.setText(mHolder.mTextName, mBean.name);

		return convertView;
	}
	
	private class Holder {
		public TextView mTextName;
		public ImageView mImageIcon;
	}
	
	
}

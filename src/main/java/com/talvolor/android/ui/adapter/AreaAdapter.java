/*
 * Adapter that lists area names from CityResponse items, one TextView per row. notifyAdapter
 * replaces the list and refreshes it.
 */
package com.talvolor.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.model.CityResponse;
import com.torvenex.developtools.utils.CollectionUtils;

import core.activity.base.BaseAdapter;

import java.util.List;

public class AreaAdapter
  extends BaseAdapter
{
  private Activity mActivity;
  private List<CityResponse> mArrayList;
  
  public AreaAdapter(Activity activity)
  {
    this.mActivity = activity;
  }
  
  public Context getContext()
  {
    return this.mActivity;
  }
  
  public int getCount()
  {
    return CollectionUtils.size(this.mArrayList);
  }
  
  public CityResponse getItem(int position)
  {
    return this.mArrayList.get(position);
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    Holder holder;
    // A new row is also inflated when a recycled view has no tag, so the cast below only runs on
    // views that carry a Holder.
    if ((convertView == null) || (convertView.getTag() == null))
    {
      convertView = inflate(R.layout.city_item);
      holder = new Holder();
      holder.mTextCityName = ((TextView)convertView.findViewById(R.id.city_item_name));
      convertView.setTag(holder);
    }
    else
    {
      holder = (Holder)convertView.getTag();
    }
    // Shows areaName; the other CityResponse fields are not used here.
    holder.mTextCityName.setText(this.mArrayList.get(position).areaName);
    return convertView;
  }
  
  public void notifyAdapter(List<CityResponse> list)
  {
    this.mArrayList = list;
    notifyDataSetChanged();
  }
  
  private class Holder
  {
    public TextView mTextCityName;
    
    private Holder() {}
  }
}

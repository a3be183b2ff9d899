/*
 * List adapter for dentist search results (DentistResponse) that shows each dentist's name and
 * avatar. A click on the row or on its status view is forwarded to one ItemClickListener.
 * notifyAdapter replaces the list and refreshes it. Rows are recycled through a ViewHandler kept
 * in the view tag.
 */
package com.talvolor.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.listener.ItemClickListener;
import renravik.cacheutils.bean.DentistResponse;
import com.talvolor.android.view.roundedimageview.RoundedImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.torvenex.developtools.utils.CollectionUtils;

import core.activity.base.BaseAdapter;
import core.utils.BackgroundUtils;

import renravik.viewtools.ViewUtils;

import java.util.List;

public class AddDentistFriendsAdapter
  extends BaseAdapter
{
  private Activity mActivity;
  private ItemClickListener mListener;
  private List<DentistResponse> searchList;
  
  public AddDentistFriendsAdapter(Activity activity, ItemClickListener listener)
  {
    this.mActivity = activity;
    this.mListener = listener;
  }
  
  public Context getContext()
  {
    return this.mActivity;
  }
  
  public int getCount()
  {
    return CollectionUtils.size(this.searchList);
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHandler vh;
    if (convertView == null)
    {
      convertView = inflate(R.layout.apply_dentist_friend_list_item);
      vh = new ViewHandler();
      vh.itemLl = ((RelativeLayout)convertView.findViewById(R.id.itemLl));
      vh.avatarIv = ((RoundedImageView)convertView.findViewById(R.id.avatarIv));
      vh.nameTv = ((TextView)convertView.findViewById(R.id.nameTv));
      vh.mTextStatus = ((TextView)convertView.findViewById(R.id.status_text));
      vh.mImageArrow = ((ImageView)convertView.findViewById(R.id.dentist_friend_item_arrow));
      convertView.setTag(vh);
    }
    else
    {
      vh = (ViewHandler)convertView.getTag();
    }
    DentistResponse dentist = this.searchList.get(position);
    setText(vh.nameTv, dentist.getUsername());
    BackgroundUtils.set(vh.avatarIv, dentist.getSmallImgUrl());
    ViewUtils.swapView(vh.mTextStatus, vh.mImageArrow);
    // ItemClickListener receives only the clicked view, so the current DentistResponse is attached
    // as its tag. The receiver reads the item from it and can tell the row from the status view by
    // view id.
    vh.itemLl.setTag(dentist);
    // The listeners are set again on every bind, but the tags are refreshed on every bind too, so
    // a recycled row always reports the item now shown. The NBSEventTraceEngine enter and exit
    // calls bracket each forwarded click.
    vh.itemLl.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        AddDentistFriendsAdapter.this.mListener.itemClick(view);
        NBSEventTraceEngine.onClickEventExit();
      }
    });
    vh.mTextStatus.setTag(dentist);
    vh.mTextStatus.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        AddDentistFriendsAdapter.this.mListener.itemClick(view);
        NBSEventTraceEngine.onClickEventExit();
      }
    });
    return convertView;
  }
  
  /**
   * Keeps the passed reference rather than a copy, then asks the list to redraw.
   */
  public void notifyAdapter(List<DentistResponse> list)
  {
    this.searchList = list;
    notifyDataSetChanged();
  }
  
  private class ViewHandler
  {
    public ImageView avatarIv;
    public RelativeLayout itemLl;
    private ImageView mImageArrow;
    private TextView mTextStatus;
    public TextView nameTv;
    
    private ViewHandler() {}
  }
}

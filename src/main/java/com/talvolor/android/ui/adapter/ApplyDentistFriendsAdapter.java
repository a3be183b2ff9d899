/*
 * List adapter for dentist friend requests (DentistListItem). Each row shows a name and avatar
 * plus a status view whose label and style depend on the item's status. Clicks on the row and on
 * the status view both go to one ItemClickListener, with the item stored in the clicked view's
 * tag. notifyAdapter replaces the list, and rows are recycled through a ViewHandler kept in the
 * view tag.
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
import com.talvolor.android.model.DentistListItem;
import com.talvolor.android.view.roundedimageview.RoundedImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.torvenex.developtools.utils.CollectionUtils;

import core.activity.base.BaseAdapter;
import core.utils.BackgroundUtils;

import java.util.List;

public class ApplyDentistFriendsAdapter
  extends BaseAdapter
{
  private Activity mActivity;
  private ItemClickListener mListener;
  private List<DentistListItem> searchList;
  
  public ApplyDentistFriendsAdapter(Activity activity, ItemClickListener listener)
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
      convertView.setTag(vh);
    }
    else
    {
      vh = (ViewHandler)convertView.getTag();
    }
    DentistListItem dentist = this.searchList.get(position);
    setText(vh.nameTv, dentist.username);
    BackgroundUtils.set(vh.avatarIv, dentist.smallImgUrl);
    // status must be non-null here, since equals is called on it. "1" gives the added label in
    // gray on a transparent background. "2" gives the agree label in white on a button drawable.
    // Any other value gives the deleted label in gray.
    if (dentist.status.equals("1"))
    {
      // Every branch sets text, background and text color, so a recycled row never keeps the
      // previous item's style.
      vh.mTextStatus.setText("已添加");
      vh.mTextStatus.setBackgroundColor(this.mActivity.getResources().getColor(R.color.transparent));
      vh.mTextStatus.setTextColor(this.mActivity.getResources().getColor(R.color.gray_c3));
    }
    else if (dentist.status.equals("2"))
    {
      vh.mTextStatus.setText("同意");
      vh.mTextStatus.setBackgroundResource(R.drawable.bt_product_ctrl_open);
      vh.mTextStatus.setTextColor(this.mActivity.getResources().getColor(R.color.white));
    }
    else
    {
      vh.mTextStatus.setText("已删除");
      vh.mTextStatus.setBackgroundColor(this.mActivity.getResources().getColor(R.color.transparent));
      vh.mTextStatus.setTextColor(this.mActivity.getResources().getColor(R.color.gray_c3));
    }
    // The bean travels in the tag because the listener only receives the view.
    vh.itemLl.setTag(dentist);
    vh.itemLl.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        ApplyDentistFriendsAdapter.this.mListener.itemClick(view);
        NBSEventTraceEngine.onClickEventExit();
      }
    });
    // The status view shares the row's listener; the receiver tells the two apart by view id.
    vh.mTextStatus.setTag(dentist);
    vh.mTextStatus.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        ApplyDentistFriendsAdapter.this.mListener.itemClick(view);
        NBSEventTraceEngine.onClickEventExit();
      }
    });
    return convertView;
  }
  
  public void notifyAdapter(List<DentistListItem> list)
  {
    this.searchList = list;
    notifyDataSetChanged();
  }
  
  private class ViewHandler
  {
    public ImageView avatarIv;
    public RelativeLayout itemLl;
    private TextView mTextStatus;
    public TextView nameTv;
    
    private ViewHandler() {}
  }
}

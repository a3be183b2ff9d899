/*
 * List adapter that shows dentists with name, title, referral text, avatar and a selection mark.
 * notifyAdapter swaps in the backing list and refreshes the list. getView reuses rows through a
 * ViewHandler kept in each row's tag.
 */
package com.talvolor.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.model.AccessDentistBean;
import com.talvolor.android.view.roundedimageview.RoundedImageView;
import com.torvenex.developtools.utils.CollectionUtils;
import com.torvenex.developtools.utils.TextUtils;

import core.activity.base.BaseAdapter;
import core.utils.BackgroundUtils;

import renravik.viewtools.ViewUtils;

import java.util.List;

public class AcceptDentistAdapter
  extends BaseAdapter
{
  private List<AccessDentistBean> dentistList;
  private Activity mActivity;
  
  public AcceptDentistAdapter(Activity activity)
  {
    this.mActivity = activity;
  }
  
  public Context getContext()
  {
    return this.mActivity;
  }
  
  public int getCount()
  {
    return CollectionUtils.size(this.dentistList);
  }
  
  /**
   * Returns the list element directly, with no bounds check beyond the list's own.
   */
  public AccessDentistBean getItem(int position)
  {
    return this.dentistList.get(position);
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHandler vh;
    // Lookups run only for new rows; recycled rows get their cached views back from the tag.
    if (convertView == null)
    {
      convertView = inflate(R.layout.accept_dentist_item);
      vh = new ViewHandler();
      vh.mImageAvatar = ((RoundedImageView)convertView.findViewById(R.id.accept_dentist_item_avatarRiv));
      vh.mImageSelect = ((ImageView)convertView.findViewById(R.id.accept_dentist_select));
      vh.mTextName = ((TextView)convertView.findViewById(R.id.accept_dentist_item_name));
      vh.mTextJob = ((TextView)convertView.findViewById(R.id.accept_dentist_item_job));
      vh.mTextScale = ((TextView)convertView.findViewById(R.id.accept_dentist_item_remark));
      convertView.setTag(vh);
    }
    else
    {
      vh = (ViewHandler)convertView.getTag();
    }
    AccessDentistBean dentist = this.dentistList.get(position);
    setText(vh.mTextName, dentist.username);
    setText(vh.mTextJob, dentist.titleName);
    // The ratio text is shown only when transferStatus is exactly "1". For example, splitRatio 30
    // shows the label followed by "30%". An empty or other status shows the disabled message.
    if ((!TextUtils.isEmpty(dentist.transferStatus)) && (dentist.transferStatus.equals("1"))) {
      setText(vh.mTextScale, "转诊比例：" + dentist.splitRatio + "%");
    } else {
      setText(vh.mTextScale, "未开启转诊功能");
    }
    // Visibility is set in both branches because rows are recycled, so a reused row would
    // otherwise keep the previous item's selection mark.
    if (!dentist.isSelect) {
      ViewUtils.viewGone(vh.mImageSelect);
    } else {
      ViewUtils.viewVisible(vh.mImageSelect);
    }
    BackgroundUtils.set(vh.mImageAvatar, dentist.smallImgUrl);
    return convertView;
  }
  
  /**
   * Stores the caller's list reference itself, so later changes to that list appear on the next
   * refresh.
   */
  public void notifyAdapter(List<AccessDentistBean> list)
  {
    this.dentistList = list;
    notifyDataSetChanged();
  }
  
  private class ViewHandler
  {
    public ImageView mImageAvatar;
    public View mImageSelect;
    private TextView mTextJob;
    public TextView mTextName;
    private TextView mTextScale;
    
    private ViewHandler() {}
  }
}

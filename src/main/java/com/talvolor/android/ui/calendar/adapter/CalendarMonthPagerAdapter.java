/*
 * Pager of calendar months. Each page is a bitmap of one month drawn by CalendarCtrl from that
 * month's JSON entry in jos. Transparent clickable Views are laid over the day cells, each tagged
 * with a YMD date and sharing one click listener. Pages are tagged with their position so
 * destroyItem can find and remove them.
 */
package com.talvolor.android.ui.calendar.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.R;
import com.talvolor.android.ui.chat.bean.date.MonthInfo;
import com.talvolor.android.ui.calendar.view.CalendarCtrl;

import com.torvenex.developtools.tools.MobileUtils;

import renravik.viewtools.ViewUtils;

import java.util.Map;

public class CalendarMonthPagerAdapter
  extends PagerAdapter
{
  private Activity activity;
  private CalendarCtrl ctrl;
  private Map<String, JSONObject> jos;
  private View.OnClickListener mListener;
  private int perW;
  
  public CalendarMonthPagerAdapter(Activity activity, CalendarCtrl ctrl, Map<String, JSONObject> jos, View.OnClickListener listener)
  {
    this.activity = activity;
    this.mListener = listener;
    this.ctrl = ctrl;
    this.jos = jos;
    // Width of one weekday column. Integer division drops the remainder, so 1080 / 7 gives 154.
    this.perW = (MobileUtils.getScreenWidth(activity) / 7);
  }
  
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    // Finds the page by the Integer position tag set in instantiateItem.
    container.removeView(container.findViewWithTag(Integer.valueOf(position)));
  }
  
  public int getCount()
  {
    return CalendarCtrl.MAX_MONTH;
  }
  
  public Object instantiateItem(ViewGroup container, int position)
  {
    RelativeLayout monthLayout = (RelativeLayout)this.activity.getLayoutInflater().inflate(R.layout.item_calendar_month_201609009, null, false);
    MonthInfo monthInfo = this.ctrl.getMonthInfo(position);
    // The lookup key joins year and month with "-". When no entry exists, null is passed to
    // getBitmapMonth.
    Bitmap monthBitmap = this.ctrl.getBitmapMonth(monthInfo, this.jos.get(monthInfo.getYear() + "-" + monthInfo.getMonth()));
    ImageView monthBgIv = (ImageView)monthLayout.findViewById(R.id.monthBgIv);
    // The image is as wide as the screen and as tall as the month's row count times the height of
    // one week row.
    ViewUtils.setWH(monthBgIv, MobileUtils.getScreenWidth(activity), monthInfo.getRow() * this.ctrl.getWeekViewH());
    monthBgIv.setImageBitmap(monthBitmap);
    RelativeLayout clickRl = (RelativeLayout)monthLayout.findViewById(R.id.clickRl);
    // one clickable cell per day of the month, laid out over the month bitmap
    for (int row = 0; row < monthInfo.getRow(); row++)
    {
      for (int column = 0; column < 7; column++)
      {
        int index = row * 7 + column;
        // Maps a grid slot to a day number. With getWeek() = 3, index 0 gives -1 and index 1 gives
        // 0, both skipped, and index 2 gives day 1.
        int day = index - monthInfo.getWeek() + 2;
        if ((day > 0) && (index < monthInfo.getDays()))
        {
          View cell = new View(this.activity);
          clickRl.addView(cell);
          // Cell position: left = perW × column, top = week row height × row.
          ViewUtils.setWHLeftTop(cell, this.perW, this.ctrl.getWeekViewH(), this.perW * column, this.ctrl.getWeekViewH() * row);
          CalendarCtrl.YMD ymd = this.ctrl.createYMD(monthInfo.getYear(), monthInfo.getMonth(), day);
          // Every cell shares the same id and listener; only the YMD tag tells the dates apart.
          cell.setId(R.id.clickView);
          cell.setTag(ymd);
          cell.setOnClickListener(this.mListener);
        }
      }
    }
    monthLayout.setTag(Integer.valueOf(position));
    container.addView(monthLayout);
    return monthLayout;
  }
  
  public boolean isViewFromObject(View view, Object object)
  {
    // Identity check, because instantiateItem returns the page view itself as the key object.
    return view == object;
  }
}

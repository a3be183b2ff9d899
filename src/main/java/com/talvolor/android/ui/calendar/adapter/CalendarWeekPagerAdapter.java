/*
 * Builds the pages of a week-by-week calendar pager. Each page is one week row of a month, drawn
 * as a bitmap by CalendarCtrl, with a plain tap view laid over each cell that passes the day
 * check. The page count and week data come from ctrl. Day taps go to the listener passed in, which
 * can read the date from the tap view's tag.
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

import unnamed.CalendarMonthUtils;

public class CalendarWeekPagerAdapter extends PagerAdapter {

    private Activity activity;
    private View.OnClickListener mListener;
    private CalendarCtrl ctrl;
    private Map<String,JSONObject> jos;
    /**
     * Width of one day column: screen width divided by 7 with the remainder dropped, so 1080
     * pixels gives 154.
     */
    private int perW;

    public CalendarWeekPagerAdapter(Activity activity, CalendarCtrl ctrl, Map<String,JSONObject> jos, View.OnClickListener onClickListener) {
        this.activity = activity;
        mListener = onClickListener;
        this.ctrl = ctrl;
        this.jos = jos;
        perW = MobileUtils.getScreenWidth(activity) / 7;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page's root layout itself, so identity is enough.
        return view == o;
    }

    @Override
    public int getCount() {
        return ctrl.weekCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        RelativeLayout rl = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.item_calendar_week_201609009, null, false);
        CalendarCtrl.WeekInfo weekInfo = ctrl.weekInfoArray.get(position);
        MonthInfo mi = CalendarMonthUtils.getMonthInfo(weekInfo.y, weekInfo.m);

        // Per-month data is looked up with a year-month key built from mi; a missing key passes
        // null.
        Bitmap bitmap = ctrl.getBitmapWeek(mi, weekInfo.row, jos.get(mi.getYear() + "-" + mi.getMonth()));

        ImageView iv = (ImageView) rl.findViewById(R.id.weekBgIv);
        iv.setImageBitmap(bitmap);
        ViewUtils.setWH(iv, MobileUtils.getScreenWidth(activity), ctrl.getWeekViewH());

        RelativeLayout clickRl = (RelativeLayout) rl.findViewById(R.id.clickRl);
        int weekIndex = weekInfo.row;
        for (int i = 0; i < 7; i++) {
            int dayIndex = weekIndex * 7 + i;
            // dayNum turns the grid cell into a day of the month using mi.getWeek. If getWeek is
            // 3, row 0 gives dayNum -1 and 0 for the first two columns, which are skipped, and 1
            // for the third, whose tap view starts at 2 * perW.
            int dayNum = dayIndex - mi.getWeek() + 2;
            if (dayNum > 0 && dayIndex < mi.getDays()) {

                View v = new View(activity);
                clickRl.addView(v);

                ViewUtils.setWHLeft(v, perW, ctrl.getWeekViewH(), perW * i );

                CalendarCtrl.YMD ymd = ctrl.createYMD(mi.getYear(),mi.getMonth(),dayNum);
                // All tap views share one id so the listener can tell them from other views, and
                // the YMD tag carries the date.
                v.setId(R.id.clickView);
                v.setTag(ymd);
                v.setOnClickListener(mListener);

            }
        }

        // destroyItem finds this page again through this position tag.
        rl.setTag(position);

        container.addView(rl);

        return rl;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(container.findViewWithTag(position));
    }

}

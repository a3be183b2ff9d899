/*
 * Drag handler that folds the dentist calendar between month and week views. On the first event of
 * a gesture it swaps the live pager for a static month bitmap. Moves scroll the content and resize
 * that image between one week row and the full month. On release the gesture settles into month
 * view, week view or a choice based on the drag direction.
 */
package com.talvolor.android.ui.calendar;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.model.MonthInfo;
import com.talvolor.android.ui.calendar.ctrl.CalendarCtrl;

import core.utils.MobileUtils;

import renravik.viewtools.ViewUtils;

class DentistCalendarActivityTouchListener implements View.OnTouchListener {
    /**
     * Raw y where the current gesture began. It is reset to -1 on release, so the next event runs
     * init again.
     */
    private float startY;
    //用于判断方向的点y
    private float pStartY;
    /**
     * Raw y of the last move step that changed y; setIsUp compares against it to find each step's
     * direction.
     */
    private float lastY;
    //最后滑动方向,true为向上,false为向下
    private Boolean isUpDirection;
    /**
     * Direction of the most recent nonzero move step; it stays null until such a step happens.
     */
    private Boolean lastUp;

    final DentistCalendarActivity activity;

    DentistCalendarActivityTouchListener(DentistCalendarActivity activity) {
        this.activity = activity;
        this.startY = -1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float rawY = event.getRawY(); // 获取触控事件的ｙ坐标，相对于屏幕左上角来说的
        MonthInfo mi;
        int weekInRow;
        // In month mode the current page is a month. In week mode the page is a week, its month is
        // looked up, and the week's row comes from the week info.
        if (activity.calendarType == 0) {
            mi = activity.ctrl.getMonthInfo(activity.vp.getCurrentItem());
            weekInRow = activity.ctrl.getWeekInRow(mi);
        } else {
            CalendarCtrl.WeekInfo wi = activity.ctrl.weekInfos.get(activity.vp.getCurrentItem());
            mi = activity.ctrl.getMonthInfo(activity.getPosition(wi.y, wi.m));
            weekInRow = wi.row;
        }
        // Full month height, for example 5 rows × 100 px = 500.
        int h = mi.getRow() * activity.ctrl.getWeekViewH();
        if (startY <= 0) {
            init(rawY, mi, weekInRow, h);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // startDy is positive when dragging up. The content scrolls by startDy from where the
            // last gesture left it, and the visible calendar height is the month height minus that
            // total offset.
            float startDy = startY - rawY;
            activity.contentSv.scrollTo(0, (int) (activity.contentY + startDy));
            int h1 = (int) (h - activity.contentY - startDy);
            //目前的周选择器高度，最多为一行的高度
            int wh = activity.ctrl.getWeekViewH();
            //月份行数，至少为一行
            int row = mi.getRow();
            if (h1 < wh) {//大于周的高度，小于月的高度
                h1 = wh;
            } else if (h1 > h) {
                h1 = h;
            }

            ViewUtils.setH(activity.calendarPicRl, h1);
            //移动月份图片，使当前周所在行随高度变化保持对齐
            int top = (h1 - wh * row) * weekInRow / (row - 1);
            // The image offset runs linearly from 0 at full month height to minus weekInRow rows
            // at week height. Example: row 5, wh 100, weekInRow 2: h1 500 gives 0, and h1 100
            // gives (100-500)*2/4 = -200.
            ViewUtils.setTopMargin(activity.monthIv, top);
            setIsUp(rawY);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {// 判断手指抬起
            // The drag offset is committed to contentY on release. Below 0 it snaps to month view.
            // Past the bottom limit (time bar + month + first order block minus the visible
            // height) it clamps there and shows week view. Beyond the month height minus one week
            // row it shows week view. In every other case the tracked direction decides.
            float startDy = startY - rawY;
            activity.contentY = (int) (activity.contentY + startDy);
            if (activity.contentY < 0) {
                activity.contentY = 0;
                activity.contentSv.scrollTo(0, activity.contentY);
                activity.showMonthType(mi, weekInRow);
            } else if (activity.contentY + activity.contentH > activity.timeBarCtrl.getH() + h + activity.orderLl1.getHeight()) {
                activity.contentY = activity.timeBarCtrl.getH() + h + activity.orderLl1.getHeight() - activity.contentH;
                activity.contentSv.scrollTo(0, activity.contentY);
                activity.showWeekType(mi, weekInRow);
            } else if (activity.contentY > h - activity.ctrl.getWeekViewH()) {
                activity.contentSv.scrollTo(0, activity.contentY);
                activity.showWeekType(mi, weekInRow);
            } else {
                if (isUpDirection == null) {
                    // When no direction was detected, week mode gives true and month mode gives
                    // false.
                    isUpDirection = activity.calendarType == 1 ? true : false;
                }
                activity.showCalendarType(mi, weekInRow, isUpDirection);
            }
            startY = -1;
        }
        // The event is consumed so that the rest of the gesture keeps coming to this listener.
        return true;
    }

    /**
     * In week mode the time bar first moves below the full month height. contentY and the scroll
     * shift by the same delta, so with margin 100 and h 500 both grow by 400. The month bitmap,
     * built from that month's JSON entry keyed year-month, is then sized to screen width by h.
     * Anchors and direction are reset before the pager and image swap.
     */
    private void init(float rawY, MonthInfo mi, int weekInRow, int h) {
        //判断时间栏，如果是周模式，更改时间栏Top值
        if (activity.calendarType == 1) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) activity.timeBarLl.getLayoutParams();
            int top = mlp.topMargin;
            if (h != top) {
                mlp.topMargin = h;
                activity.timeBarLl.setLayoutParams(mlp);
                activity.contentY += (h - top);
                activity.contentSv.scrollTo(0, activity.contentY);
            }
        }
        //更新图片
        Bitmap monthBitmap = activity.ctrl.getBitmapMonth(mi, (JSONObject) activity.jos.get(mi
                .getYear() + "-" + mi.getMonth()));

        ViewUtils.setWH(activity.monthIv, MobileUtils.getScreenWidth(), h);
        activity.monthIv.setImageBitmap(monthBitmap);
        startY = rawY;
        pStartY = rawY;
        lastY = rawY;
        isUpDirection = null;
        lastUp = null;
        //交换
        ViewUtils.swapView(activity.vp, activity.calendarPicRl);
    }

    /**
     * A positive lastY minus rawY is an upward step, and zero steps change nothing. The first
     * nonzero step sets isUpDirection if it is unset. On a reversal, the previous direction is
     * adopted if none is set yet, or if the turning point lies more than 20 px below the previous
     * pivot. The pivot then moves to the turning point.
     */
    private void setIsUp(float rawY) {
        Boolean isUp = null;
        float dy = lastY - rawY;
        if (dy > 0) {
            isUp = true;
        } else if (dy < 0) {
            isUp = false;
        }
        if (isUp != null) {
            if (lastUp != null) {
                if (isUp != lastUp) {
                    if (isUpDirection == null) {
                        isUpDirection = lastUp;
                    } else if (lastY - pStartY > 20) {
                        // 位移超过阈值才更新方向
                        isUpDirection = lastUp;
                    }
                    pStartY = lastY;
                }
            } else {
                if (isUpDirection == null) {
                    isUpDirection = isUp;
                }
            }
            lastUp = isUp;
            lastY = rawY;
        }
    }

}

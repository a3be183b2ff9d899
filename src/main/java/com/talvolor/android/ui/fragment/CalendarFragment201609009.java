/*
 * Shows one dentist's appointment calendar as a swipeable pager that can be a month view or a week
 * view, with the chosen day's appointments listed below it. Each page change, resume or dentist
 * change fetches that month's schedule JSON into a shared map, which both pager adapters and the
 * bitmap renderers read, and then redraws the visible page. Dragging the content area shrinks a
 * bitmap of the month in place of the pager; on release it either snaps or starts a background
 * thread that posts animation steps to the UI handler until the calendar settles as a month or a
 * week. Day taps, the today and month-step buttons, and activity results all set the clicked date
 * on the calendar controller and then reload the day's appointments, which rebuild the list and
 * resize the filler view under it.
 */
package com.talvolor.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.AppointAPI;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Appoint;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.MonthInfo;
import com.talvolor.android.ui.adapter.CalendarMonthPagerAdapter;
import com.talvolor.android.ui.adapter.CalendarWeekPagerAdapter;
import com.talvolor.android.ui.calendar.ctrl.BaseOnPageChangeListener;
import com.talvolor.android.ui.calendar.ctrl.CalendarCtrl;
import com.talvolor.android.ui.calendar.ctrl.MenuUtils;
import com.talvolor.android.ui.ctrl.TimeBarCtrl;
import com.talvolor.android.ui.view.CalendarScrollView;
import com.talvolor.android.ui.view.MenuView;
import com.talvolor.android.utils.AppointUtils;
import com.talvolor.android.utils.LoginUtils;
import com.talvolor.android.view.AutoNextLineLinearlayout;
import com.talvolor.android.view.roundedimageview.RoundedImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torvenex.developtools.utils.CollectionUtils;
import com.torvenex.developtools.utils.TextUtils;

import core.activity.base.BaseFragment;
import core.utils.BackgroundUtils;
import core.utils.DateUtils;
import core.utils.MobileUtils;

import renravik.viewtools.ViewUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 日历
 */
@NBSInstrumented
public class CalendarFragment201609009 extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.monthTv)
    private TextView monthTv;
    @ViewInject(R.id.pLl)
    private LinearLayout pLl;
    @ViewInject(R.id.nLl)
    private LinearLayout nLl;
    @ViewInject(R.id.pTv)
    private TextView pTv;
    @ViewInject(R.id.nTv)
    private TextView nTv;
    @ViewInject(R.id.calendarVp)
    private ViewPager vp;
    @ViewInject(R.id.contentRl)
    private RelativeLayout contentRl;
    @ViewInject(R.id.contentSv)
    private CalendarScrollView contentSv;
    @ViewInject(R.id.contentLl)
    private LinearLayout contentLl;
    @ViewInject(R.id.paibanIv)
    private ImageView paibanIv;
    @ViewInject(R.id.calendarPicRl)
    private RelativeLayout calendarPicRl;
    @ViewInject(R.id.monthIv)
    private ImageView monthIv;
    /**
     * Both adapters get the same controller, schedule map and this fragment as click listener; the
     * pager holds exactly one of them, swapped by showWeekType and showMonthType.
     */
    private CalendarMonthPagerAdapter monthAdapter;
    private CalendarWeekPagerAdapter weekAdapter;
    private CalendarCtrl ctrl;
    /**
     * Scroll offset of contentSv as the fragment tracks it; it is committed on finger release and
     * stepped by the animation handler, while the moves in between scroll relative to it.
     */
    private int contentY;
    /**
     * Height of contentRl, captured once after the first layout pass, so it is zero until that
     * layout has happened.
     */
    protected int contentH;
    /**
     * Its measured height is part of the lowest scroll offset allowed when a drag is released.
     */
    @ViewInject(R.id.orderLl)
    private LinearLayout orderLl1;
    /**
     * "No appointments" block inside the header view; it is shown or hidden by showOrders.
     */
    private LinearLayout mLayoutNoReserveTips;
    /**
     * Dentist whose schedule and appointments are shown; dealView falls back to the cached
     * selection, then to the logged-in user.
     */
    private Dentist dentist;
    /**
     * Child 0 is the date header added in dealView, and child 1, when present, is the appointment
     * list built by showOrders.
     */
    @ViewInject(R.id.orderItemLl)
    private LinearLayout orderItemLl;
    @ViewInject(R.id.orderRestView)
    private View orderRestView;
    private int calendarType;//0是月，1是周
    private TimeBarCtrl timeBarCtrl;
    @ViewInject(R.id.titleArrowIv)
    private ImageView titleArrowIv;
    /**
     * Set only by a successful assistant list fetch; a failed fetch keeps the previous list.
     */
    private List<Dentist> dentists;
    /**
     * Last appointment list fetched for the clicked day; showOrders iterates over this field.
     */
    private List<Appoint> appoints;
    private TextView headerDate;
    private TextView headerOrderNum;
    @ViewInject(R.id.timeBarLl)
    private LinearLayout timeBarLl;
    /**
     * Menu returned by MenuUtils.clickAppoint, handed back to it on the next appointment tap.
     */
    private MenuView mv;
    /**
     * Month schedule JSON keyed "year-month" with a zero-based month, shared with both adapters
     * and read when month and week bitmaps are drawn.
     */
    private HashMap<String, JSONObject> jos = new HashMap<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_calendar_201609009;
    }



    /**
     * Inserts the date header as child 0 of the order list and picks the dentist. It records the
     * content height after layout, fetches the middle month's schedule and sets the titles. It
     * then builds both adapters, installs the page listener and the touch handler that turns a
     * vertical drag into the month/week collapse, and opens the month pager on its middle page.
     */
    @Override
    protected void dealView(final View v) {
        super.dealView(v);
        final View headerView = inflate(R.layout.row_calendar_order_no_item);
        headerDate = (TextView) headerView.findViewById(R.id.dayTv);
        headerOrderNum = (TextView) headerView.findViewById(R.id.orderNumTv);
        mLayoutNoReserveTips = (LinearLayout) headerView.findViewById(R.id.noItemLl);
        orderItemLl.addView(headerView, 0);
        if (dentist == null) {
            dentist = Cache.getSelectDentist();
            if (dentist == null) {
                dentist = LoginUtils.getMe();
            }
        }
        // The listener removes itself, so contentH is measured exactly once.
        contentRl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentH = contentRl.getHeight();
                contentRl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        timeBarCtrl = new TimeBarCtrl(getActivity(), timeBarLl, null, null);
        // Fills the time bar from the current appoints field, which holds no fetched list until
        // getOrders has returned.
        timeBarCtrl.setTimesByAppoints(appoints);
        ctrl = new CalendarCtrl();
        MonthInfo mi = ctrl.getMonthInfo(ctrl.getMidPosition());
        getOrderNumber(mi, ctrl.getMidPosition(), 0);
        setTitles(ctrl.getMidPosition());
        monthAdapter = new CalendarMonthPagerAdapter(getActivity(), ctrl, jos, this);
        weekAdapter = new CalendarWeekPagerAdapter(getActivity(), ctrl, jos, this);
        // In month mode the pager and time bar are resized to the new month's rows; in week mode
        // the week is mapped back to its month page for the title. Either way the schedule for
        // that month is fetched, tagged with the pager index that was just selected.
        vp.setOnPageChangeListener(new BaseOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                NBSEventTraceEngine.onPageSelectedEnter(i, this);
                MonthInfo monthInfo;
                if (calendarType == 0) {
                    monthInfo = ctrl.getMonthInfo(i);
                    // Example: a 5-row month with a 100 px week row gives 500 px for the pager
                    // height and for the time bar's top margin.
                    int h = monthInfo.getRow() * ctrl.getWeekViewH();
                    ViewUtils.setH(vp, h);
                    ViewUtils.setTopMargin(timeBarLl, h);
                    setTitles(i);
                } else {
                    CalendarCtrl.WeekInfo wi = ctrl.weekInfos.get(i);
                    int mP = getPosition(wi.y, wi.m);
                    setTitles(mP);
                    monthInfo = ctrl.getMonthInfo(mP);
                }
                getOrderNumber(monthInfo, i, calendarType);
                NBSEventTraceEngine.onPageSelectedExit();
            }
        });
        vp.setAdapter(monthAdapter);
        vp.setCurrentItem(ctrl.getMidPosition(), true);
        // A gesture starts on the first event seen while startY is not positive; ACTION_DOWN is
        // not handled on its own. ACTION_UP resets startY to -1 so that the next touch starts
        // again, and returning true keeps the scroll view from handling the touch itself.
        contentSv.setOnTouchListener(new View.OnTouchListener() {
            private float startY = -1, lastY;
            private Boolean isUpDirection, lastUp;
            private float pStartY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float rawY = event.getRawY();
                MonthInfo mi;
                int weekInRow;
                if (calendarType == 0) {
                    mi = ctrl.getMonthInfo(vp.getCurrentItem());
                    weekInRow = ctrl.getWeekInRow(mi);
                } else {
                    CalendarCtrl.WeekInfo wi = ctrl.weekInfos.get(vp.getCurrentItem());
                    mi = ctrl.getMonthInfo(getPosition(wi.y, wi.m));
                    weekInRow = wi.row;
                }
                // Full month height; weekInRow is the zero-based row of the week to keep in view,
                // taken from the controller in month mode or from the WeekInfo in week mode.
                int h = mi.getRow() * ctrl.getWeekViewH();
                if (startY <= 0) {
                    init(rawY, mi, weekInRow, h);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A positive startDy means the finger moved up since the gesture began, which
                    // scrolls the content up and shrinks the month image.
                    float startDy = startY - rawY;
                    contentSv.scrollTo(0, (int) (contentY + startDy));
                    int h1 = (int) (h - contentY - startDy);
                    int wh = ctrl.getWeekViewH();
                    int row = mi.getRow();
                    int picH;
                    // The image height is clamped between one week row and the full month.
                    if (h1 < wh) {
                        picH = wh;
                    } else if (h1 > h) {
                        picH = h;
                    } else {
                        picH = h1;
                    }
                    ViewUtils.setH(calendarPicRl, picH);
                    // The image shifts up in proportion to how far it has shrunk, so the chosen
                    // row reaches the top as it collapses. Example with 5 rows of 100 px and
                    // weekInRow 2: at picH 300, top = (300-500)*2/4 = -100; at picH 100, top =
                    // -200, which places row 2 at the top of the 100 px window.
                    int top = (picH - wh * row) * weekInRow / (row - 1);
                    ViewUtils.setTopMargin(monthIv, top);
                    setIsUp(rawY);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float startDy = startY - rawY;
                    contentY = (int) (contentY + startDy);
                    // Dragged above the top, so the offset is clamped to 0 and the calendar
                    // settles as a month.
                    if (contentY < 0) {
                        contentY = 0;
                        contentSv.scrollTo(0, contentY);
                        showMonthType(mi, weekInRow);
                    } else if (contentY + contentH > timeBarCtrl.getH() + h + orderLl1.getHeight()) {
                        contentY = timeBarCtrl.getH() + h + orderLl1.getHeight() - contentH;
                        contentSv.scrollTo(0, contentY);
                        showWeekType(mi, weekInRow);
                    } else if (contentY > h - ctrl.getWeekViewH()) {
                        contentSv.scrollTo(0, contentY);
                        showWeekType(mi, weekInRow);
                    } else {
                        // With no direction detected, true is used in week mode and false in month
                        // mode, so a tap without movement animates back to the current mode.
                        if (isUpDirection == null) {
                            isUpDirection = (calendarType == 1);
                        }
                        showCalendarType(mi, weekInRow, isUpDirection);
                    }
                    startY = -1;
                }
                return true;
            }

            // In week mode the time bar margin may not match the full month height. The margin is
            // set to h and contentY is moved by the same difference, so the content does not jump.
            // The month bitmap is then drawn from the cached schedule and the pager and snapshot
            // layout swap visibility for the drag.
            private void init(float rawY, MonthInfo mi, int weekInRow, int h) {
                if (calendarType == 1) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) timeBarLl.getLayoutParams();
                    int top = mlp.topMargin;
                    if (h != top) {
                        mlp.topMargin = h;
                        timeBarLl.setLayoutParams(mlp);
                        contentY += h - top;
                        contentSv.scrollTo(0, contentY);
                    }
                }
                Bitmap monthBitmap = ctrl.getBitmapMonth(mi, jos.get(mi.getYear() + "-" + mi.getMonth()));
                ViewUtils.setWH(monthIv, MobileUtils.getScreenWidth(), h);
                monthIv.setImageBitmap(monthBitmap);
                startY = rawY;
                pStartY = rawY;
                lastY = rawY;
                isUpDirection = null;
                lastUp = null;
                ViewUtils.swapView(vp, calendarPicRl);
            }

            // Tracks the net stroke direction: a move with no vertical change is ignored and does
            // not update lastY. When the direction reverses, an unset isUpDirection takes the
            // stroke that just ended. An already-set one is replaced only when that stroke ended
            // more than 20 px below the last reversal point (lastY - pStartY > 20). pStartY then
            // moves to the reversal point.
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
                                isUpDirection = lastUp;
                            }
                            pStartY = lastY;
                        }
                    } else if (isUpDirection == null) {
                        isUpDirection = isUp;
                    }
                    lastUp = isUp;
                    lastY = rawY;
                }
            }
        });
    }

    /**
     * Refreshes the assistant dentist list, which controls the title arrow, and the unconfirmed
     * count, which in turn reloads the day's orders. It then fetches the schedule for the month
     * behind the current page, whichever mode is active.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && !getActivity().isFinishing()) {
            new DentistAPI(getActivity()).getAssisDocList(new ModelListCallBack<Dentist>() {
                @Override
                public void callBack(int code, String desc, List<Dentist> ts) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (code == 0) {
                            dentists = ts;
                        }
                        if (hasDentists()) {
                            viewVisible(titleArrowIv);
                        } else {
                            viewGone(titleArrowIv);
                        }
                    }
                }
            });
        }
        getUnSureAppointNum(dentist);
        int position = vp.getCurrentItem();
        MonthInfo monthInfo;
        if (calendarType == 0) {
            monthInfo = ctrl.getMonthInfo(position);
        } else {
            CalendarCtrl.WeekInfo wi = ctrl.weekInfos.get(position);
            monthInfo = ctrl.getMonthInfo(getPosition(wi.y, wi.m));
        }
        getOrderNumber(monthInfo, position, calendarType);
    }

    /**
     * Requests the schedule for every day of the month, from day 01 to the last day given by
     * DateUtils.getDaysOfMonth. The request uses a 1-based, two-digit month (month index 0 of year
     * Y becomes "Y-01"), while the cache key keeps the zero-based month. On success the parsed
     * JSON is stored; in either case the page is redrawn only if the pager still shows the
     * position the request was made for.
     */
    private void getOrderNumber(final MonthInfo mi, final int position, final int weekOrMonth) {
        String date = mi.getYear() + "-" + TextUtils.getTwoNumStr(mi.getMonth() + 1);
        if (getActivity() != null && !getActivity().isFinishing()) {
            new AppointAPI(getActivity()).getAppointSchedul(dentist.getId(), date + "-01", date + "-" + DateUtils.getDaysOfMonth(mi.getYear(), mi.getMonth()), new ModelCallBack<String>() {
                @Override
                public void callBack(int code, String desc, String t) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (code == 0) {
                            JSONObject jo = JSON.parseObject(t);
                            jos.put(mi.getYear() + "-" + mi.getMonth(), jo);
                        }
                        if (position == vp.getCurrentItem()) {
                            // Pages are found by their position tag, so a page that has not been
                            // created yet is skipped.
                            RelativeLayout rl = (RelativeLayout) vp.findViewWithTag(position);
                            if (weekOrMonth == 0) {
                                if (rl != null) {
                                    setMonthRl(rl, mi);
                                }
                            } else {
                                CalendarCtrl.WeekInfo weekInfo = ctrl.weekInfos.get(position);
                                if (rl != null) {
                                    setWeekRl(rl, mi, weekInfo.row);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Fragments toggled by show and hide do not get onResume, so becoming visible reuses it to
     * refresh everything.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onResume();
        }
    }
    /**
     * Loop flag shared between the animation thread and the UI handler: set before a thread starts
     * and cleared by scrollOrientation once the target is reached.
     */
    private boolean isRun;

    /**
     * true maps to SCROLL_UP, which collapses to a week, and false to SCROLL_DOWN, which expands
     * to a month. The thread posts a step roughly every 5 ms until isRun is cleared, and each step
     * carries the month and row it needs.
     */
    private void showCalendarType(final MonthInfo mi, final int weekInRow, boolean type) {
        final int calendarType = type ? SCROLL_UP : SCROLL_DOWN;
        isRun = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = calendarType;
                    msg.obj = mi;
                    msg.arg1 = weekInRow;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    // Animation steps posted from the scroll threads run on the UI thread here
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scrollOrientation(msg);
        }
    };

    /**
     * SCROLL_UP adds 30 px per step toward the offset where one row remains; SCROLL_DOWN removes
     * 15 px per step while regrowing the month image.
     */
    private void scrollOrientation(Message msg) {
        MonthInfo mi = (MonthInfo) msg.obj;
        int weekInRow = msg.arg1;
        int wh = ctrl.getWeekViewH();
        int row = mi.getRow();
        if (msg.what == SCROLL_UP) {
            // Example: 5 rows of 100 px give a target of 400. From 250 the steps are 280 … 400,
            // and the step to 430 is clamped back to 400 and ends the animation in week mode.
            int targetY = wh * (row - 1);
            contentY += 30;
            if (contentY > targetY){
                contentY = targetY;
                isRun = false;
                contentSv.scrollTo(0, contentY);
                showWeekType(mi, weekInRow);
            }else{
                setCalendarPlace(wh, row, weekInRow);
            }
        } else if (msg.what == SCROLL_DOWN) {
            contentY -= 15;
            int picH = wh * row - contentY;
            // Once contentY goes below 0, picH is capped at the full month, which makes top 0.
            if (picH > wh * row) {
                picH = wh * row;
            }
            ViewUtils.setH(calendarPicRl, picH);
            int top = (picH - wh * row) * weekInRow / (row - 1);
            ViewUtils.setTopMargin(monthIv, top);
            // Ends only when the capped height has also been applied by layout, so the final
            // expansion is already on screen before month mode takes over.
            if (top == 0 && picH == calendarPicRl.getHeight()) {
                isRun = false;
                contentY = 0;
                showMonthType(mi, weekInRow);
            }else {
                contentSv.scrollTo(0, contentY);
            }
        }
    }

    /**
     * Applies one collapse step: the image height follows the scroll offset, and the same
     * proportional top margin as in the drag keeps the chosen row in view.
     */
    private void setCalendarPlace(int wh, int row, int weekInRow) {
        int picH = wh * row - contentY;
        ViewUtils.setH(calendarPicRl, picH);
        int top = (picH - wh * row) * weekInRow / (row - 1);
        ViewUtils.setTopMargin(monthIv, top);
        contentSv.scrollTo(0,contentY);
    }

    /**
     * Message codes for scrollOrientation; their values only need to differ.
     */
    protected final static int SCROLL_DOWN = 1;
    protected final static int SCROLL_UP = 0;

    /**
     * Switches the adapter only when the mode changes. The week page is the month's first week
     * index from weekPositions plus the chosen row, and the pager becomes one row high. The
     * snapshot and pager swap back after every settle.
     */
    protected void showWeekType(MonthInfo mi, int weekInRow) {
        if (calendarType != 1) {
            calendarType = 1;
            int position = ctrl.weekPositions.get(mi.getYear() + "-" + mi.getMonth()) + weekInRow;
            vp.setAdapter(weekAdapter);
            vp.setCurrentItem(position);
            ViewUtils.setH(vp, ctrl.getWeekViewH());
        }
        ViewUtils.swapView(calendarPicRl,vp);
    }

    /**
     * Reverse of showWeekType: the month's page comes from getPosition, and the pager takes the
     * full height of that month's rows.
     */
    protected void showMonthType(MonthInfo mi, int weekInRow) {
        if (calendarType != 0) {
            calendarType = 0;
            int position = getPosition(mi.getYear(), mi.getMonth());
            vp.setAdapter(monthAdapter);
            vp.setCurrentItem(position);
            ViewUtils.setH(vp, ctrl.getWeekViewH() * mi.getRow());
        }
        ViewUtils.swapView(calendarPicRl,vp);
    }

    /**
     * Loads the clicked day's appointments for the current dentist and feeds them to both the time
     * bar and the list, whatever the response code.
     */
    private void getOrders() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            new AppointAPI(getActivity()).getAppointDay(dentist.getId(), ctrl.clickYear, ctrl.clickMonth, ctrl.clickDay, new ModelListCallBack<Appoint>() {
                @Override
                public void callBack(int code, String desc, List<Appoint> ts) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        appoints = ts;
                        updateTimeBar(ts);
                        showOrders(ts);
                    }
                }
            });
        }
    }

    protected void updateTimeBar(List<Appoint> appoints) {
        if (timeBarCtrl != null) {
            timeBarCtrl.setTimesByAppoints(appoints);
        }
    }

    /**
     * The header names either the logged-in user with a second-person label or the dentist's
     * username with a title suffix. An empty list shows the no-appointment tip and removes any old
     * list at index 1. Otherwise a new vertical layout of rows replaces it, and each row's content
     * area is tagged with its Appoint for onClick. The filler height is recomputed after layout.
     */
    protected void showOrders(List<Appoint> appointList) {
        boolean isMe = dentist.equals(LoginUtils.getMe());
        if (isMe) {
            setSureNum("您");
        } else {
            setSureNum(dentist.getUsername() + "医生");
        }

        if (CollectionUtils.isEmpty(appointList)) {
            mLayoutNoReserveTips.setVisibility(View.VISIBLE);
            if (orderItemLl.getChildCount() >= 2) {
                orderItemLl.removeViewAt(1);
            }
        } else {
            mLayoutNoReserveTips.setVisibility(View.GONE);
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(LinearLayout.VERTICAL);
            // The loop counts and reads the appoints field, not the appointList parameter.
            for (int i = 0; i < CollectionUtils.size(appoints); i++) {
                View convertView = inflate(R.layout.calendar_fragment_item);
                ll.addView(convertView);
                ViewHandler vh = new ViewHandler();
                vh.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
                vh.avatarRiv = (RoundedImageView) convertView.findViewById(R.id.avatarRiv);
                vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                vh.locLl = (LinearLayout) convertView.findViewById(R.id.locLl);
                vh.locTv = (TextView) convertView.findViewById(R.id.locTv);
                vh.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
                vh.orderContentLl = (LinearLayout) convertView.findViewById(R.id.orderContentLl);
                vh.mLayoutTag = (AutoNextLineLinearlayout) convertView.findViewById(R.id.tag_layout);

                Appoint appoint = appoints.get(i);
                AppointUtils.initTagView(getActivity(), vh.mLayoutTag, appoint);
                setText(vh.timeTv, getStartToEnd(appoint));
                BackgroundUtils.set(vh.avatarRiv, appoint.getPatient().getHeadimgurl());
                setText(vh.nameTv, appoint.getPatient().getNickName());
                if (appoint.getHospital() == null) {
                    viewGone(vh.locLl);
                } else {
                    viewVisible(vh.locLl);
                    setText(vh.locTv, appoint.getHospital().getHosName());
                }
                setText(vh.contentTv, AppointUtils.getAppointContent(appoint.getAppointContentList()));
                vh.orderContentLl.setTag(appoint);
                vh.orderContentLl.setOnClickListener(getOnClickListener());
            }
            if (orderItemLl.getChildCount() >= 2) {
                orderItemLl.removeViewAt(1);
            }
            orderItemLl.addView(ll, 1);
        }
        setOrderLlH();
    }

    private void setSureNum(String name) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(ctrl.clickYear, ctrl.clickMonth, ctrl.clickDay);
        setText(headerDate, ctrl.clickMonth + 1 + getString(R.string.month) + ctrl.clickDay + getString(R.string.day) + DateUtils.getChinaDayOfWeek(calendar));
        setText(headerOrderNum, String.format(getString(R.string.appoint_num), name, unSureSize));
        headerOrderNum.setOnClickListener(getOnClickListener());
    }

    private int unSureSize;

    /**
     * Holds one row's child views only while that row is filled in the loop; the holders are not
     * kept.
     */
    private class ViewHandler {
        public TextView timeTv;
        public RoundedImageView avatarRiv;
        public TextView nameTv;
        public LinearLayout locLl;
        public TextView locTv;
        public TextView contentTv;
        public LinearLayout orderContentLl;
        public AutoNextLineLinearlayout mLayoutTag;
    }

    /**
     * Takes characters 11 to 15 of each time string, the hour and minute in a "yyyy-MM-dd
     * HH:mm:ss" layout, joined with "~". A string shorter than 16 characters makes substring
     * throw.
     */
    private String getStartToEnd(Appoint appoint) {
        String start = appoint.getAppobeginTime().substring(11, 16);
        String end = appoint.getAppoendTime().substring(11, 16);
        return start + "~" + end;
    }

    /**
     * After the next layout, the space left below one week row and the time bar is h = contentH -
     * time bar height - week height. A shorter list is padded with orderRestView up to h so the
     * content can still scroll far enough to keep the week layout. In week mode it also restarts
     * the collapse animation to realign. A longer list gets no padding.
     */
    private void setOrderLlH() {
        orderItemLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int orderItemHeight = orderItemLl.getHeight();
                int h = contentH - timeBarCtrl.getH() - ctrl.getWeekViewH();
                if (orderItemHeight < h) {
                    ViewUtils.setH(orderRestView, h - orderItemHeight);
                    if (calendarType == 1) {
                        CalendarCtrl.WeekInfo wi = ctrl.weekInfos.get(vp.getCurrentItem());
                        MonthInfo mi = ctrl.getMonthInfo(getPosition(wi.y, wi.m));
                        int weekInRow = wi.row;
                        setCalenderType(mi, weekInRow, true);
                    }
                } else{
                    ViewUtils.setH(orderRestView, 0);
                }
                orderItemLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Same animation loop as showCalendarType: true posts SCROLL_UP steps and false posts
     * SCROLL_DOWN steps until isRun is cleared.
     */
    private void setCalenderType(final MonthInfo mi, final int weekInRow, boolean mDownOrUp) {
        final int scrollType = mDownOrUp ? SCROLL_UP : SCROLL_DOWN;
        isRun = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = scrollType;
                    msg.obj = mi;
                    msg.arg1 = weekInRow;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    private View inflate(int resource) {
        return getActivity().getLayoutInflater().inflate(resource, null, false);
    }

    private View.OnClickListener getOnClickListener() {
        return this;
    }

    /**
     * Day cells come from the adapters, which received this fragment as listener. The count header
     * opens the unconfirmed-orders screen, and appointment rows open the appointment menu using
     * the Appoint stored in the row's tag.
     */
    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.clickView:
                clickDay(view);
                break;
            case R.id.orderNumTv:
                ActLauncher.unSureOrderAct(getActivity(), dentist);
                break;
            case R.id.orderContentLl:
                mv = MenuUtils.clickAppoint(getActivity(), dentist, (Appoint) view.getTag(), mv, "");
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * The cell's tag is a YMD; the clicked date is stored on the controller, which setSureNum and
     * the scheduling and creation screens read.
     */
    private void clickDay(View v) {
        CalendarCtrl.YMD ymd = (CalendarCtrl.YMD) v.getTag();
        ctrl.clickYear = ymd.y;
        ctrl.clickMonth = ymd.m;
        ctrl.clickDay = ymd.d;
        toDay();
    }

    @Event(R.id.todayTv)
    private void clickToday(View view) {
        Calendar calendar = Calendar.getInstance();
        ctrl.clickYear = DateUtils.getYear(calendar);
        ctrl.clickMonth = DateUtils.getMonth(calendar);
        ctrl.clickDay = DateUtils.getDayOfMonth(calendar);
        toDay();
    }

    /**
     * Calendar.add carries across month and year ends. Example: day 20 of a 30-day month plus 4
     * weeks, or 28 days, gives day 18 of the next month.
     */
    @Event(R.id.later4weekLl)
    private void clickFourWeekLater(View view) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(ctrl.clickYear, ctrl.clickMonth, ctrl.clickDay);
        calendar.add(Calendar.WEEK_OF_MONTH, 4);
        ctrl.clickYear = DateUtils.getYear(calendar);
        ctrl.clickMonth = DateUtils.getMonth(calendar);
        ctrl.clickDay = DateUtils.getDayOfMonth(calendar);
        toDay();
    }

    /**
     * Month mode steps back one page if not at the first. Week mode jumps to the week holding day
     * 1 of the previous month, with month 0 wrapping to month 11 of the year before.
     */
    @Event(R.id.pLl)
    private void clickPreviousMonth(View view) {
        if (vp != null) {
            int currentItem = vp.getCurrentItem();
            if (currentItem > 0) {
                if (calendarType == 0) {
                    vp.setCurrentItem(--currentItem);
                } else {
                    CalendarCtrl.WeekInfo wi = ctrl.weekInfos.get(currentItem);
                    if (wi.m == 0) {
                        vp.setCurrentItem(ctrl.getWeekPosition(wi.y - 1, 11, 1));
                    } else {
                        vp.setCurrentItem(ctrl.getWeekPosition(wi.y, wi.m - 1, 1));
                    }
                }
            }
        }
    }

    /**
     * Bounded by the last month page or the last week page. Week mode jumps to the week holding
     * day 1 of the next month, with month 11 wrapping to month 0 of the next year.
     */
    @Event(R.id.nLl)
    private void clickNextMonth(View view) {
        if (vp != null) {
            int currentItem = vp.getCurrentItem();
            if (calendarType == 0 && currentItem < CalendarCtrl.MAX_MONTH - 1) {
                vp.setCurrentItem(++currentItem);
            } else if (calendarType == 1 && currentItem < ctrl.weekCount - 1) {
                CalendarCtrl.WeekInfo wi = ctrl.weekInfos.get(currentItem);
                if (wi.m == 11) {
                    vp.setCurrentItem(ctrl.getWeekPosition(wi.y + 1, 0, 1));
                } else {
                    vp.setCurrentItem(ctrl.getWeekPosition(wi.y, wi.m + 1, 1));
                }
            }
        }
    }

    /**
     * Moves the pager to the clicked date's month page, or to the week holding that day in week
     * mode. If the pager is already on that page, setCurrentItem would not fire onPageSelected, so
     * the schedule is refreshed directly. The day's appointments are reloaded in both cases.
     */
    private void toDay() {
        int position = getPosition(ctrl.clickYear, ctrl.clickMonth);
        MonthInfo mi = ctrl.getMonthInfo(position);
        if (calendarType == 1) {
            position = ctrl.getWeekPosition(ctrl.clickYear, ctrl.clickMonth, ctrl.clickDay);
        }
        if (vp.getCurrentItem() == position) {
            getOrderNumber(mi, position, calendarType);
        } else {
            vp.setCurrentItem(position);
        }
        getOrders();
    }

    /**
     * The scheduling screen opens only for the logged-in user's own calendar; for another dentist
     * a tip is shown instead.
     */
    @Event(R.id.paibanIv)
    private void clickPaiban(View view) {
        if (!dentist.equals(LoginUtils.getMe())) {
            toast(getString(R.string.scheduling_tips));
        } else {
            ActLauncher.schedulAct(ctrl.clickYear, ctrl.clickMonth, ctrl.clickDay, getActivity());
        }
    }

    @Event(R.id.titleRl)
    private void clickTitle(View view) {
        if (hasDentists()) {
            ActLauncher.selectMyDentistAct(getActivity(), dentists);
        }
    }

    /**
     * Stores how many unconfirmed appointments were returned and reloads the day's orders. The
     * header is rewritten here only for another dentist; for the logged-in user it is rewritten
     * when showOrders runs.
     */
    private void getUnSureAppointNum(final Dentist dentist) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            new AppointAPI(getActivity()).getUnSureAppointDentist(dentist.getId(), "1", new ModelListCallBack<Appoint>() {
                @Override
                public void callBack(int code, String desc, List<Appoint> ts) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        unSureSize = CollectionUtils.size(ts);
                        boolean isMe = dentist.equals(LoginUtils.getMe());
                        if (!isMe) {
                            setSureNum(dentist.getUsername() + "医生");
                        }
                        getOrders();
                    }
                }
            });
        }
    }

    /**
     * Draws the month background from the cached schedule, which is absent until that month's
     * fetch succeeds, at screen width by rows times row height.
     */
    protected void setMonthRl(RelativeLayout inflate, MonthInfo mi) {
        ImageView monthBgIv = (ImageView) inflate.findViewById(R.id.monthBgIv);
        if (monthBgIv != null) {
            Bitmap monthBitmap = ctrl.getBitmapMonth(mi, jos.get(mi.getYear() + "-" + mi.getMonth()));
            ViewUtils.setWH(monthBgIv, MobileUtils.getScreenWidth(), mi.getRow() * ctrl.getWeekViewH());
            monthBgIv.setImageBitmap(monthBitmap);
        }
    }

    /**
     * Same as setMonthRl for a single week row, one row high.
     */
    protected void setWeekRl(RelativeLayout inflate, MonthInfo mi, int weekInRow) {
        ImageView weekBgIv = (ImageView) inflate.findViewById(R.id.weekBgIv);
        if (weekBgIv != null) {
            Bitmap weekBitmap = ctrl.getBitmapWeek(mi, weekInRow, jos.get(mi.getYear() + "-" + mi.getMonth()));
            weekBgIv.setImageBitmap(weekBitmap);
            ViewUtils.setWH(weekBgIv, MobileUtils.getScreenWidth(), ctrl.getWeekViewH());
        }
    }

    // Month page index relative to the middle page, which holds the initial month
    private int getPosition(int y, int m) {
        // Example: with the initial month at index 8 of year Y, month index 1 of year Y+1 gives
        // mid - (-1)*12 + 1 - 8 = mid + 5.
        return ctrl.midPosition - (ctrl.initYear - y) * 12 + m - ctrl.initMonth;
    }

    /**
     * Acts only on RESULT_OK: request codes 10 and 11 reload the day's orders, and 36 applies a
     * dentist picked on the selection screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                case 11:
                    getOrders();
                    break;
                case 36:
                    selectDentistBack(data);
                    break;
            }
        }
    }

    /**
     * A missing or unparsable "dentist" extra leaves d null, and nothing changes. Otherwise the
     * new dentist is cached and their unconfirmed count, day orders and current month schedule are
     * fetched; getUnSureAppointNum also calls getOrders when it returns.
     */
    private void selectDentistBack(Intent data) {
        Dentist d = null;
        try {
            d = JSON.parseObject(data.getStringExtra("dentist"), Dentist.class);
        } catch (Exception e) {
        }
        if (d != null) {
            dentist = d;
            getUnSureAppointNum(dentist);
            Cache.cacheSelectDentist(dentist);
            getOrders();
            int position = vp.getCurrentItem();
            MonthInfo monthInfo;
            if (calendarType == 0) {
                monthInfo = ctrl.getMonthInfo(position);
            } else {
                CalendarCtrl.WeekInfo wi = ctrl.weekInfos.get(position);
                int mP = getPosition(wi.y, wi.m);
                monthInfo = ctrl.getMonthInfo(mP);
            }
            getOrderNumber(monthInfo, position, calendarType);
        }
    }

    /**
     * The title shows the year and the 1-based month. The side labels show the 1-based
     * neighbouring months with wrap-around: index 11 gives 11 and 1, index 0 gives 12 and 2, and
     * index 4 gives 4 and 6. At the first or last month page one arrow is swapped out; elsewhere
     * both arrows show.
     */
    private void setTitles(int position) {
        CalendarCtrl.YM ym = ctrl.getYM(position);
        int month = ym.m;
        String monthUnit = getString(R.string.month);
        setText(monthTv, ym.y + getString(R.string.year) + (month + 1) + monthUnit);
        if (month == 11) {
            setText(pTv, month + monthUnit);
            setText(nTv, (month - 10) + monthUnit);
        } else if (month == 0) {
            setText(pTv, (month + 12) + monthUnit);
            setText(nTv, (month + 2) + monthUnit);
        } else {
            setText(pTv, (month) + monthUnit);
            setText(nTv, (month + 2) + monthUnit);
        }

        if (position <= 0) {
            ViewUtils.swapView(pLl, nLl);
        } else if (position >= CalendarCtrl.MAX_MONTH - 1) {
            ViewUtils.swapView(nLl, pLl);
        } else {
            viewVisible(pLl, nLl);
        }

    }

    /**
     * Appointments can only be created on the clicked day if DateUtils.isPast does not report it
     * as past.
     */
    @Event(R.id.addTv)
    private void clickAdd(View view) {
        if (DateUtils.isPast(ctrl.clickYear, ctrl.clickMonth, ctrl.clickDay)) {
            toast(getString(R.string.appoint_time_tips));
        } else {
            ActLauncher.createOrderAct(getActivity(), null, dentist, ctrl.clickYear, ctrl.clickMonth, ctrl.clickDay);
        }
    }

    /**
     * True only for a non-empty assistant list, which gates both the title arrow and the dentist
     * picker.
     */
    private boolean hasDentists() {
        return CollectionUtils.isNotBlank(dentists);
    }

}

/*
 * Shows a dentist's appointment calendar as a ViewPager that is either a month grid or a single
 * week row, above a time bar and the selected day's appointment list, all inside a
 * CalendarScrollView. Dragging the scroll view resizes a bitmap of the month (monthImage inside
 * picLayout) so the grid shrinks toward the selected week or grows back. On release the gesture
 * either snaps straight into a mode or is finished frame by frame by animateScroll after a worker
 * thread starts. Page changes, the date buttons and onResume request the month schedule, the
 * pending appointments and the selected day's appointments, and successObjListener routes each
 * response by its tag. scheduleCache is shared with both pager adapters and supplies the data
 * drawn into the grid backgrounds.
 */
package com.talvolor.android.ui.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.R;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.calendar.adapter.CalendarMonthPagerAdapter;
import com.talvolor.android.ui.calendar.adapter.CalendarWeekPagerAdapter;
import com.talvolor.android.ui.calendar.bean.DaySchedul;
import com.talvolor.android.ui.calendar.utils.AppointUtils;
import com.talvolor.android.ui.calendar.view.CalendarCtrl;
import com.talvolor.android.ui.calendar.view.CalendarScrollView;
import com.talvolor.android.ui.calendar.view.TimeBarCtrl;
import com.talvolor.android.ui.chat.bean.appoint.Appoint;
import com.talvolor.android.ui.chat.bean.date.MonthInfo;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.MobileUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;
import renravik.viewtools.AutoNextLineLinearlayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import unnamed.ActionSheetDialog;
import unnamed.AppointClickListener;
import unnamed.AppointDocumentClickListener;
import unnamed.BaseFragment;
import unnamed.CalendarHandler;
import unnamed.CalendarHeightListener;
import unnamed.CalendarLayoutListener;
import unnamed.CalendarMessageSender;
import unnamed.CalendarMonthRequestListener;
import unnamed.CalendarMonthSender;
import unnamed.DateUtils;
import unnamed.DialogUtils2;
import unnamed.SessionStore;

public class CalendarFragment extends BaseFragment implements ActionSheetDialog.ActionSheetListener,
        ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener, NetRequest.RequestObjListener {

    /**
     * downY is the raw y where the finger last reversed direction, and lastY is the raw y of the
     * previous move event that changed position; onTouch compares them to settle swipeDirection.
     */
    private float downY, lastY;
    /**
     * null means undecided, true means the finger moved up (collapse toward week) and false means
     * it moved down (expand toward month); lastSwipeDirection holds the direction of the previous
     * move.
     */
    private Boolean swipeDirection, lastSwipeDirection;
    /**
     * Filled by the day-schedule response and then extended by the week-schedule response before
     * being passed to the time screen.
     */
    private ArrayList<DaySchedul> daySchedules;         //时间段
    private TextView dayText, orderNumText, monthText, prevText, nextText;
    private LinearLayout noItemLayout, orderItemLayout, timeBarLayout, orderLayout;
    private RelativeLayout contentLayout, picLayout;
    private ViewPager calendarPager;
    private CalendarScrollView scrollView;
    private ImageView monthImage;
    private View orderRestView;

    /**
     * Parsed once in initCalendar from the session string; its id is sent with every schedule and
     * appointment request.
     */
    private DentistResponse dentist;
    /**
     * scrollY is the committed vertical offset of scrollView, updated on ACTION_UP and by each
     * animation frame; viewportHeight is written only through setViewportHeight; waitSureCount is
     * the size of waitSureAppoints shown in the day header.
     */
    private int viewportHeight, scrollY, waitSureCount;
    private TimeBarCtrl timeBarCtrl;
    // 日历控制
    private CalendarCtrl calendarCtrl;
    // 预约基本数据
    private List<Appoint> waitSureAppoints;
    /**
     * Replaced by every APPOINT_DAY response; list rows and action-sheet positions index into this
     * list.
     */
    private List<Appoint> dayAppoints;
    // 预约排班缓存数据
    private final HashMap<String, JSONObject> scheduleCache = new HashMap<>();

    private CalendarMonthPagerAdapter monthAdapter;
    private CalendarWeekPagerAdapter weekAdapter;
    /**
     * The pager adapter must match this value: monthAdapter with month indexes in mode 0,
     * weekAdapter with week indexes in mode 1.
     */
    private int viewMode;                  // 布局模式（0 月，1 周）
    /**
     * Any value of 0 or less counts as not pressed, so the first event of every gesture
     * initialises the drag in onTouch.
     */
    private float touchDownY = -1;         // 按下时的触屏位置，-1 表示未按下
    /**
     * Set to true before each worker thread starts; animateScroll sets it back to false when a
     * collapse or expand ends.
     */
    private boolean loading;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new CalendarHandler(this);

    // 供外部回调类访问的方法
    public static int setViewportHeight(CalendarFragment fragment, int viewportHeight) {
        fragment.viewportHeight = viewportHeight;
        return viewportHeight;
    }

    public static RelativeLayout getContentLayout(CalendarFragment fragment) {
        return fragment.contentLayout;
    }

    public static void refreshPageBackgroundOf(CalendarFragment fragment, int position, int mode, MonthInfo month) {
        fragment.refreshPageBackground(position, mode, month);
    }

    public static void animateScrollOf(CalendarFragment fragment, Message msg) {
        fragment.animateScroll(msg);
    }

    public static void openAppointMenuOf(CalendarFragment fragment, Appoint appoint, int position) {
        fragment.openAppointMenu(appoint, position);
    }

    public static void startWeekPageLoadOf(CalendarFragment fragment, MonthInfo month, int position) {
        fragment.startWeekPageLoad(month, position);
    }

    /**
     * Returns the live cache instance as a raw HashMap, so entries written through it are seen by
     * the adapters and the background drawing.
     */
    public static HashMap getScheduleCache(CalendarFragment fragment) {
        return fragment.scheduleCache;
    }

    public static boolean isLoading(CalendarFragment fragment) {
        return fragment.loading;
    }

    public static Handler getHandler(CalendarFragment fragment) {
        return fragment.handler;
    }

    public static LinearLayout getOrderItemLayout(CalendarFragment fragment) {
        return fragment.orderItemLayout;
    }

    public static int getViewportHeight(CalendarFragment fragment) {
        return fragment.viewportHeight;
    }

    public static TimeBarCtrl getTimeBarCtrl(CalendarFragment fragment) {
        return fragment.timeBarCtrl;
    }

    public static CalendarCtrl getCalendarCtrl(CalendarFragment fragment) {
        return fragment.calendarCtrl;
    }

    public static View getOrderRestView(CalendarFragment fragment) {
        return fragment.orderRestView;
    }

    public static int getViewMode(CalendarFragment fragment) {
        return fragment.viewMode;
    }

    public static ViewPager getCalendarPager(CalendarFragment fragment) {
        return fragment.calendarPager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.calendar_fragment;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        initViews(v);
        initCalendar();
    }

    private void initViews(View v) {
        View noItemView = View.inflate(getActivity(), R.layout.appoint_no_data, null);
        dayText = (TextView) noItemView.findViewById(R.id.dayTv);
        orderNumText = (TextView) noItemView.findViewById(R.id.orderNumTv);
        noItemLayout = (LinearLayout) noItemView.findViewById(R.id.noItemLl);
        orderItemLayout = (LinearLayout) v.findViewById(R.id.orderItemLl);
        contentLayout = (RelativeLayout) v.findViewById(R.id.contentRl);
        timeBarLayout = (LinearLayout) v.findViewById(R.id.timeBarLl);
        calendarPager = (ViewPager) v.findViewById(R.id.calendarVp);
        prevText = (TextView) v.findViewById(R.id.pTv);
        nextText = (TextView) v.findViewById(R.id.nTv);

        scrollView = (CalendarScrollView) v.findViewById(R.id.contentSv);
        picLayout = (RelativeLayout) v.findViewById(R.id.calendarPicRl);
        monthText = (TextView) v.findViewById(R.id.monthTv);
        monthImage = (ImageView) v.findViewById(R.id.monthIv);
        orderLayout = (LinearLayout) v.findViewById(R.id.orderLl);
        orderRestView = v.findViewById(R.id.orderRestView);

        // The no-data view is inserted at index 0 of orderItemLayout, which reserves index 1 for
        // the list built in renderAppointList.
        orderItemLayout.addView(noItemView, 0);

        // onClick handles all of these; orderNumTv sits inside noItemView and gets its listener in
        // updateDateHeader instead.
        ViewUtils.setListenser(this, v.findViewById(R.id.calendar_time), v.findViewById(R.id.calendar_create_appoint),
                prevText, nextText, v.findViewById(R.id.todayTv), v.findViewById(R.id.fourWeekLaterTv));
    }

    /**
     * Order matters: calendarCtrl must exist before the header and both adapters, and the month
     * adapter is attached first because viewMode starts at 0.
     */
    private void initCalendar() {
        String str = SessionStore.getDentistInfo(getActivity());
        // With an empty session string dentist stays null.
        if (!TextTools.isEmpty(str)) {
            dentist = JSON.parseObject(str, DentistResponse.class);
        }

        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new CalendarHeightListener(this));
        timeBarCtrl = new TimeBarCtrl(getActivity(), timeBarLayout, null, null);
        timeBarCtrl.setTimesByAppoints(dayAppoints);

        calendarCtrl = new CalendarCtrl(getActivity());
        // The header labels are filled for the middle page, which the pager opens on below.
        updateMonthHeader(calendarCtrl.getMidPosition());

        monthAdapter = new CalendarMonthPagerAdapter(getActivity(), calendarCtrl, scheduleCache, this);
        weekAdapter = new CalendarWeekPagerAdapter(getActivity(), calendarCtrl, scheduleCache, this);

        calendarPager.addOnPageChangeListener(this);
        calendarPager.setAdapter(monthAdapter);
        calendarPager.setCurrentItem(calendarCtrl.getMidPosition(), true);
        // The scroll view's touches go to onTouch, which drives the collapse and expand gesture.
        scrollView.setOnTouchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        loadWaitSureAppoints(dentist);
        int current = calendarPager.getCurrentItem();
        MonthInfo month;
        if (viewMode == 0) {
            month = calendarCtrl.getMonthInfo(current);
        } else {
            // In week mode the pager index is a week index, so the week's year and month are
            // converted to a month position first.
            CalendarCtrl.WeekInfo weekInfo = calendarCtrl.weekInfoArray.get(current);
            month = calendarCtrl.getMonthInfo(positionOf(weekInfo.y, weekInfo.m));
        }

        loadMonthSchedule(month, current, viewMode);
    }

    /**
     * Builds the first and last date of the month for the request; month is zero-based, so index 1
     * of year Y gives "Y-02-01" up to "Y-02-" plus the day count from DateUtils. The listener
     * receives month, position and mode so the response can be tied to the page that asked.
     */
    private void loadMonthSchedule(MonthInfo month, int position, int mode) {
        String temp = month.getYear() + "-" + TextTools.getTwoNumStr(month.getMonth() + 1);
        if (getActivity() == null || getActivity().isFinishing()) return;
        String firstDay = temp + "-01";
        String lastDay = temp + "-" + DateUtils.getDaysInMonth(month.getYear(), month.getMonth());
        // Requests are sent only while getCurrentFragment() carries the tag "tag_1".
        if (getCurrentFragment().getTag().equals("tag_1")) {
            NetRequest.appointSchedul(getActivity(), dentist.getId(), firstDay, lastDay,
                    new CalendarMonthRequestListener(this, month, position, mode));
        }
    }

    /**
     * Redraws only when position is still the current item, so a response for a page the user has
     * left is ignored; the page view is found by a tag equal to its position.
     */
    private void refreshPageBackground(int position, int mode, MonthInfo month) {
        if (position == calendarPager.getCurrentItem()) {
            RelativeLayout root = (RelativeLayout) calendarPager.findViewWithTag(position);
            if (mode == 0) {
                if (root != null) {
                    drawMonthBackground(root, month);
                }
            } else {
                CalendarCtrl.WeekInfo weekInfo = calendarCtrl.weekInfoArray.get(position);
                if (root != null) {
                    drawWeekBackground(root, month, weekInfo.row);
                }
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onResume();
        }
    }

    /**
     * swipeDir true (finger moved up) sends message id 0 to collapse to week, false sends id 1 to
     * expand to month.
     */
    private void loadPageInBackground(MonthInfo month, int position, boolean swipeDir) {
        // 0：收起到周视图，1：展开为月视图
        int msgId = swipeDir ? 0 : 1;

        loading = true;
        Thread thread = new Thread(new CalendarMessageSender(this, msgId, month, position));
        thread.start();
    }

    /**
     * Each call advances one frame; scrollY carries the progress between frames, and H is the
     * height of one week row.
     */
    private void animateScroll(Message msg) {
        MonthInfo month = (MonthInfo) msg.obj;
        int position = msg.arg1;
        int H = calendarCtrl.getWeekViewH();
        int height = month.getRow() * H;
        // Collapse moves 30 pixels per frame up to showWeekY, where only the last row remains.
        // With H 100 and 5 rows showWeekY is 400; starting from 0 the fourteenth frame reaches
        // 420, is clamped to 400 and switches to week mode.
        if (msg.what == 0) {
            scrollY += 30;
            int showWeekY = (month.getRow() - 1) * H;
            if (scrollY > showWeekY) {
                scrollY = showWeekY;
                loading = false;
                scrollView.scrollTo(0, scrollY);
                switchToWeekMode(month, position);
            } else {
                setScrollAnimationFrame(H, month.getRow(), position);
            }
        } else if (msg.what == 1) {
            // Expand moves back 15 pixels per frame; h is capped at the full month height once
            // scrollY drops to 0 or below.
            scrollY -= 15;
            int h = height - scrollY;
            if (h > height) {
                h = height;
            }
            ViewUtils.setH(picLayout, h);
            int margin = h - height;
            // The top margin shifts the month image so the chosen row stays in view. With H 100, 5
            // rows, row 2 and scrollY 385: h is 115 and margin is (115 - 500) * 2 / 4, which
            // truncates to -192.
            margin = margin * position / (month.getRow() - 1);
            ViewUtils.setTopMargin(monthImage, margin);

            // The expansion ends only when the margin is 0 and picLayout's measured height already
            // equals the full height; until then scrolling continues.
            if (margin == 0 && h == picLayout.getHeight()) {
                loading = false;
                scrollY = 0;
                switchToMonthMode(month);
            } else {
                scrollView.scrollTo(0, scrollY);
            }
        }
    }

    /**
     * 设置动画帧界面
     */
    private void setScrollAnimationFrame(int H, int row, int position) {
        int height = row * H;
        int h = height - scrollY;
        int margin = h - height;
        margin = margin * position / (row - 1);
        ViewUtils.setH(picLayout, h);
        ViewUtils.setTopMargin(monthImage, margin);
        scrollView.scrollTo(0, scrollY);
    }

    /**
     * 切换周模式
     */
    private void switchToWeekMode(MonthInfo month, int position) {

        if (viewMode != 1) {
            viewMode = 1;
            int current = calendarCtrl.weekPositions.get(month.getYear() + "-" + month.getMonth()) + position;
            calendarPager.setAdapter(weekAdapter);
            calendarPager.setCurrentItem(current);
            ViewUtils.setH(calendarPager, calendarCtrl.getWeekViewH());
        }

        // Runs even when already in week mode; switchToMonthMode calls swapView with the same two
        // views.
        ViewUtils.swapView(picLayout, calendarPager);
    }

    /**
     * 切换成月模式
     */
    private void switchToMonthMode(MonthInfo month) {
        if (viewMode != 0) {
            viewMode = 0;
            int current = positionOf(month.getYear(), month.getMonth());
            calendarPager.setAdapter(monthAdapter);
            calendarPager.setCurrentItem(current);
            ViewUtils.setH(calendarPager, calendarCtrl.getWeekViewH() * month.getRow());
        }

        ViewUtils.swapView(picLayout, calendarPager);
    }

    /**
     * Fetches appointments for the clicked date; the response arrives in successObjListener under
     * APPOINT_DAY.
     */
    private void loadDaySchedule() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (getCurrentFragment().getTag().equals("tag_1")) {
            NetRequest.appointDay(getActivity(), dentist.getId(), calendarCtrl.clickYear, calendarCtrl.clickMonth,
                    calendarCtrl.clickDay, this);
        }
    }

    private void updateTimeBar(List<Appoint> appoints) {
        if (timeBarCtrl != null) {
            timeBarCtrl.setTimesByAppoints(appoints);
        }
    }

    /**
     * Created fresh for each inflated row and not kept afterwards; it only groups the view lookups
     * for that row.
     */
    class AppointViewHolder {
        private TextView timeText;
        private ImageView avatarImage;
        private TextView nameText, locationText, contentText, treatmentText;
        private AutoNextLineLinearlayout tagLayout;

        private AppointViewHolder() {
        }
    }

    /**
     * 拼接所有预约
     */
    private void renderAppointList(List<Appoint> appoints) {
        updateDateHeader();

        if (CollectionUtils.isEmpty(appoints)) {
            noItemLayout.setVisibility(View.VISIBLE);
            if (orderItemLayout.getChildCount() >= 2) {
                orderItemLayout.removeViewAt(1);
            }
        } else {
            noItemLayout.setVisibility(View.GONE);
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);

            // Iterates the dayAppoints field rather than the parameter; successObjListener passes
            // that same list in.
            for (int i = 0; i < CollectionUtils.size(dayAppoints); i++) {
                View v = getActivity().getLayoutInflater().inflate(R.layout.appoint_item, null, false);
                layout.addView(v);
                AppointViewHolder holder = new AppointViewHolder();
                holder.timeText = (TextView) v.findViewById(R.id.timeTv);
                holder.avatarImage = (ImageView) v.findViewById(R.id.avatarRiv);
                holder.nameText = (TextView) v.findViewById(R.id.nameTv);
                holder.locationText = (TextView) v.findViewById(R.id.locTv);
                holder.contentText = (TextView) v.findViewById(R.id.contentTv);
                holder.tagLayout = (AutoNextLineLinearlayout) v.findViewById(R.id.tag_layout);
                holder.treatmentText = (TextView) v.findViewById(R.id.treatment_document);

                final Appoint ap = dayAppoints.get(i);
                AppointUtils.initTagView(getActivity(), holder.tagLayout, ap);
                setText(holder.timeText, formatAppointTime(ap));
                GlideUtils.getInstance().loadRoundCornerImage(getActivity(), ap.getPatient().getHeadimgurl(),
                        holder.avatarImage, R.mipmap.default_avatar);
                setText(holder.nameText, ap.getPatient().getNickName());
                // The treatment-document link shows only when isAppointOrder is "1".
                if (ap.getIsAppointOrder().equals("1")) {
                    ViewUtils.viewVisible(holder.treatmentText);
                } else {
                    ViewUtils.viewGone(holder.treatmentText);
                }
                holder.treatmentText.setOnClickListener(new AppointDocumentClickListener(this, ap));
                // Without a hospital the location text is left as inflated.
                if (ap.getHospital() != null) {
                    setText(holder.locationText, ap.getHospital().getHosName());
                }

                setText(holder.contentText, AppointUtils.getAppointContent(ap.getAppointContentList()));
                final int position = i;
                // The row index is handed on so the action sheet can find the same entry in
                // dayAppoints.
                v.setOnClickListener(new AppointClickListener(this, ap, position));
            }

            // Removes the previous list before inserting the new one, so index 1 never holds two
            // lists.
            if (orderItemLayout.getChildCount() >= 2) {
                orderItemLayout.removeViewAt(1);
            }
            orderItemLayout.addView(layout, 1);
        }

        // A new layout listener is registered after each render.
        observeOrderListLayout();
    }

    private void openAppointMenu(Appoint appoint, int position) {
        DialogUtils2.showListDialog(getActivity(), this, "操作",
                AppointUtils.showMenu(appoint, position, true));
    }

    /**
     * Calendar.set takes the zero-based clickMonth directly, while the text adds 1; clickMonth 4
     * with day 9 reads as month 5, day 9 plus the weekday name.
     */
    private void updateDateHeader() {
        Calendar cl = Calendar.getInstance();
        cl.set(calendarCtrl.clickYear, calendarCtrl.clickMonth, calendarCtrl.clickDay);
        setText(dayText, (calendarCtrl.clickMonth + 1) + getString(R.string.month)
                + calendarCtrl.clickDay + getString(R.string.day) + DateUtils.getWeekName(cl));
        setText(orderNumText, String.format(getString(R.string.appoint_num), "您", waitSureCount));
        orderNumText.setOnClickListener(this);
    }

    /**
     * 格式化预约时间
     */
    private String formatAppointTime(Appoint appoint) {
        // Takes characters 11 to 15 of each timestamp, so both strings need at least 16
        // characters; a value whose slice is "09:30" paired with "10:00" gives "09:30~10:00".
        String start = appoint.getAppobeginTime().substring(11, 16);
        String end = appoint.getAppoendTime().substring(11, 16);
        return start + "~" + end;
    }

    @Override
    public void onItemClick(ActionSheetDialog actionSheetDialog, String context, String position, int menuTag) {

        actionSheetDialog.dismiss();
        switch (menuTag) {
            case 0:
                JumpUtils.jumpOrderDetail(getActivity(), dayAppoints.get(Integer.parseInt(position)));
                break;
            case 1:
                Appoint appoint = dayAppoints.get(Integer.parseInt(position));
                // For isPatappo 3, menu tag 1 behaves like tag 3 and opens the price page or the
                // treatment document depending on isAppointOrder; otherwise it opens the patient
                // detail.
                if (3 == appoint.getIsPatappo()) {
                    if (appoint.getIsAppointOrder().equals("0")) {
                        JumpUtils.morePlacePriceWebAct(getActivity(), appoint, appoint.getPatient().getId());
                    } else if (appoint.getIsAppointOrder().equals("1")) {
                        JumpUtils.treatmentDocumentWeb(getActivity(), appoint.getDentistId(), appoint.getId());
                    }
                } else {
                    JumpUtils.jumpPatientDetail(getActivity(), appoint.getPatient().getId());
                }
                break;
            case 2:
                JumpUtils.jumpCreatePatientXray(getActivity(), dayAppoints.get(Integer.parseInt(position)).
                        getPatient().getId(), dayAppoints.get(Integer.parseInt(position)));
                break;
            case 3:
                Appoint selected = dayAppoints.get(Integer.parseInt(position));
                if (selected.getIsAppointOrder().equals("0")) {
                    JumpUtils.morePlacePriceWebAct(getActivity(), selected, selected.getPatient().getId());
                } else if (selected.getIsAppointOrder().equals("1")) {
                    JumpUtils.treatmentDocumentWeb(getActivity(), selected.getDentistId(), selected.getId());
                }
                break;
        }
    }

    private void observeOrderListLayout() {
        orderItemLayout.getViewTreeObserver().addOnGlobalLayoutListener(new CalendarLayoutListener(this));
    }

    /**
     * 后台载入周数据
     */
    private void startWeekPageLoad(MonthInfo month, int position) {
        // loading is set before the worker thread starts.
        loading = true;
        Thread thread = new Thread(new CalendarMonthSender(this, month, position));
        thread.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clickView:
                onDateCellClick(v);
                break;
            case R.id.orderNumTv:
                JumpUtils.jumpWaitSureOrder(getActivity(), dentist, waitSureAppoints);
                break;
            case R.id.calendar_time:
                // Starts a two-step chain: the day-schedule response triggers the week-schedule
                // request, and only the week response opens the time screen.
                NetRequest.dentistDaySchedul(getActivity(), calendarCtrl.clickYear + "-" +
                        TextTools.getTwoNumStr(calendarCtrl.clickMonth + 1) + "-" +
                        TextTools.getTwoNumStr(calendarCtrl.clickDay), this);

                break;
            case R.id.calendar_create_appoint:
                // When isAfterToday is true for the selected date, only a toast is shown.
                boolean after = DateUtils.isAfterToday(calendarCtrl.clickYear, calendarCtrl.clickMonth, calendarCtrl.clickDay);
                if (after) {
                    showToast(getString(R.string.appoint_time_tips));
                } else {
                    JumpUtils.jumpToCreateReserve(getActivity(), dentist, calendarCtrl.clickYear, calendarCtrl.clickMonth, calendarCtrl.clickDay);
                }
                break;

            case R.id.pTv:   // 点击上一月或者上一周
                if (calendarPager == null)
                    break;
                int current = calendarPager.getCurrentItem();
                // In week mode "previous" jumps to the week holding day 1 of the previous month,
                // wrapping January to December of the year before.
                if (current > 0) {
                    if (viewMode == 0) {
                        calendarPager.setCurrentItem(current - 1);
                    } else {
                        CalendarCtrl.WeekInfo weekInfo = calendarCtrl.weekInfoArray.get(current);
                        if (weekInfo.m == 0) {
                            calendarPager.setCurrentItem(calendarCtrl.getWeekPosition(weekInfo.y - 1, 11, 1));
                        } else {
                            calendarPager.setCurrentItem(calendarCtrl.getWeekPosition(weekInfo.y, weekInfo.m - 1, 1));
                        }
                    }
                }
                break;
            case R.id.todayTv: // 返回今天
                Calendar currentMonth = Calendar.getInstance();
                calendarCtrl.clickYear = DateUtils.getYear(currentMonth);
                calendarCtrl.clickMonth = DateUtils.getMonth(currentMonth);
                calendarCtrl.clickDay = DateUtils.getDayOfMonth(currentMonth);

                refreshToSelectedDate();
                break;
            case R.id.nTv:   // 点击下一月或者下一周
                if (calendarPager == null)
                    break;
                int count = calendarPager.getCurrentItem();
                // Month pages stop at index 119, the same bound updateMonthHeader uses; week pages
                // stop at weekCount - 1.
                if (viewMode == 0 && count < 119) {
                    calendarPager.setCurrentItem(count + 1);
                } else if (viewMode == 1 && count < calendarCtrl.weekCount - 1) {
                    CalendarCtrl.WeekInfo weekInfo = calendarCtrl.weekInfoArray.get(count);
                    if (weekInfo.m == 11) {
                        calendarPager.setCurrentItem(calendarCtrl.getWeekPosition(weekInfo.y + 1, 0, 1));
                    } else {
                        calendarPager.setCurrentItem(calendarCtrl.getWeekPosition(weekInfo.y, weekInfo.m + 1, 1));
                    }
                }
                break;
            case R.id.fourWeekLaterTv:
                Calendar fourMonthLater = Calendar.getInstance();
                fourMonthLater.set(calendarCtrl.clickYear, calendarCtrl.clickMonth, calendarCtrl.clickDay);
                // Adding 4 to WEEK_OF_MONTH moves the date 28 days ahead, rolling over month and
                // year, so day 10 of a 31-day month becomes day 7 of the next.
                fourMonthLater.add(Calendar.WEEK_OF_MONTH, 4);
                calendarCtrl.clickYear = DateUtils.getYear(fourMonthLater);
                calendarCtrl.clickMonth = DateUtils.getMonth(fourMonthLater);
                calendarCtrl.clickDay = DateUtils.getDayOfMonth(fourMonthLater);

                refreshToSelectedDate();
                break;

        }
    }

    private void onDateCellClick(View v) {
        // Each date cell carries its year, zero-based month and day as a YMD tag.
        CalendarCtrl.YMD date = (CalendarCtrl.YMD) v.getTag();
        calendarCtrl.clickYear = date.y;
        calendarCtrl.clickMonth = date.m;
        calendarCtrl.clickDay = date.d;

        refreshToSelectedDate();
    }

    /**
     * Moves the pager to the page holding the clicked date and reloads that day's appointments.
     */
    private void refreshToSelectedDate() {
        int position = positionOf(calendarCtrl.clickYear, calendarCtrl.clickMonth);
        MonthInfo month = calendarCtrl.getMonthInfo(position);
        if (viewMode == 1) {
            position = calendarCtrl.getWeekPosition(calendarCtrl.clickYear, calendarCtrl.clickMonth, calendarCtrl.clickDay);
        }
        // setCurrentItem on the page already shown does not fire onPageSelected, so the month
        // schedule is requested directly in that case.
        if (calendarPager.getCurrentItem() == position) {
            loadMonthSchedule(month, position, viewMode);
        } else {
            calendarPager.setCurrentItem(position);
        }
        loadDaySchedule();
    }

    private void loadWaitSureAppoints(DentistResponse dentist) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (getCurrentFragment().getTag().equals("tag_1")) {
            NetRequest.waitSureAppoint(getActivity(), dentist.getId(), this);
        }
    }

    /**
     * Draws the cached schedule for the month into the page background at screen width by rows
     * times the week row height.
     */
    private void drawMonthBackground(RelativeLayout root, MonthInfo month) {
        ImageView monthIv = (ImageView) root.findViewById(R.id.monthBgIv);
        if (monthIv != null) {
            Bitmap bitmap = calendarCtrl.getBitmapMonth(month, scheduleCache.get(month.getYear() + "-" + month.getMonth()));
            ViewUtils.setWH(monthIv, MobileUtils.getScreenWidth(getActivity()), month.getRow() * calendarCtrl.getWeekViewH());
            monthIv.setImageBitmap(bitmap);
        }
    }

    /**
     * Same as drawMonthBackground but for the single row of the week.
     */
    private void drawWeekBackground(RelativeLayout root, MonthInfo month, int row) {
        ImageView weekIv = (ImageView) root.findViewById(R.id.weekBgIv);
        if (weekIv != null) {
            Bitmap bitmap = calendarCtrl.getBitmapWeek(month, row, scheduleCache.get(month.getYear() + "-" + month.getMonth()));
            weekIv.setImageBitmap(bitmap);
            ViewUtils.setWH(weekIv, MobileUtils.getScreenWidth(getActivity()), calendarCtrl.getWeekViewH());
        }
    }

    /**
     * 根据年月计算月视图中的 position
     */
    private int positionOf(int year, int month) {
        // Counts months away from the middle page; with midPosition 60 and initMonth 5, month 7 of
        // the year before initYear gives 60 - 12 + 7 - 5 = 50.
        return calendarCtrl.midPosition - (calendarCtrl.initYear - year) * 12 + month - calendarCtrl.initMonth;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                case 11:
                    loadDaySchedule();
                    break;

            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Labels the arrows with neighbouring month numbers, wrapping at the year ends.
     */
    private void updateMonthHeader(int position) {

        CalendarCtrl.YM currentMonth = calendarCtrl.getYM(position);
        int month = currentMonth.m;
        String tag = getString(R.string.month);
        setText(monthText, currentMonth.y + getString(R.string.year) + (month + 1) + tag);
        // month is zero-based: January (0) shows 12 and 2, December (11) shows 11 and 1, and month
        // 4 shows 4 and 6.
        switch (month) {
            case 0:
                setText(prevText, (month + 12) + tag);
                setText(nextText, (month + 2) + tag);
                break;
            case 11:
                setText(prevText, month + tag);
                setText(nextText, (month - 10) + tag);
                break;
            default:
                setText(prevText, month + tag);
                setText(nextText, (month + 2) + tag);
                break;
        }
        // At the first and last month page the two arrows are passed to swapView in opposite
        // orders; between them both stay visible.
        if (position <= 0) {
            ViewUtils.swapView(prevText, nextText);
        } else if (position >= 119) {
            ViewUtils.swapView(nextText, prevText);
        } else {
            showViews(new View[]{prevText, nextText});
        }
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        // The pending-appointment count is set before loadDaySchedule so the header drawn with the
        // day list shows it.
        if (NetRequest.WAIT_SURE_APPOINT.equals(tag)) {
            waitSureAppoints = JSON.parseArray(response.returndata, Appoint.class);
            waitSureCount = CollectionUtils.size(waitSureAppoints);
            loadDaySchedule();
        } else if (NetRequest.APPOINT_DAY.equals(tag)) {
            dayAppoints = JSON.parseArray(response.returndata, Appoint.class);
            updateTimeBar(dayAppoints);
            renderAppointList(dayAppoints);
        } else if (NetRequest.DENTIST_DAY_SCHEDUL.equals(tag)) {
            DaySchedul day = JSON.parseObject(response.returndata, DaySchedul.class);
            daySchedules = new ArrayList<>();
            daySchedules.add(day);
            // The week request is issued only here, so daySchedules already exists when its
            // response arrives.
            NetRequest.dentistWeekSchedul(getActivity(), this);
        } else if (NetRequest.DENTIST_WEEK_SCHEDUL.equals(tag)) {
            List<DaySchedul> days = JSON.parseArray(response.returndata, DaySchedul.class);
            daySchedules.addAll(days);
            JumpUtils.jumpCalendarTime(getActivity(), calendarCtrl.clickYear, calendarCtrl.clickMonth,
                    calendarCtrl.clickDay, daySchedules);
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String tag, String message) {

    }

    @Override
    public void onPageSelected(int position) {


        MonthInfo month;

        int height;
        if (viewMode == 0) {
            month = calendarCtrl.getMonthInfo(position);
            height = month.getRow() * calendarCtrl.getWeekViewH();
            ViewUtils.setH(calendarPager, height);
            ViewUtils.setTopMargin(timeBarLayout, height);
            updateMonthHeader(position);
        } else {
            CalendarCtrl.WeekInfo weekInfo = calendarCtrl.weekInfoArray.get(position);
            int monthPosition = positionOf(weekInfo.y, weekInfo.m);
            updateMonthHeader(monthPosition);
            month = calendarCtrl.getMonthInfo(monthPosition);
        }
        loadMonthSchedule(month, position, viewMode);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        MonthInfo month;
        int row;
        float y = event.getRawY();
        if (viewMode == 0) {
            month = calendarCtrl.getMonthInfo(calendarPager.getCurrentItem());
            row = calendarCtrl.getWeekInRow(month);
        } else {
            CalendarCtrl.WeekInfo weekInfo = calendarCtrl.weekInfoArray.get(calendarPager.getCurrentItem());
            month = calendarCtrl.getMonthInfo(positionOf(weekInfo.y, weekInfo.m));
            row = weekInfo.row;
        }
        int height = month.getRow() * calendarCtrl.getWeekViewH();

        // Sets up the drag on the first event of a gesture, whatever its action.
        if (touchDownY <= 0) {
            if (viewMode == 1) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) timeBarLayout.getLayoutParams();
                int topMargin = params.topMargin;
                // In week mode the time bar is moved below the full month height and scrollY grows
                // by the same amount, so the content keeps its screen position; a margin of 400
                // against a height of 500 adds 100.
                if (height != topMargin) {
                    params.topMargin = height;
                    timeBarLayout.setLayoutParams(params);

                    scrollY += height - topMargin;
                    scrollView.scrollTo(0, scrollY);
                }
            } else {
                // In month mode the image is shifted around row 0 during the drag.
                row = 0;
            }
            Bitmap bitmap = calendarCtrl.getBitmapMonth(month, scheduleCache.get(month.getYear() + "-" + month.getMonth()));
            ViewUtils.setWH(monthImage, MobileUtils.getScreenWidth(getActivity()), height);
            monthImage.setImageBitmap(bitmap);

            touchDownY = y;
            downY = y;
            lastY = y;
            swipeDirection = null;
            lastSwipeDirection = null;
            // Called with the pager first here; the mode switches call swapView with picLayout
            // first.
            ViewUtils.swapView(calendarPager, picLayout);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Positive move means the finger went up from the touch-down point.
            float move = touchDownY - y;
            scrollView.scrollTo(0, (int) (scrollY + move));
            int h = (int) (height - scrollY - move);
            int hmin = calendarCtrl.getWeekViewH();
            int hmax = height;
            int hrow = month.getRow();
            if (h < hmin) {
                h = hmin;
            } else if (h > hmax) {
                h = hmax;
            }
            ViewUtils.setH(picLayout, h);
            // The margin keeps row `row` visible as the window shrinks. With H 100, 5 rows, row 3
            // and an upward move of 200 from scrollY 0: h is 300 and the margin is -200 * 3 / 4 =
            // -150.
            int mhr = h - hmin * hrow;
            int mhht = mhr * row / (hrow - 1);
            ViewUtils.setTopMargin(monthImage, mhht);

            Boolean direction = null;
            float dir = lastY - y;
            // Moves with no change in y leave lastY and the directions untouched.
            if (dir > 0) {
                direction = true;
            } else if (dir < 0) {
                direction = false;
            }
            if (direction != null) {
                if (lastSwipeDirection != null) {
                    if (direction != lastSwipeDirection) {
                        if (swipeDirection == null) {
                            swipeDirection = lastSwipeDirection;
                        } else {
                            // After the first reversal, a later reversal replaces swipeDirection
                            // only when lastY exceeds downY by more than 20 pixels.
                            if ((lastY - downY) > 20) {
                                swipeDirection = lastSwipeDirection;
                            }
                        }
                        downY = lastY;
                    }
                } else {
                    if (swipeDirection == null) {
                        swipeDirection = direction;
                    }
                }
                lastSwipeDirection = direction;
                lastY = y;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            // Commits the drag distance into scrollY before choosing the end state.
            scrollY = (int) (touchDownY - y + scrollY);
            if (scrollY < 0) {
                scrollY = 0;
                scrollView.scrollTo(0, scrollY);
                switchToMonthMode(month);
            } else if (scrollY + (viewportHeight) > height + timeBarCtrl.getH() + orderLayout.getHeight()) {
                scrollY = height + timeBarCtrl.getH() + orderLayout.getHeight() - viewportHeight;
                scrollView.scrollTo(0, scrollY);
                switchToWeekMode(month, row);
            } else if (scrollY > height - calendarCtrl.getWeekViewH()) {
                scrollView.scrollTo(0, scrollY);
                switchToWeekMode(month, row);
            } else {
                // A touch with no detected movement keeps the current mode: week mode collapses
                // again, month mode expands.
                if (swipeDirection == null) {
                    swipeDirection = viewMode == 1;
                }
                loadPageInBackground(month, row, swipeDirection);
            }
            // Resetting to -1 makes the next event start a new gesture.
            touchDownY = -1;
        }
        return true;
    }
}

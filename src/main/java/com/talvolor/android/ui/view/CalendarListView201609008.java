/*
 * A ListView whose first header row holds a calendar layout that follows vertical drags, then
 * settles with a Scroller animation. It reports the calendar's visible height, floored at singleH,
 * to OnCalendarHightChangeListener. Each move is recorded as up or down in isUps, and on release
 * those directions decide whether the calendar collapses to singleH or opens to defaultHeaderH.
 * Pulling down at the top grows the header, and past defaultHeaderH it keeps stretching at a
 * damped rate, which the release animation takes back. isAutoScroll blocks touch input while an
 * animation runs, and initH must set a nonzero defaultHeaderH first, since every duration divides
 * by it.
 */
package com.talvolor.android.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.talvolor.android.R;
import com.torvenex.developtools.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

@SuppressLint("NewApi")
public class CalendarListView201609008 extends ListView implements AbsListView.OnScrollListener {


    /**
     * Calendar container inside the header; its layout height is what this view reads and
     * rewrites.
     */
    private RelativeLayout headerRl;
    /**
     * Root of the inflated header; getTop() plus the header height is the visible calendar height.
     */
    private View inflate;
    private float mLastY;
    private boolean isUp;
    /**
     * Full calendar height set by initH; opening animations end here.
     */
    private int defaultHeaderH;
    private Scroller mScroller;
    /**
     * True from startScroll until computeScroll sees the Scroller finish; touch events are
     * swallowed meanwhile.
     */
    private boolean isAutoScroll;
    private int startCalendarH;
    private int changeH;
    /**
     * Duration scaled by changeH as a share of defaultHeaderH, 600 ms for a full-height change;
     * static and shared by all instances, but recomputed before each startScroll.
     */
    private static int SCROLL_DURATION = 600;
    private Thread scrollerThread;
    /**
     * Collapsed calendar height; reported heights never go below it.
     */
    private int singleH;
    private int startHeaderH;
    /**
     * Set on fling and cleared on idle; the fling thread posts only while it is set.
     */
    private boolean isRun;

    private void logI(String string) {
        LogUtil.i(string);
    }

    private OnCalendarHightChangeListener calendarHightChangeListener;

    public interface OnCalendarHightChangeListener {
        public void onChange(int h);
    }

    public void setCalendarHightChangeListener(
            OnCalendarHightChangeListener calendarHightChangeListener) {
        this.calendarHightChangeListener = calendarHightChangeListener;
    }

    public CalendarListView201609008(Context context) {
        super(context);
        initWithContext(context);
    }

    public CalendarListView201609008(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    public CalendarListView201609008(Context context, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWithContext(context);
    }

    public CalendarListView201609008(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    /**
     * Hands the height in msg.what to the listener on the Looper thread this Handler was created
     * on.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setCalendarHeight(msg.what);
        }
    };

    /**
     * Adds lv_header as the list's header, so list position 0 is the calendar.
     */
    private void initWithContext(Context context) {
        setOnScrollListener(this);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        inflate = inflate(context, R.layout.lv_header, null);
        headerRl = (RelativeLayout) inflate.findViewById(R.id.headerRl);
        addHeaderView(inflate);
    }

    /**
     * Direction of each nonzero move in the current gesture, oldest first, true meaning upward;
     * cleared on ACTION_DOWN.
     */
    private List<Boolean> isUps = new ArrayList<>();

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // During an animation the gesture is consumed and never reaches ListView.
        if (isAutoScroll) {
            return true;
        }

        logI("=========================================");
        // Read once per event; the downward branch changes this local and writes it back.
        int headerHight = headerRl.getLayoutParams().height;
        float deltaY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isUps.clear();
                mLastY = ev.getRawY();
                logI("down mLastY:" + mLastY);
                break;
            case MotionEvent.ACTION_MOVE:
                deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                logI("move mLastY1:" + mLastY);
                logI("move deltaY:" + deltaY);
                updateIsUp(deltaY);
                // A negative delta is an upward move; the header is not resized, ListView scrolls
                // it, and only the visible height is reported.
                if (deltaY < 0) {
                    // 上滑
                    isUps.add(true);
                    if (getFirstVisiblePosition() == 0) {
                        // 当前可见的是日历
                        if (inflate.getTop() + headerHight > singleH) {
                            // 日历超过界限
                            setCalendarHeight(inflate.getTop() + headerHight);
                        } else {
                            setCalendarHeight(singleH);
                        }
                    }
                } else if (deltaY > 0) {
                    // 下滑
                    isUps.add(false);
                    if (getFirstVisiblePosition() == 0) {
                        // Below full height and fully in view, the header grows by the whole
                        // delta, truncated to int.
                        if (inflate.getTop() == 0 && headerHight < defaultHeaderH) {
                            // 日历未滑出
                            headerHight += deltaY;
                        }
                        if (headerHight >= defaultHeaderH) {
                            // Past full height it stretches at 1/1.8 of the finger's travel. A
                            // move that crosses the limit gets both: header 595 with delta 9
                            // becomes 604, then 609.
                            headerHight += deltaY / 1.8f;
                        }
                        setHeaderHight(headerHight);

                        // Example: top -50 with header 400 reports 350; with singleH 100, top -350
                        // reports 100.
                        if (inflate.getTop() + headerHight > singleH) {
                            setCalendarHeight(inflate.getTop() + headerHight);
                        } else {
                            setCalendarHeight(singleH);
                        }
                    }
                    logI("down top:" + inflate.getTop());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // Every action other than down or move, including multi-touch pointer actions, is
            // handled as the end of the gesture.
            default:
                // 从最近的滑动往前找，取第一个连续出现4次的方向
                boolean isLastUp = false;
                // isLastUp starts false, so a release this check skips is handled as downward.
                if (CollectionUtils.isNotBlank(isUps)) {
                    isLastUp = isUps.get(isUps.size() - 1);
                    int num = 0;
                    for (int i = isUps.size() - 1; i >= 0; i--) {
                        Boolean b = isUps.get(i);
                        if (b.equals(isLastUp)) {
                            num++;
                        } else {
                            isLastUp = b;
                            num = 1;
                        }
                        // Example, oldest first: [up, up, up, up, down, down] resets at the first
                        // up and reaches four ups, so the release counts as upward. With no run of
                        // four the oldest run wins: [up, down, down] gives up.
                        if (num >= 4) {
                            break;
                        }
                    }
                }
                if (isLastUp) {
                    // 上滑
                    if (getFirstVisiblePosition() == 0) {
                        // 当前可见的是日历
                        if (inflate.getTop() + headerHight > singleH) {
                            // Collapse to singleH. Example: top 0, header 500, singleH 100,
                            // default 600 gives changeH 400 and 400 ms.
                            isAutoScroll = true;
                            startHeaderH = headerHight;
                            startCalendarH = inflate.getTop() + headerHight;
                            changeH = startCalendarH - singleH;
                            SCROLL_DURATION = 600 * changeH / defaultHeaderH;
                            mScroller.startScroll(0, 0, 0, changeH,
                                    SCROLL_DURATION);
                            invalidate();
                        } else {
                            setCalendarHeight(singleH);
                        }
                        // Consuming the release keeps ListView from finishing the gesture with its
                        // own fling or click.
                        return true;
                    }
                    // The header is not the first visible row, so the calendar is reported
                    // collapsed and ListView handles the release.
                    setCalendarHeight(singleH);
                } else {
                    // 下滑
                    if (getFirstVisiblePosition() == 0) {
                        // Returns to full height from either side: a header stretched to 660 at
                        // top 0 gives changeH 60 and 60 ms, shrinking back to 600.
                        isAutoScroll = true;
                        startHeaderH = headerHight;
                        startCalendarH = inflate.getTop() + headerHight;
                        changeH = startCalendarH - defaultHeaderH;
                        SCROLL_DURATION = 600 * (changeH > 0 ? changeH : -changeH)
                                / defaultHeaderH;
                        mScroller.startScroll(0, 0, 0, changeH,
                                SCROLL_DURATION);
                        invalidate();
                        // A release with no recorded moves still reaches ListView, so a tap works
                        // as a click.
                        if (CollectionUtils.isNotBlank(isUps)) {
                            return true;
                        }
                    }
                }

                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setCalendarHeight(int h) {
        if (calendarHightChangeListener != null) {
            calendarHightChangeListener.onChange(h);
        }
    }

    private void updateIsUp(float deltaY) {
        if (deltaY > 0) {
            if (isUp) {
                isUp = false;
            }
        } else if (deltaY < 0) {
            if (!isUp) {
                isUp = true;
            }
        }
    }

    public void setDefaultHeaderH(int defaultHeaderH) {
        this.defaultHeaderH = defaultHeaderH;
    }

    /**
     * 设置日历的高度
     */
    public void setHeaderHight(int height) {
        // This cast requires headerRl's parent in lv_header to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerRl.getLayoutParams();
        lp.height = height;
        headerRl.setLayoutParams(lp);
    }

    /**
     * Sets both the full and current header height; call it before any gesture so defaultHeaderH
     * is nonzero.
     */
    public void initH(int initH) {
        setDefaultHeaderH(initH);
        setHeaderHight(initH);

        logI("======initH:" + initH);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // On fling, a one-shot thread posts the visible height once, right after the fling begins,
        // via the handler.
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {

            scrollerThread = new Thread(new Runnable() {

                @Override
                public void run() {

                    if (isRun) {
                        int headerHight = headerRl.getLayoutParams().height;
                        if (inflate.getTop() + headerHight > singleH) {
                            handler.sendEmptyMessage(inflate.getTop() + headerHight);
                        } else {
                            handler.sendEmptyMessage(singleH);
                        }
                    }

                }
            });
            isRun = true;
            scrollerThread.start();
        } else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            isRun = false;

            if (scrollerThread != null) {
                // Dropping the reference does not stop a thread that is already running.
                scrollerThread = null;
            }

            int headerHight = headerRl.getLayoutParams().height;

            startCalendarH = inflate.getTop() + headerHight;
            // Only a calendar strictly between singleH and defaultHeaderH is animated back to full
            // height. Example: default 600, single 100, visible 350 gives changeH -250 and 250 ms.
            if (startCalendarH < defaultHeaderH && startCalendarH > singleH) {
                isAutoScroll = true;
                startHeaderH = headerHight;
                changeH = startCalendarH - defaultHeaderH;
                SCROLL_DURATION = 600 * (changeH > 0 ? changeH : -changeH) / defaultHeaderH;

                mScroller.startScroll(0, 0, 0, changeH, SCROLL_DURATION);
                invalidate();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    public void setSingleH(int singleH) {
        this.singleH = singleH;
    }

    @Override
    public void computeScroll() {

        // Each frame applies the offset to both header height and reported height, then requests
        // another frame.
        if (mScroller.computeScrollOffset()) {
            logI("============mScroller.getCurrY():" + mScroller.getCurrY());
            setHeaderHight(startHeaderH - mScroller.getCurrY());
            setCalendarHeight(startCalendarH - mScroller.getCurrY());

            postInvalidate();

            if (mScroller.isFinished()) {
                isAutoScroll = false;
            }
        }
        super.computeScroll();
    }

    /**
     * Animates to defaultHeaderH from the current state, without checking which row is first
     * visible.
     */
    public void changeH() {
        int headerHight = headerRl.getLayoutParams().height;
        isAutoScroll = true;
        startHeaderH = headerHight;
        startCalendarH = inflate.getTop() + headerHight;
        changeH = startCalendarH - defaultHeaderH;
        SCROLL_DURATION = 600 * (changeH > 0 ? changeH : -changeH)
                / defaultHeaderH;
        mScroller.startScroll(0, 0, 0, changeH, SCROLL_DURATION);
        invalidate();
    }

}

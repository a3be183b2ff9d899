/*
 * A ListView whose first header row holds a calendar layout (headerRl) whose height follows
 * vertical drags and then settles with an animation. onTouchEvent turns each move into a delta.
 * Pulling down at the top grows the header up to defaultHeaderH. Every move reports the calendar's
 * visible height, never below singleH, through OnCalendarHightChangeListener. On release, on
 * scroll-idle, or through changeH(), a Scroller animates toward singleH or defaultHeaderH, and
 * computeScroll applies each step to both the header height and the listener. initH must set a
 * nonzero defaultHeaderH before any animation, since every duration divides by it.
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

import org.xutils.common.util.LogUtil;

@SuppressLint("NewApi")
public class CalendarListView extends ListView implements AbsListView.OnScrollListener {


    /**
     * Calendar container inside the header; its layout height is the value this view reads and
     * rewrites.
     */
    private RelativeLayout headerRl;
    /**
     * Root of the inflated header; its getTop() goes negative as the list scrolls it off, so
     * getTop() plus the header height gives the visible calendar height.
     */
    private View inflate;
    /**
     * Raw screen Y of the previous touch event, used to compute the per-move delta.
     */
    private float mLastY;
    /**
     * Direction of the most recent nonzero move. It is not reset on ACTION_DOWN, so a release
     * without movement reuses the previous gesture's direction.
     */
    private boolean isUp;
    /**
     * Whether the current gesture moved at all; a release with no movement is passed on to
     * ListView so a tap still works.
     */
    private boolean isMoved;
    /**
     * Full calendar height set by initH; animations toward the open state end here.
     */
    private int defaultHeaderH;
    private Scroller mScroller;
    /**
     * True from startScroll until computeScroll sees the Scroller finish; touch events are
     * swallowed meanwhile.
     */
    private boolean isAutoScroll;
    /**
     * Visible calendar height when the animation started; computeScroll subtracts the Scroller's
     * offset from it each frame.
     */
    private int startCalendarH;
    /**
     * Signed distance of the current animation: positive shrinks the calendar, negative grows it.
     */
    private int changeH;
    /**
     * Animation length scaled by changeH as a share of defaultHeaderH, so a full-height change
     * takes 600 ms. Being static, all instances share it, and each use recomputes it just before
     * startScroll.
     */
    private static int SCROLL_DURATION = 600;
    private Thread scrollerThread;
    /**
     * Collapsed calendar height; reported heights are floored at this value.
     */
    private int singleH;
    private int startHeaderH;
    /**
     * Set when a fling starts and cleared on idle; the fling thread checks it before posting.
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

    public CalendarListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public CalendarListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    public CalendarListView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWithContext(context);
    }

    public CalendarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    /**
     * Passes the height carried in msg.what to the listener on the Looper thread this Handler was
     * created on, so the fling thread never calls the listener itself.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setCalendarHeight(msg.what);
        }
    };

    /**
     * Adds the inflated lv_header as the list's header, so list position 0 is the calendar, and
     * registers this view as its own scroll listener.
     */
    private void initWithContext(Context context) {
        setOnScrollListener(this);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        inflate = inflate(context, R.layout.lv_header, null);
        headerRl = (RelativeLayout) inflate.findViewById(R.id.headerRl);
        addHeaderView(inflate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // While an animation runs, the whole gesture is consumed without reaching ListView.
        if (isAutoScroll) {
            return true;
        }

        logI("=========================================");
        // Read once per event; the downward-move branch changes this local and writes it back
        // through setHeaderHight.
        int headerHight = headerRl.getLayoutParams().height;
        float deltaY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                isMoved = false;
                logI("down mLastY:" + mLastY);
                break;
            case MotionEvent.ACTION_MOVE:
                deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                logI("move mLastY1:" + mLastY);
                logI("move deltaY:" + deltaY);
                updateIsUp(deltaY);
                if (deltaY != 0) {
                    isMoved = true;
                }
                // Upward drag: the header is not resized here; ListView scrolls it off, and the
                // listener gets the remaining visible height.
                if (deltaY < 0) {
                    // 上滑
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
                    if (getFirstVisiblePosition() == 0) {
                        // The drag grows the header only while it is fully in view and below full
                        // height. The float delta is truncated when added to the int: header 300
                        // plus 12.7 gives 312.
                        if (inflate.getTop() == 0 && headerHight < defaultHeaderH) {
                            // 日历未滑出
                            headerHight += deltaY;
                        }
                        // Clamps to the full height, so pulling further down has no effect on the
                        // size.
                        if (headerHight >= defaultHeaderH) {
                            headerHight = defaultHeaderH;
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
            default:
                // Every action other than down or move, including multi-touch pointer actions,
                // runs the release handling.
                if (isUp) {
                    // 上滑
                    if (getFirstVisiblePosition() == 0) {
                        // 当前可见的是日历
                        if (inflate.getTop() + headerHight > singleH) {
                            // Collapse to singleH. Example: top 0, header 500, singleH 100,
                            // defaultHeaderH 600 gives changeH 400 and a duration of 600*400/600 =
                            // 400 ms.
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
                        // After a move, returning true keeps ListView from starting its own scroll
                        // or fling on release; a tap still reaches ListView as a click.
                        return isMoved || super.onTouchEvent(ev);
                    }
                    // The header is no longer the first visible row, so the calendar is reported
                    // collapsed and ListView handles the release.
                    setCalendarHeight(singleH);
                } else {
                    // 下滑
                    if (getFirstVisiblePosition() == 0) {
                        // Downward release at the top animates to full height. Example: header
                        // 300, top 0, default 600 gives changeH -300 and 300 ms; startHeaderH -
                        // currY then climbs from 300 to 600.
                        isAutoScroll = true;
                        startHeaderH = headerHight;
                        startCalendarH = inflate.getTop() + headerHight;
                        changeH = startCalendarH - defaultHeaderH;
                        SCROLL_DURATION = 600 * (changeH > 0 ? changeH : -changeH)
                                / defaultHeaderH;
                        mScroller.startScroll(0, 0, 0, changeH,
                                SCROLL_DURATION);
                        invalidate();
                        return isMoved || super.onTouchEvent(ev);
                    }
                }

                break;
        }
        // Moves, and releases not taken above, go to ListView for its normal scrolling.
        return super.onTouchEvent(ev);
    }

    /**
     * The listener is optional; with none set, heights are dropped.
     */
    private void setCalendarHeight(int h) {
        if (calendarHightChangeListener != null) {
            calendarHightChangeListener.onChange(h);
        }
    }

    /**
     * A zero delta leaves the recorded direction unchanged.
     */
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
     * Sets both the full height and the current header height. It is needed before any drag or
     * animation so that defaultHeaderH is nonzero.
     */
    public void initH(int initH) {
        setDefaultHeaderH(initH);
        setHeaderHight(initH);

        logI("======initH:" + initH);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // On fling, a one-shot thread waits 50 ms, then posts the visible calendar height once
        // through the handler; it does not follow the fling after that.
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {

            scrollerThread = new Thread(new Runnable() {

                @Override
                public void run() {

                    if (isRun) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Reads the header's layout height and position after the wait, off the UI
                        // thread, and hands only the result to the handler.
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
            // A calendar left strictly between singleH and defaultHeaderH animates back to full
            // height; one at either limit is left alone. Example: default 600, single 100, visible
            // 350 gives changeH -250 and 250 ms.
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

        // Each frame applies the Scroller's offset to both the header height and the reported
        // height, then requests another frame.
        if (mScroller.computeScrollOffset()) {
            logI("============mScroller.getCurrY():" + mScroller.getCurrY());
            setHeaderHight(startHeaderH - mScroller.getCurrY());
            setCalendarHeight(startCalendarH - mScroller.getCurrY());

            postInvalidate();

            // Touch input is accepted again once the Scroller has finished.
            if (mScroller.isFinished()) {
                isAutoScroll = false;
            }
        }
        super.computeScroll();
    }

    /**
     * Animates the calendar to defaultHeaderH from its current state, the same as a downward
     * release at the top, but without checking which row is first visible.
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

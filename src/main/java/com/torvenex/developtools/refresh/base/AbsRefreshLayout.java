/*
 * FrameLayout that wraps one scrollable content view. The user drags it down at its top edge to
 * refresh, or up at its bottom edge to load more. onInterceptTouchEvent takes over a gesture once
 * it passes the touch slop in a pullable direction. onTouchEvent then moves the content by half
 * the finger distance and, on release past 60dp, holds it there and calls the listener. While work
 * runs no new pull starts, until the caller invokes onLoadFinished or onLoadAll. Subclasses supply
 * the status texts.
 */
package com.torvenex.developtools.refresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 刷新布局: 包住一个可滚动的内容控件; 内容在顶部时下拉刷新, 在底部时上拉加载.
 * 刷新或加载结束后调用 onLoadFinished(); 没有更多数据时调用 onLoadAll().
 */
public abstract class AbsRefreshLayout extends FrameLayout {

    /**
     * Only STATE_IDLE accepts new pulls.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private OnPullListener listener;
    private boolean pullRefreshEnable;
    private boolean pullLoadEnable;
    /**
     * Set by onLoadAll and cleared when a refresh starts; blocks pulling up in between.
     */
    private boolean loadAll;
    private int state = STATE_IDLE;

    private final int touchSlop;
    /**
     * 60dp in px: the release distance that starts work and the height of both status views, e.g.
     * 180 px at density 3.
     */
    private final int triggerDistance;
    private float downY;
    private boolean dragging;

    protected TextView headerView;
    protected TextView footerView;

    public AbsRefreshLayout(Context context) {
        this(context, null);
    }

    public AbsRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = createStateView(context, Gravity.TOP);
        footerView = createStateView(context, Gravity.BOTTOM);
    }

    private TextView createStateView(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Both status views start hidden and are shown only while dragging or working.
        view.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, triggerDistance, gravity);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated children, so they draw above the content and getContentView
        // still finds the content first. This runs only when the layout is inflated; a layout
        // built in code never attaches them.
        addView(headerView);
        addView(footerView);
    }

    public void setOnLoadingListener(OnPullListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /**
     * 本次刷新或加载结束
     */
    public void onLoadFinished() {
        state = STATE_IDLE;
        resetViews();
    }

    /**
     * 数据已全部加载, 不再上拉加载, 直到下次刷新
     */
    public void onLoadAll() {
        loadAll = true;
        onLoadFinished();
    }

    /**
     * ready is true once the pull has reached triggerDistance; refreshing is true while the
     * refresh runs.
     */
    protected abstract String getRefreshText(boolean ready, boolean refreshing);

    protected abstract String getLoadingText(boolean ready, boolean loading);

    private View getContentView() {
        // The content is the first child that is not a status view; with no such child, pulls are
        // never allowed.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View content = getContentView();
        // True when the content cannot scroll further up, i.e. it sits at its top.
        return pullRefreshEnable && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = getContentView();
        return pullLoadEnable && !loadAll && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a listener, or while work runs, touches go straight to the content.
        if (state != STATE_IDLE || listener == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A drag begins only past the touch slop. With a 16 px slop, a 20 px downward move
                // at the top starts one; smaller moves still scroll or click the content.
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        // dy is measured from the down position, not from where the slop was crossed, and is
        // halved: a 360 px finger move gives 180 px, the trigger at density 3.
        float dy = (event.getY() - downY) / 2;
        View content = getContentView();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The direction is rechecked on each move; a move toward a blocked edge leaves the
                // content where it is but still consumes the event.
                if (dy > 0 && canPullDown()) {
                    content.setTranslationY(dy);
                    headerView.setVisibility(View.VISIBLE);
                    headerView.setText(getRefreshText(dy >= triggerDistance, false));
                } else if (dy < 0 && canPullUp()) {
                    content.setTranslationY(dy);
                    footerView.setVisibility(View.VISIBLE);
                    footerView.setText(getLoadingText(-dy >= triggerDistance, false));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (dy >= triggerDistance && canPullDown()) {
                    state = STATE_REFRESHING;
                    // A refresh re-enables pulling up after onLoadAll.
                    loadAll = false;
                    // The content stays offset by the trigger distance, leaving the status view
                    // showing until onLoadFinished.
                    content.setTranslationY(triggerDistance);
                    headerView.setText(getRefreshText(true, true));
                    listener.onRefresh(this);
                } else if (-dy >= triggerDistance && canPullUp()) {
                    state = STATE_LOADING;
                    content.setTranslationY(-triggerDistance);
                    footerView.setText(getLoadingText(true, true));
                    listener.onLoading(this);
                } else {
                    // Released short of the trigger, so the content springs back and the status
                    // views hide.
                    resetViews();
                }
                return true;
            default:
                return true;
        }
    }

    private void resetViews() {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(0);
        }
        headerView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
    }
}

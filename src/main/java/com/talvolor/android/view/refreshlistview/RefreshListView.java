/*
 * ListView with pull-to-refresh and load-at-bottom. init adds a header whose height follows the
 * finger and a footer text line. onTouchEvent grows the header while the list is at the top and,
 * on release, either starts a refresh or collapses the header. onScroll starts a load when the
 * last row becomes visible. The refreshing and loading flags block repeat triggers until the
 * caller invokes stopRefresh, which clears both and collapses the header.
 */
package com.talvolor.android.view.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的 ListView. 刷新或加载结束后调用 stopRefresh().
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface RefreshListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private RefreshListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;

    private TextView headerText;
    private TextView footerText;
    /**
     * Pull distance that arms a refresh, and also the footer's height: 60dp, e.g. 120 px at
     * density 2.
     */
    private int triggerHeight;
    /**
     * Last raw Y of the finger; -1 means no gesture is being tracked.
     */
    private float lastY = -1;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        // Starts at height 0; the header's height is the pull distance, read and written through
        // getHeaderHeight and setHeaderHeight.
        header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so the header takes no list selection or item clicks.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setVisibility(View.GONE);
        footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, triggerHeight));
        addFooterView(footer, null, false);

        // The list listens to its own scrolling; a later setOnScrollListener call replaces this
        // listener and stops load-more.
        super.setOnScrollListener(this);
    }

    public void setRefreshListViewListener(RefreshListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
        footerText.setText("上拉加载更多");
    }

    /**
     * 刷新或加载结束
     */
    public void stopRefresh() {
        refreshing = false;
        loading = false;
        setHeaderHeight(0);
        footerText.setText("上拉加载更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down starts measuring from here, giving a delta of 0.
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (deltaY > 0 || getHeaderHeight() > 0)) {
                    // Finger movement is halved: moving 240 px adds 120 px, enough to arm at
                    // density 2. Moving up shrinks the header but never below 0.
                    setHeaderHeight(Math.max(0, getHeaderHeight() + (int) (deltaY / 2)));
                    headerText.setText(getHeaderHeight() >= triggerHeight ? "松开刷新" : "下拉刷新");
                    // Keeps the list pinned to its first row while the header grows; returning
                    // true stops the list from scrolling for this move.
                    setSelection(0);
                    return true;
                }
                break;
            // Any other action, including up, cancel and second-finger events, ends the pull.
            default:
                lastY = -1;
                if (pullRefreshEnable && !refreshing && getHeaderHeight() > 0) {
                    // Without a listener even a fully pulled header collapses. With one, the
                    // header is held at trigger height until stopRefresh.
                    if (getHeaderHeight() >= triggerHeight && listener != null) {
                        refreshing = true;
                        setHeaderHeight(triggerHeight);
                        headerText.setText("正在刷新...");
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires once the last row, footer included, is visible and the adapter has rows beyond the
        // header and footer, so an empty list never loads more. loading stays true until
        // stopRefresh.
        if (pullLoadEnable && !loading && !refreshing && listener != null && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            footerText.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        // Reads the height set in the layout params rather than the measured height, so it is
        // current right after setHeaderHeight.
        return headerText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        params.height = height;
        headerText.setLayoutParams(params);
    }
}

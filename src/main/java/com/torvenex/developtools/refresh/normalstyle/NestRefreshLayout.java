/*
 * Supplies the status text of a refresh layout for pull-down refresh and pull-up load, chosen from
 * two flags: whether releasing now would trigger the action, and whether it is already running.
 */
package com.torvenex.developtools.refresh.normalstyle;

import android.content.Context;
import android.util.AttributeSet;

import com.torvenex.developtools.refresh.base.AbsRefreshLayout;

/**
 * 普通样式的刷新布局: 文字提示
 */
public class NestRefreshLayout extends AbsRefreshLayout {

    public NestRefreshLayout(Context context) {
        super(context);
    }

    public NestRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getRefreshText(boolean ready, boolean refreshing) {
        // A running refresh takes priority over the ready flag, so the text stays on the
        // in-progress message until the refresh ends.
        if (refreshing) {
            return "正在刷新...";
        }
        return ready ? "松开刷新" : "下拉刷新";
    }

    @Override
    protected String getLoadingText(boolean ready, boolean loading) {
        // Same priority as for refresh: an active load always shows the loading text.
        if (loading) {
            return "正在加载...";
        }
        return ready ? "松开加载更多" : "上拉加载更多";
    }
}

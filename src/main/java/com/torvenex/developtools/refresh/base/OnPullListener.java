/*
 * Receives pull-down refresh and pull-up load events, each given the layout that raised it.
 */
package com.torvenex.developtools.refresh.base;

/**
 * 下拉刷新 / 上拉加载的回调
 */
public interface OnPullListener {

    void onRefresh(AbsRefreshLayout refreshLayout);

    void onLoading(AbsRefreshLayout refreshLayout);
}

/*
 * On the first global focus change after it is registered, it unregisters itself from the remark
 * field's observer and scrolls the order-detail screen to the top.
 */
package com.talvolor.android.ui.calendar;

import android.view.View;
import android.view.ViewTreeObserver;

//首次焦点变化时移除监听并滚动回顶部
class OrderDetailActivityFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

    final OrderDetailActivity activity;

    OrderDetailActivityFocusListener(OrderDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        activity.remarkEt.getViewTreeObserver()
                .removeOnGlobalFocusChangeListener(this);
        activity.sv.scrollTo(0, 0);
    }

}

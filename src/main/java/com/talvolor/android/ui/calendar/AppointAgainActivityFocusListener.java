/*
 * On the first global focus change after it is registered, it removes itself from the remark
 * field's view tree observer and scrolls the activity's scroll view back to the top.
 */
package com.talvolor.android.ui.calendar;

import android.view.View;
import android.view.ViewTreeObserver;

//首次焦点变化时移除监听并滚动回顶部
class AppointAgainActivityFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    final AppointAgainActivity activity;

    AppointAgainActivityFocusListener(AppointAgainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        activity.remarkEt.getViewTreeObserver()
                .removeOnGlobalFocusChangeListener(this);
        activity.sv.scrollTo(0, 0);
    }
}

/*
 * On the first global focus change after it is registered, it unregisters itself from the remark
 * field's view tree observer and scrolls the order-creation screen's scroll view to the top.
 */
package com.talvolor.android.ui.calendar;

import android.view.View;
import android.view.ViewTreeObserver;

//首次焦点变化时移除监听并滚动回顶部
class CreateOrderActivity201609001FocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    final CreateOrderActivity201609001 activity;

    CreateOrderActivity201609001FocusListener(CreateOrderActivity201609001 activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        activity.remarkEt.getViewTreeObserver()
                .removeOnGlobalFocusChangeListener(this);
        activity.sv.scrollTo(0, 0);
    }
}

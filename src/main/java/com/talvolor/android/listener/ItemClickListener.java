/*
 * Callback pair that reports a tap or a long press on a View.
 */
package com.talvolor.android.listener;

import android.view.View;

public interface ItemClickListener {
    void itemClick(View obj);
    void itemLongClick(View v);
}

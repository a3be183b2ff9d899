/*
 * A ScrollView that passes each scroll-position change to one optional OnScrollListener after the
 * superclass has handled it.
 */
package com.talvolor.android.ui.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The four-argument super constructor exists only from API 21, so the lint check for newer APIs is
 * silenced.
 */
@SuppressLint("NewApi")
public class TeethScrollView extends ScrollView {
    private OnScrollListener listener;

    public TeethScrollView(Context context, AttributeSet attrs, int defStyle,
                           int styleRes) {
        super(context, attrs, defStyle, styleRes);
    }

    public TeethScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TeethScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeethScrollView(Context context) {
        super(context);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Forwards the new and old horizontal and vertical offsets unchanged.
        if (null != this.listener) {
            listener.onScroll(l, t, oldl, oldt);
        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnScrollListener {
        /**
         * 滚动
         */
        void onScroll(int l, int t, int oldl, int oldt);
    }
}

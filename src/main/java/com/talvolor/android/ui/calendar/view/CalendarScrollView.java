/*
 * A ScrollView that passes each scroll change to one optional listener after the base class has
 * handled it.
 */
package com.talvolor.android.ui.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CalendarScrollView extends ScrollView
{
    private OnScrollChanged onScrollChanged;

    /**
     * The four-argument super constructor needs a newer API level, so the lint check is suppressed
     * here.
     */
    @SuppressLint("NewApi")
    public CalendarScrollView(Context c, AttributeSet a, int i, int i2)
    {
        super(c, a, i, i2);
    }

    public CalendarScrollView(Context c, AttributeSet a, int i)
    {
        super(c, a, i);
    }

    public CalendarScrollView(Context c, AttributeSet a)
    {
        super(c, a);
    }

    public CalendarScrollView(Context c)
    {
        super(c);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the scroll is handled only by the base class; passing null to
        // setOnScrollChanged removes the current listener.
        if (onScrollChanged != null)
        {
            onScrollChanged.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChanged(OnScrollChanged onScrollChanged)
    {
        this.onScrollChanged = onScrollChanged;
    }

    public interface OnScrollChanged
    {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}

/*
 * A ListView that offers each touch event first to an optional OnTouchEvent callback; when the
 * callback returns true, the list's own touch handling is skipped for that event.
 */
package com.talvolor.android.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CalendarListView201609010 extends ListView {

    public CalendarListView201609010(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    public CalendarListView201609010(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }


    public CalendarListView201609010(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CalendarListView201609010(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Callback set by setOnTouchEvent; null means nothing intercepts.
     */
    private OnTouchEvent onTouchEvent;
    public interface OnTouchEvent {
        boolean onTouchEvent(MotionEvent ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean b = false;
        if (onTouchEvent != null) {
            b = onTouchEvent.onTouchEvent(ev);
        }
        // With no callback, or one returning false, ListView handles the event as usual.
        return b ? true : super.onTouchEvent(ev);
    }

    public void setOnTouchEvent(OnTouchEvent onTouchEvent) {
        this.onTouchEvent = onTouchEvent;
    }
}

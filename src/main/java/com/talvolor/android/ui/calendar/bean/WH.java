/*
 * Immutable width and height pair: both values are fixed by the constructor and only read
 * afterwards.
 */
package com.talvolor.android.ui.calendar.bean;

/**
 * 宽高
 */
public class WH {
    private final int w;
    private final int h;

    public WH(int w, int h) {
        this.w = w;
        this.h = h;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }
}

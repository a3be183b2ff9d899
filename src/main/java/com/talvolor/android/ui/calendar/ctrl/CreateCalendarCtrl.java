/*
 * Holds private date fields for an initial day, today and tomorrow; no code here reads or sets
 * them.
 */
package com.talvolor.android.ui.calendar.ctrl;

public class CreateCalendarCtrl {
    private int initY;
    private int initM;
    private int initD;
    private int todayY,todayM,todayD;
    private int tomorrowY,tomorrowM,tomorrowD;
}

/*
 * Holds one chosen appointment slot as plain fields with getters and setters, and it can travel as
 * a BaseResponse.
 */
package com.talvolor.android.ui.calendar.bean;

import com.talvolor.android.base.BaseResponse;

/**
 * 选择的预约时间: month is 0-based, minute counts 5-minute steps, timeLen is in minutes.
 */
public class SelectOrderTime extends BaseResponse {
    private int year;
    private int month;
    private int day;
    /**
     * Starts at -1 rather than 0, so an object whose hour was never set can be told apart from a
     * real hour such as midnight.
     */
    private int hour = -1;
    private int minute;
    /**
     * Starts at -1, so an unset length can be told apart from a length of zero minutes.
     */
    private int timeLen = -1;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }
}

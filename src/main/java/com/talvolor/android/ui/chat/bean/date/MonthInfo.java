/*
 * Plain holder of five int calendar numbers for one month: year, month, day count, week and row.
 * Nothing here fixes whether month counts from zero or one, or what week and row measure.
 */
package com.talvolor.android.ui.chat.bean.date;

/**
 * 月份信息
 */
public class MonthInfo {
    private int year;
    private int month;
    private int days;
    private int week;
    private int row;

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

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }
}

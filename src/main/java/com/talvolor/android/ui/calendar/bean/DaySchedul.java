/*
 * Mutable response holding one date's schedule counts: separate morning, afternoon and night
 * numbers, a total, a week number and an id string. All are reached only through getters and
 * setters.
 */
package com.talvolor.android.ui.calendar.bean;

import com.talvolor.android.base.BaseResponse;

import java.util.Date;

/**
 * 周内每天日程数
 */

public class DaySchedul extends BaseResponse {
    private Date appDate;
    private int weekNo;
    private int morningNum;
    private int afternoonNum;
    private int nightNum;
    /**
     * Stored on its own: nothing here sums the three period counts into it, so it matches them
     * only if the setter is fed that sum.
     */
    private int totalNum;
    private String did;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getAfternoonNum() {
        return afternoonNum;
    }

    public void setAfternoonNum(int afternoonNum) {
        this.afternoonNum = afternoonNum;
    }

    public Date getAppDate() {
        return appDate;
    }

    public void setAppDate(Date appDate) {
        this.appDate = appDate;
    }

    public int getWeekNo() {
        return weekNo;
    }

    public void setWeekNo(int weekNo) {
        this.weekNo = weekNo;
    }

    public int getNightNum() {
        return nightNum;
    }

    public void setNightNum(int nightNum) {
        this.nightNum = nightNum;
    }

    public int getMorningNum() {
        return morningNum;
    }

    public void setMorningNum(int morningNum) {
        this.morningNum = morningNum;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}

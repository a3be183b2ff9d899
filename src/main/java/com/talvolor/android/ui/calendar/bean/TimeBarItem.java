/*
 * Mutable entry holding a start Date, an integer length and a red flag, each read and written
 * through plain accessors. The two-argument constructor fills the first two values.
 */
package com.talvolor.android.ui.calendar.bean;

import com.talvolor.android.base.BaseResponse;

import java.util.Date;

public class TimeBarItem extends BaseResponse {

    private Date startTime;//开始时间
    private int appoLen;//接诊时长
    private boolean isRed;//是否是当前时刻的时间

    /**
     * Leaves startTime null, appoLen zero and isRed false.
     */
    public TimeBarItem() {

    }

    /**
     * isRed is not set here, so it stays false until setRed is called.
     */
    public TimeBarItem(Date startTime, int appoLen) {
        this.startTime = startTime;
        this.appoLen = appoLen;
    }

    public boolean isRed() {
        return isRed;
    }

    public void setRed(boolean red) {
        isRed = red;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public int getAppoLen() {
        return appoLen;
    }

    public void setAppoLen(int appoLen) {
        this.appoLen = appoLen;
    }
}

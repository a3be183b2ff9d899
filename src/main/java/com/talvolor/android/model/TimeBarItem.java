/*
 * One slot in a schedule time bar: a start Date, a length in minutes and a red flag. The
 * two-argument constructor sets the start and the length, leaving isRed false until setRed is
 * called.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

import java.util.Date;

/**
 * 出诊表顶部时间条目
 *
 */
public class TimeBarItem extends BaseModel {

    private Date startTime;
    private int appoLen; //时间间隔,单位:分钟

    private boolean isRed;

    public TimeBarItem() {}

    /**
     * The start Date is kept by reference, not copied, so later changes to it move this slot.
     */
    public TimeBarItem(Date startTime, int appoLen) {
        this.startTime = startTime;
        this.appoLen = appoLen;
    }

    public boolean isRed() {
        return isRed;
    }

    /**
     * Paired with isRed above as the accessors for the red flag.
     */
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

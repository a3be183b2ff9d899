/*
 * Carries a change notification made of a string id and an int type code.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

/** 变灯通知Model **/

public class ChangeNotify extends BaseModel{

    private String changeid; //简表Id
    private int changeType; //通知类型:1:简表回复通知；2:回复内容通知；3:计费内容通知；4:审核通过结果

    /**
     * An unset type reads as 0, which lies outside the documented codes 1 to 4, so callers can
     * tell when it was never set.
     */
    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public String getChangeid() {
        return changeid;
    }

    public void setChangeid(String changeid) {
        this.changeid = changeid;
    }
}

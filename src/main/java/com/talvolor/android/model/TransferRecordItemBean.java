/*
 * Holds one transfer record row as public String fields. Only status is private, so reading it
 * goes through getStatus, which returns a display label and not the raw code.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

public class TransferRecordItemBean extends BaseModel
{
    public String id;
    
    public String remark;

    public String smallImgUrl;

    public String splitRatio;

    public String imgUrl;

    public String transferId;

    public String username;

    public String createTime;

    public String closeTime;

    private String status;

    public String transferStatus;

    public String getStatus()
    {
        String statString = "";
        // Codes 0, 2, 3 and 4 each get their own label, and any other code, including 1, falls to
        // the in-progress label. Because equals is called on the field, a status that was never
        // set throws NullPointerException.
        if(status.equals("0"))
        {
            statString = "已取消";
        }
        else if(status.equals("2"))
        {
            statString = "待确认";
        }
        else if(status.equals("3"))
        {
            statString = "已结束";
        }
        else if(status.equals("4"))
        {
            statString = "已拒绝";
        }
        else
        {
            statString = "进行中";
        }
        return statString;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

}

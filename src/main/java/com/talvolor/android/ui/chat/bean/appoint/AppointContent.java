/*
 * Groups treatment items under one tooth number: a tooth string plus a list of ZLContent items.
 */
package com.talvolor.android.ui.chat.bean.appoint;

import com.talvolor.android.base.BaseResponse;

import java.util.List;

/***
 * 预约表对应的治疗项目对象
 */
public class AppointContent extends BaseResponse {
    private String teeth;//	牙齿编号

    public String getTeeth() {
        return teeth;
    }

    public void setTeeth(String teeth) {
        this.teeth = teeth;
    }

    public List<ZLContent> getzLContentList() {
        return zLContentList;
    }

    public void setzLContentList(List<ZLContent> zLContentList) {
        this.zLContentList = zLContentList;
    }

    /**
     * The list is public and also reached through getzLContentList and setzLContentList, so it can
     * change by either route.
     */
    public List<ZLContent> zLContentList;//	治疗项目
}

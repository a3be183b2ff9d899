/*
 * Holds one change notice: an integer change-type code and the id of the changed record, read and
 * written through plain getters and setters.
 */
package com.talvolor.android.ui.chat.bean;

import com.talvolor.android.base.BaseResponse;

/***
 * 变更信息  "{'type':'changeMsg','content':{'changeType':'101/102/103/104/105/107';'changeid':'xxxx'}}"
 */
public class ChangeNotify extends BaseResponse {
    /**
     * Any int is stored as given with no range check, so a code outside the listed set passes
     * through unchanged.
     */
    private int changeType;//消息类型   101: 新增患者     102:修改患者      103:新增预约单      104:修改预约单      105新增复诊单      107:接收转诊单
    private String changeid;//消息体ID ‘患者id、单据ID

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

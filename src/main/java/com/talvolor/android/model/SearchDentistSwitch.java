/*
 * Two search permission switches kept as strings, one for ID-number search and one for mobile
 * search, each using 0 for off and 1 for on.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

/**
 * 设置加为好友权限
 *
 */

public class SearchDentistSwitch extends BaseModel {

    private String idswitch;//身份证搜索 0关 1开
    private String mobileswitch;//手机搜索 0关 1开

    public String getIdswitch() {
        return idswitch;
    }

    public void setIdswitch(String idswitch) {
        this.idswitch = idswitch;
    }

    public String getMobileswitch() {
        return mobileswitch;
    }

    public void setMobileswitch(String mobileswitch) {
        this.mobileswitch = mobileswitch;
    }
}

/*
 * Dentist row for accepting transfers, holding ids, names, images, a split ratio, a transfer
 * status and a local selection flag.
 */
package com.talvolor.android.ui.contacts.bean;

import core.model.BaseModel;

/**
 * 接受转告dentist
 */
public class AccessDentistBean extends BaseModel {


    public String id;
    public String titleName;
    public String username;
    public String relationship;
    public String hospitalId;
    public String smallImgUrl;
    public String imgUrl;
    /**
     * Kept as a string; it must be parsed before any arithmetic.
     */
    public String splitRatio;
    public String transferStatus;
    public boolean isSelect = false;//是否被选中 用于判断切换状态

}

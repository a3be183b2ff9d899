/*
 * Keeps the four share values as private strings behind getters and setters, so JSON binding and
 * callers both go through the accessors.
 */
package com.talvolor.android.ui.mine.bean;

import core.model.BaseModel;

/**
 * A page to share: address, title, description and picture.
 */
public class ShareData extends BaseModel {

    private String url;

    private String title;

    private String desc;

    /**
     * No annotation renames this field, so the JSON key is "picurl" exactly as written.
     */
    private String picurl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }
}

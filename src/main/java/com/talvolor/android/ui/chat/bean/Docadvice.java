/*
 * Holds one advice item that AdviceActivity parses with fastjson from returndata into a list. List
 * rows carry the item as their view tag, and the whole object goes to JumpUtils.webAdvice for
 * viewing and to the confirm dialog for sending.
 */
package com.talvolor.android.ui.chat.bean;

import com.talvolor.android.base.BaseResponse;

/**
 * 医嘱
 */
public class Docadvice extends BaseResponse {
    private String id;
    private String title;
    private String icon;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

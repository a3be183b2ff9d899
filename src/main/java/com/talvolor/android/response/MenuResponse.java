/*
 * Bean for one menu entry. fastjson fills the private fields through the setters by property name,
 * so renaming a setter changes which JSON key it reads. A key missing from the reply leaves its
 * field null.
 */
package com.talvolor.android.response;

import com.talvolor.android.base.BaseResponse;

/**
 * One entry of get_menu.json: the menu id, whether it is shown ("1") and the page it opens.
 */
public class MenuResponse extends BaseResponse {
    private String id;
    private String status;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Follow-up template as CreateFollowActivity reads it from the "doc_flup" extra. The title is
 * shown, and the id is used both to fetch the reminders and to create the follow-up.
 */
package com.talvolor.android.ui.chat.bean;

import com.talvolor.android.base.BaseResponse;

/**
 * 随访模板
 */
public class Docflup extends BaseResponse {
    private String id;
    private String title;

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
}

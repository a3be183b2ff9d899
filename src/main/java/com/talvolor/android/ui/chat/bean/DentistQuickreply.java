/*
 * Plain bean with an id and a reply text, shaped like the other BaseResponse beans that fastjson
 * fills from a response's returndata.
 */
package com.talvolor.android.ui.chat.bean;

import com.talvolor.android.base.BaseResponse;

/**
 * 快捷回复
 */
public class DentistQuickreply extends BaseResponse {
    private String id;
    private String replyContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}

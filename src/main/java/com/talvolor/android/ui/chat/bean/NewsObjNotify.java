/*
 * Wraps a list of NewsNotify entries; the list is returned as stored and stays null until setData
 * is called.
 */
package com.talvolor.android.ui.chat.bean;

import com.talvolor.android.base.BaseResponse;

import java.util.List;

public class NewsObjNotify extends BaseResponse {
    private List<NewsNotify> data;

    public List<NewsNotify> getData() {
        return data;
    }

    public void setData(List<NewsNotify> data) {
        this.data = data;
    }
}

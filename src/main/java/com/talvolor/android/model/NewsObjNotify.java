/*
 * Wraps a list of NewsNotify; the list is null until set and is stored and returned without
 * copying.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

import java.util.List;

/** 消息通知列表Model **/

public class NewsObjNotify extends BaseModel{

    private List<NewsNotify> data;

    public List<NewsNotify> getData() {
        return data;
    }

    public void setData(List<NewsNotify> data) {
        this.data = data;
    }
}

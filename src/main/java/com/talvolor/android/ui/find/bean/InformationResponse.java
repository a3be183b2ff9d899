/*
 * Fastjson target for the news-list reply: informationList holds the items, and page carries the
 * flag whose hasMore value "1" tells the list screen to offer another page.
 */
package com.talvolor.android.ui.find.bean;

import com.talvolor.android.model.PageResponse;

import java.util.List;

import core.model.BaseModel;

/**
 * One page of the news list.
 */
public class InformationResponse extends BaseModel {

    public List<Information> informationList;

    public PageResponse page;

    /**
     * One news item; url is the page opened on tap.
     */
    public static class Information extends BaseModel {

        public String id;

        public String title;

        public String summary;

        public String imgUrl;

        public String url;

        public String createTime;
    }
}

/*
 * One public string field, filled by JSON parsing.
 */
package com.talvolor.android.ui.mine.bean;

import core.model.BaseModel;

/**
 * Address of an uploaded certification picture.
 */
public class PushPicBean extends BaseModel {

    public String imgurl;
}

/*
 * Public id and name: the id is stored in the profile and the name is shown.
 */
package com.talvolor.android.ui.mine.bean;

import core.model.BaseModel;

/**
 * One choice of a profile list (title, department or years of practice).
 */
public class MyInfoItemBean extends BaseModel {

    public String id;

    public String name;
}

/*
 * Plain id and name; MyInfoActivity matches id against "work_year".
 */
package com.talvolor.android.ui.mine.bean;

import core.model.BaseModel;

/**
 * One choice of years of practice.
 */
public class Years extends BaseModel {

    public String id;

    public String name;
}

/*
 * One major, parsed from the years/majors reply or from the majors screen's result, with getters
 * and setters.
 */
package com.talvolor.android.ui.mine.bean;

import core.model.BaseModel;

/**
 * One major (field of work); isCheck 1 when the dentist has chosen it, else 0.
 */
public class Majors extends BaseModel {

    private String id;

    private String name;

    /**
     * An int, so a missing isCheck parses as 0 and showYearAndMajors treats the major as not
     * chosen.
     */
    private int isCheck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }
}

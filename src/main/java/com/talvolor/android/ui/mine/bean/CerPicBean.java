/*
 * Public fields filled by JSON parsing. isOpen is kept as a string, not a boolean.
 */
package com.talvolor.android.ui.mine.bean;

import java.util.List;

import core.model.BaseModel;

/**
 * Certification pictures already sent, and whether the push switch is open ("0" = closed).
 */
public class CerPicBean extends BaseModel {

    public List<String> imgs;

    public String isOpen;
}

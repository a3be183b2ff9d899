/*
 * Two public string flags, compared as text rather than as numbers.
 */
package com.talvolor.android.ui.mine.bean;

import core.model.BaseModel;

/**
 * Certification steps done: phone bound, profile completed ("0" = not yet).
 */
public class IsCerBean extends BaseModel {

    public String isBindMobile;

    public String isPerfecting;
}

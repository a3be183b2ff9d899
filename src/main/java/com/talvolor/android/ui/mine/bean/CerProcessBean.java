/*
 * Two public string fields, so status codes are compared as text.
 */
package com.talvolor.android.ui.mine.bean;

import core.model.BaseModel;

/**
 * Certification state ("0" = not submitted) and the reason given when it was refused.
 */
public class CerProcessBean extends BaseModel {

    public String status;

    public String cause;
}

/*
 * Four public string fields filled by parsing, and the flag stays a string.
 */
package com.talvolor.android.ui.mine.bean;

import core.model.BaseModel;

/**
 * Insurance details of the dentist; isInsurance "1" means insured.
 */
public class InsuranceBean extends BaseModel {

    public String name;

    public String idCardNo;

    public String certificateNo;

    public String isInsurance;
}

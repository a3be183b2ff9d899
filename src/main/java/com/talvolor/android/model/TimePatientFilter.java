package com.talvolor.android.model;

/**
 * 条件筛选
 *
 */
public class TimePatientFilter extends PatientFilter {

}

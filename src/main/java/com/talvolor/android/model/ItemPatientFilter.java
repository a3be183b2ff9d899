/*
 * PatientFilter variant that also carries one ZLContent, stored and returned by plain accessors.
 */
package com.talvolor.android.model;

/**
 * 病历筛选条目
 */
public class ItemPatientFilter  extends PatientFilter {

 	private ZLContent zlContent;
 	
 	public ZLContent getZlContent() {
 		return zlContent;
 	}

 	public void setZlContent(ZLContent zlContent) {
 		this.zlContent = zlContent;
 	}
}

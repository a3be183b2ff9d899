/*
 * Result of scanning to add a dentist: the Dentist found plus a tips_url string.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

/**
 * 扫描加医生结果model
 * 
 */
public class ScanDentistFriend extends BaseModel {

	private Dentist dentist; // 医生
	private String tips_url; // 状态

	/**
	 * Returns null when no Dentist was set.
	 */
	public Dentist getDentist() {
		return dentist;
	}

	public void setDentist(Dentist dentist) {
		this.dentist = dentist;
	}


	public String getTips_url() {
		return tips_url;
	}

	public void setTips_url(String tips_url) {
		this.tips_url = tips_url;
	}

}

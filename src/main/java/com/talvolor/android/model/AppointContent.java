/*
 * Pairs a teeth string with a list of ZLContent. The list field is public and is also reached
 * through the accessors, so both paths read and write the same reference.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

import java.util.List;

public class AppointContent extends BaseModel {

	private String teeth;
	public List<ZLContent> zLContentList;

	public String getTeeth() {
		return teeth;
	}

	public void setTeeth(String teeth) {
		this.teeth = teeth;
	}

	public List<ZLContent> getzLContentList() {
		return zLContentList;
	}

	public void setzLContentList(List<ZLContent> zLContentList) {
		this.zLContentList = zLContentList;
	}

}

/*
 * Area record with its own id, a name and the id of its parent area.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

/**
 * 获取医院列表
 * 
 */
public class CityResponse extends BaseModel {
	
	public String id;

	public String areaName;

	public String parentId;

}

/*
 * Hospital list together with the id and name of the default city.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

import java.util.List;

/**
 * 获取医院列表
 * 
 */
public class HospitalBase extends BaseModel {


	public String defaultCityId;

	public String defaultCityName;


	public List<Hospital> hospitalList;

}

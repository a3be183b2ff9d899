/*
 * Holds one share link URL string, which is null until set.
 */
package com.talvolor.android.ui.find.bean;

import core.model.BaseModel;

public class PlantResponse extends BaseModel {

	/** 分享链接 */
	public String url;

}

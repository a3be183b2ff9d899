/*
 * Paging state: whether more pages exist and which page is current, both as strings.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

/**
 * 响应分页信息
 * 
 */
public class PageResponse extends BaseModel {
	
	public String hasMore;
	
	public String currentPage;

}

/*
 * Holds one page of DentistListItem entries together with the PageResponse that describes the
 * paging.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

import java.util.List;

/**
 * 申请dentist列表响应
 */
public class ApplyDentistFriendsListResponse extends BaseModel {
	
	public List<DentistListItem> dentistList;
	
	/** 分页信息 */
	public PageResponse page;

}

/*
 * Wraps a single int count of unread items, which is 0 when not set.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

/**
 * 医生圈未读消息响应
 * 
 *
 */
public class DentistNewsResponse extends BaseModel {
	
	public int size;

}

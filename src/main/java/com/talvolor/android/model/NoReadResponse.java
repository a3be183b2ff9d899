/*
 * Unread count held as a string, starting at "0" when not set.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

public class NoReadResponse extends BaseModel {
	
	public String count="0";

}

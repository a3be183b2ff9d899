/*
 * Result of creating a chat: id, title, image fields, a chat type and string flags such as
 * hasMore.
 */
package com.talvolor.android.model;

import core.model.BaseModel;

/**
 * 创建聊天室响应
 * 
 */
public class CreateChatResponse extends BaseModel {

	public String id;

	public String title;

	public String chatImg;

	public String hasMore;
	
	/** 聊天类型     notice 通知 chat 讨论  */
	public String chatType;
	
	public String flag;
	
	public String chatImgList;

}

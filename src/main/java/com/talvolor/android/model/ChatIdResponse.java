/*
 * Plain holder for a chat id, a sender id and a new message count.
 */
package com.talvolor.android.model;

/**
 * chatid响应
 * 
 */
public class ChatIdResponse {
	
	public String chatId; 
	
	public String senderId;
	
	public int newMsgCount;

}

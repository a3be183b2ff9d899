/*
 * Holds one card template parsed by fastjson, with plain getters and setters: its id, its name,
 * whether it is in use, and its picture address.
 */
package com.talvolor.android.ui.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;

import core.model.BaseModel;

/**
 * Template entry; type_name and type_url in the JSON map to typeName and typeUrl.
 */
public class CardStyleResponse extends BaseModel{

	/**
	 * It has no JSONField, so it binds to the JSON key "typeid" exactly as named.
	 */
	private String typeid; // 范本Id
	@JSONField(name = "type_name")
	private String typeName; // 范本名称
	/**
	 * 1 marks the template in use, 0 one that is not; an int defaults to 0 when absent.
	 */
	private int isCurrType; // 范本是否使用 0 :否；1:是
	/**
	 * The annotations only rename the JSON keys; the getters and setters keep the Java names.
	 */
	@JSONField(name = "type_url")
	private String typeUrl;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getIsCurrType() {
		return isCurrType;
	}

	public void setIsCurrType(int isCurrType) {
		this.isCurrType = isCurrType;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypeUrl() {
		return typeUrl;
	}

	public void setTypeUrl(String typeUrl) {
		this.typeUrl = typeUrl;
	}



}

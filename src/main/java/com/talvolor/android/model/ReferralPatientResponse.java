package com.talvolor.android.model;

import core.model.BaseModel;

/**
 * 转诊病人响应
 * 
 */
public class ReferralPatientResponse extends BaseModel {
	
	/** 友盟用户ID */
	public String ykuserName;
	
	/** 添加好友状态 */
	public String friendStatus;
	
	/** 用户昵称 */
	public String nickName;
	
	/** 头像 */
	public String headimgurl;
	
	/** 微信uid */
	public String wxuid;
	
	/** 手机号码 */
	public String mobile;
	
	/** 默认医生姓名 */
	public String defautDentName;
	
	/** ID */
    public String id;

}

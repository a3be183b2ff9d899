/*
 * String constants naming the third-party login sources: QQ, Weibo and WeChat.
 */
package com.bravonix.core.names;

public class OtherLoginOrigin {

	/**
	 * 腾讯qq
	 */
	public static final String QQ = "qq";

	/**
	 * 新浪微博
	 */
	public static final String WEIBO = "weibo";

	/**
	 * 微信
	 */
	public static final String WECHAT = "weixin";
}

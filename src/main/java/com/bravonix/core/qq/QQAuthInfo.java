/*
 * Contract for supplying the app id used for QQ authorization.
 */
package com.bravonix.core.qq;

public interface QQAuthInfo {

	/**
	 * Qq授权的生成appId
	 */
	public String getQQAppId();
}

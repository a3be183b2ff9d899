/*
 * Maps gender values from WeChat, Weibo and QQ profiles onto the MAN and WOMAN codes, and maps
 * those codes back to Chinese text.
 */
package com.talvolor.android.utils;

/**性别转换*/
public class GenderUtils {
	
	public static final int MAN = 1;
	
	public static final int WOMAN = 2;

	/**微信个人信息获取性别*/
	public static int getWechatGender(int sex) {
		// Any value other than 2, such as 0, becomes MAN.
		return sex == WOMAN ? WOMAN : MAN;
	}
	
	/**微博个人信息获取性别*/
	public static int getWeiboGender(String gender) {
		return "f".equals(gender) ? WOMAN : MAN;
	}

	/**腾讯 qq个人信息获取性别*/
	public static int getQQGender(String gender) {
		// Only the exact text 男 gives MAN; anything else, null included, gives WOMAN.
		return "男".equals(gender) ? MAN : WOMAN;
	}
	
	/**转换为汉字性别*/
	public static String getSex(int sex) {
		// Codes other than 1 and 2 give an empty string.
		return sex == MAN ? "男" : (sex == WOMAN ? "女": "");
	}
}

/*
 * Stores the WeChat user info and token as JSON strings under fixed names through CoreCache's
 * Md5Name methods, and reads them back parsed into WechatInfo and WechatToken. The protected name
 * getters let a subclass change the keys.
 */
package com.bravonix.core.wechat;

import com.bravonix.core.cache.CoreCache;

public class WechatCache extends CoreCache {

    // 用户信息
    public static WechatInfo getWechatInfo() {
        return getJsonTByMd5Name(getWechatInfoName(), WechatInfo.class);
    }

    public static void cacheWechatInfo(String json) {
        cacheStringByMd5Name(getWechatInfoName(), json);
    }

    protected static String getWechatInfoName() {
        return "wechat_info";
    }

    // 登陆密钥
    public static WechatToken getWechatToken() {
        return getJsonTByMd5Name(getWechatTokenName(), WechatToken.class);
    }

    public static void cacheWechatToken(String json) {
        cacheStringByMd5Name(getWechatTokenName(), json);
    }

    protected static String getWechatTokenName() {
        return "wechat_token";
    }
}

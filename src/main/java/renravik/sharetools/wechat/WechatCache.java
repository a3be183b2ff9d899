/*
 * Stores and reads WeChat profile and token JSON through CoreCache under two fixed names, which
 * CoreCache's Md5Name methods use as keys. Each getter parses the stored JSON into its own class,
 * and each cache method writes the raw string unchanged.
 */
package renravik.sharetools.wechat;

import renravik.cacheutils.CoreCache;

public class WechatCache extends CoreCache {

    public static WechatInfo getWechatInfo() {

        return getJsonTByMd5Name(getWechatInfoName(), WechatInfo.class);
    }

    public static void cacheWechatInfo(String json) {

        cacheStringByMd5Name(getWechatInfoName(), json);
    }

    protected static String getWechatInfoName() {

        return "wechat_info";
    }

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

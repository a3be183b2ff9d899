/*
 * Supplies fixed WeChat and QQ app identifiers and the WeChat secret as static strings;
 * getInstance returns a new, stateless object on each call.
 */
package renravik.sharetools;

public class ShareInit {

    public static String getWechatAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    public static String getWechatAppSecret() {
        return "YOUR_WECHAT_APP_SECRET";
    }

    public static String getQQAppId() {
        return "YOUR_QQ_APP_ID";
    }


    public static ShareInit getInstance() {
        return new ShareInit();
    }




}

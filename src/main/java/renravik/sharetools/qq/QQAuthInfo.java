/*
 * Contract for any class that can supply a QQ app id string.
 */
package renravik.sharetools.qq;

public interface QQAuthInfo {

    /*********************************************QQ授权信息***********************************************/

    // QQ后台获取的APPID
    String getQQAppId();
}

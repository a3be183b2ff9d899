/*
 * Declares the single hook that receives a share's integer result code.
 */
package renravik.sharetools.wechat.callback;

/**
 * Result of a WeChat share.
 */
public abstract class WechatCallBack {

    public abstract void callBack(int errorCode);
}

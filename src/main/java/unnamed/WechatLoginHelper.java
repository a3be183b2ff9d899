/*
 * Starts a WeChat authorization by sending a SendAuth request with a fresh random state, which is
 * kept in a static field so a later response can be matched with isLoginState. The listener is
 * stored on the application singleton, so notifyLoginListener works from any instance of this
 * helper. Token and user-info requests go to WechatAPI with the caller's callbacks.
 */
package unnamed;

import android.content.Context;

import com.talvolor.android.CoreApplication;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

import renravik.sharetools.wechat.Wechat;
import renravik.sharetools.wechat.WechatAPI;
import renravik.sharetools.wechat.callback.WechatInfoCallBack;
import renravik.sharetools.wechat.callback.WechatTokenCallBack;

public class WechatLoginHelper {

     // The state of the last login request; WeChat's answer must carry it back.
     private static String loginState;

     public void login(Context context, LoginListener listener) {
         CoreApplication.getInstance().setListener(listener);
         SendAuth.Req request = new SendAuth.Req();
         request.scope = "snsapi_base,snsapi_userinfo";
         // Each call replaces the previous state, so only the latest request's answer passes
         // isLoginState.
         loginState = UUID.randomUUID().toString();
         request.state = loginState;
         new Wechat().getApi(context).sendReq(request);
     }

     public static boolean isLoginState(String state) {
         // Returns false before any login has started, and for a null argument.
         return loginState != null && loginState.equals(state);
     }

     public void requestToken(Context context, String token, WechatTokenCallBack callBack) {
         new WechatAPI().token(context, token, callBack);
     }

     public void requestUserInfo(Context context, WechatInfoCallBack callBack) {
         new WechatAPI().info(context, callBack);
     }

     public LoginListener getLoginListener() {
         return CoreApplication.getInstance().getListener();
     }

     public void notifyLoginListener() {
         LoginListener listener = getLoginListener();
         // Nothing is notified when the application holds no listener.
         if (listener != null) {
             listener.onLoginFinished();
         }
     }

    public interface LoginListener {
        void onLoginFinished();
    }
}

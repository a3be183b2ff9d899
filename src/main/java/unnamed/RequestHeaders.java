/*
 * Builds the extra HTTP headers sent with WebView loads: session headers when a dentist is signed
 * in, then device and app details on every call.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.torvenex.developtools.tools.Md5Utils;
import com.torvenex.developtools.tools.MobileUtils;
import com.torvenex.developtools.tools.VersionUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {

    /**
     * A fresh map is made on each call, so a caller's changes never reach other callers.
     */
    public static Map<String, String> buildHeaders(Activity activity) {
        Map<String, String> extraHeaders = new HashMap<>();
        // Session headers need non-empty stored dentist info; x-token is the MD5 of uid and mobile
        // joined by a comma, e.g. MD5("42,<mobile>") for uid 42.
        if (!TextUtils.isEmpty(SessionStore.getDentistInfo(activity))) {
            String uid = SessionStore.getId(activity);
            extraHeaders.put("x-uid", uid);
            extraHeaders.put("x-cookie", SessionStore.getCookie(activity));
            extraHeaders.put("x-token", Md5Utils.MD5(uid + "," + SessionStore.getMobile(activity)));
        }
        // x-client-version and x-version both carry the same version name.
        extraHeaders.put("x-client-version", VersionUtils.getVersionName(activity));
        extraHeaders.put("x-platform", "Android");                  //客户端类型
        extraHeaders.put("x-machine-id", MobileUtils.getMachineId(activity));  //机器码
        extraHeaders.put("x-platform-ua", MobileUtils.getUserAgent(activity));;       //UA
        extraHeaders.put("x-version", VersionUtils.getVersionName(activity));  // app版本
        extraHeaders.put("x-device-name", android.os.Build.MODEL);  //设备名称
        extraHeaders.put("x-os-version", android.os.Build.VERSION.RELEASE);  //系统版本号
        return extraHeaders;
    }
}

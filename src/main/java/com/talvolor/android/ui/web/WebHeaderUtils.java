/*
 * Builds the HTTP header map that PlantWebActivity$2 passes to WebView.loadUrl. The app and device
 * keys (version name, platform, machine ID, user agent, model, OS release) are put on every call.
 * User ID, cookie and x-token, the MD5 of "id,mobile", are added only when LoginUtils.getMe()
 * returns a user. x-device_id is added only when JPush reports a non-empty registration ID for the
 * given activity. Each call returns a new map.
 */
package com.talvolor.android.ui.web;

import android.app.Activity;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.talvolor.android.model.Dentist;
import com.talvolor.android.utils.LoginUtils;
import com.torvenex.developtools.tools.Md5Utils;
import com.torvenex.developtools.utils.TextUtils;

import core.utils.MobileUtils;
import core.utils.VersionUtils;

import java.util.HashMap;
import java.util.Map;

public class WebHeaderUtils {

    public static Map<String, String> getHeadMap(Activity activity) {
        Map<String, String> head = new HashMap<String, String>();
        Dentist dentist = LoginUtils.getMe();
        if (dentist != null) {
            head.put("x-uid", dentist.getId());
            head.put("x-cookie", dentist.getCookie());
        }
        head.put("x-client-version", VersionUtils.getVersionName());
        head.put("x-platform", "Android");
        head.put("x-machine-id", MobileUtils.getMachineId());
        head.put("x-platform-ua", MobileUtils.getUserAgent());
        head.put("x-version", VersionUtils.getVersionName());
        head.put("x-device-name", Build.MODEL);
        head.put("x-os-version", Build.VERSION.RELEASE);

        if (dentist != null) {
            head.put("x-token", Md5Utils.MD5(dentist.getId() + "," + dentist.getMobile()));
        }

        String registrationID = JPushInterface.getRegistrationID(activity);
        if (!TextUtils.isEmpty(registrationID)) {
            head.put("x-device_id", registrationID);
        }

        return head;
    }
}

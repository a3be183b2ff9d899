/*
 * Sends a single POST to update_switch.json under the "/assis" prefix, passing the isOpen flag.
 */
package com.talvolor.android.api;

import android.content.Context;

import com.talvolor.android.api.base.BaseAPI;

import renravik.networkutils.CoreCallBack;

public class AssistantAPI extends BaseAPI {
    private Context context;

    public AssistantAPI(Context context) {
        super("/assis", context);
        this.context = context;
    }

    public void updateSwitch(String isOpen, CoreCallBack<String> coreCallBack) {
        setUrl("update_switch.json");
        // isOpen is a string and is sent unchanged.
        addParam("isOpen", isOpen);
        doPost(context,coreCallBack);
    }
}

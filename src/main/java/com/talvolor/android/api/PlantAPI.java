/*
 * Posts to get_url.json under the "/planting" base path with no parameters, passing the stored
 * Context and the caller's callback.
 */
package com.talvolor.android.api;

import android.content.Context;

import com.talvolor.android.api.base.BaseAPI;

import renravik.networkutils.CoreCallBack;

public class PlantAPI extends BaseAPI {
    private Context context;

    public PlantAPI(Context context) {
        super("/planting", context);
        this.context = context;
    }

    public void setPlant(CoreCallBack<String> callback) {
        setUrl("get_url.json");
        doPost(context, callback);
    }
}

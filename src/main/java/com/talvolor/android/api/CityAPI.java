/*
 * Requests the practice-city list for one dentist under the "/ykarea" prefix, sending did by GET.
 */
package com.talvolor.android.api;

import android.content.Context;

import com.talvolor.android.api.base.BaseAPI;

import renravik.networkutils.CoreCallBack;

public class CityAPI extends BaseAPI {
    /**
     * Kept for the explicit Context argument of doGet.
     */
    private Context context;

    public CityAPI(Context context) {
        super("/ykarea", context);
        this.context = context;
    }

    /**
     * 获取执业地区
     * @param did
     * @param callBack
     */
    public void getCityList(String did, CoreCallBack<String> callBack) {
        setUrl("yk_practiceCityList.json");
        addParam("did",did);
        doGet(context,callBack);
    }
}

/*
 * Calls the dentist-friends endpoints under "/dentistfriends". These cover looking a colleague up
 * from scanned content, sending, accepting and deleting friend requests, and listing friends,
 * groups and pending applications. They also add patients and read or set the search switch. Each
 * method sets the endpoint, adds its fields, and posts with the stored Context; no method here
 * uses doGet.
 */
package com.talvolor.android.api;

import android.content.Context;

import com.talvolor.android.api.base.BaseAPI;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.model.DentistListItem;

import renravik.networkutils.CoreCallBack;

public class DentistFriendsAPI extends BaseAPI {

    private Context context;

    public DentistFriendsAPI(Context context) {
        super("/dentistfriends", context);
        this.context = context;
    }

    public void getDentistDetails(String scanContent, CoreCallBack<String> callback) {
        setUrl("get_dentist_detail.json");
        addParam("scanContent", scanContent);
        doPost(context, callback);
    }

    public void addDentist(String dentistId, String remark, CoreCallBack<String> callback) {
        setUrl("add_dentist.json");
        addParam("dentistId", dentistId);
        addParam("remark", remark);
        doPost(context, callback);
    }

    public void agreeDentist(String id, CoreCallBack<String> callback) {
        // The id to accept is sent under did.
        setUrl("agree_Request.json");
        addParam("did", id);
        doPost(context, callback);
    }

    public void deleteDentist(String dentistId, CoreCallBack<String> callback) {
        setUrl("del_dentist.json");
        addParam("dentistId", dentistId);
        doPost(context, callback);
    }

    /**
     * 获取医生列表
     */
    public void getDentist(CoreCallBack<String> callback) {
        // The no-argument getDentist reads the friend list from get_dentists.json. The String
        // overload below reads one friend from get_dentist_info.json.
        setUrl("get_dentists.json");
        doPost(context, callback);
    }

    public void getApplyDentistList(int currentPage, CoreCallBack<String> callback) {
        setUrl("get_apply_dentist.json");
        // Appending "" turns the int into its decimal text, so page 2 is sent as "2".
        addParam("currentPage", currentPage + "");
        doPost(context, callback);
    }

    /**
     * 获取医生好友
     */
    public void getDentistFriend(String number, CoreCallBack<String> callback) {
        // Looks a dentist up by number against get_dentist.json, an endpoint separate from both
        // getDentist overloads.
        setUrl("get_dentist.json");
        addParam("number", number);
        doPost(context, callback);
    }

    /**
     * 获取医生分组列表
     */
    public void getDentistGroup(ModelListCallBack<DentistListItem> callback) {
        setUrl("get_groups.json");
        // A typed ModelListCallBack<DentistListItem> is handed to doPost instead of a String
        // callback.
        doPost(context, callback);
    }

    /**
     * 添加患者
     */
    public void addPatient(String patientId, CoreCallBack<String> callback) {
        setUrl("add_patient.json");
        addParam("patientId", patientId);
        doPost(context, callback);
    }

    /**
     * 获取医生好友信息
     */
    public void getDentist(String dentistId, CoreCallBack<String> callback) {
        setUrl("get_dentist_info.json");
        // The dentist id is sent under did, the same key agreeDentist and the switch methods use.
        addParam("did", dentistId);
        doPost(context, callback);
    }

    /**
     * 获取医生新消息
     */
    public void getDentistNews(CoreCallBack<String> callback) {
        setUrl("get_request_new.json");
        doPost(context, callback);
    }

    /**
     * 获取搜索医生开关
     */
    public void getSearchDentistSwitch(String userId, CoreCallBack<String> callback) {
        setUrl("searchDentistSwitch.json");
        addParam("did", userId);
        doPost(context, callback);
    }

    /**
     * 设置搜索医生开关
     */
    public void setSearchDentistSwitch(String dentistId, String status, String type, CoreCallBack<String> callback) {
        setUrl("setDentistSwitch.json");
        // status and type are passed through as strings, with no checks here.
        addParam("did", dentistId);
        addParam("status", status);
        addParam("type", type);
        doPost(context, callback);
    }
}

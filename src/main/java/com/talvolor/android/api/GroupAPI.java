/*
 * Calls the group endpoints under "/group". These cover listing groups, joining or leaving one,
 * removing a member, listing a group's dentists and patient records, creating a group, and reading
 * group info. Every request goes through doGet, after setUrl and addParam have filled in the
 * endpoint and fields on the instance.
 */
package com.talvolor.android.api;

import android.content.Context;

import com.talvolor.android.api.base.BaseAPI;

import renravik.networkutils.CoreCallBack;

public class GroupAPI extends BaseAPI {
    private Context context;

    public GroupAPI(Context context) {
        super("/group", context);
        this.context = context;
    }

    /**
     * 获取分组列表
     */
    public void getGroupList(CoreCallBack<String> callback) {
        setUrl("get_grouplist.json");
        doGet(context, callback);
    }

    /**
     * 加入群组
     */
    public void requestAddGroup(String id, CoreCallBack<String> callback) {
        setUrl("join_group.json");
        addParam("groupid", id);
        doGet(context, callback);
    }

    /**
     * 请求退出群组
     */
    public void requestExitGroup(String groupId, CoreCallBack<String> callback) {
        setUrl("exit_group.json");
        addParam("groupid", groupId);
        doGet(context, callback);
    }

    public void createrExitGroup(String groupId, String id, CoreCallBack<String> callback) {
        // Sends both the groupid and the member's did to removeGroupDenlist.json.
        // requestExitGroup, by contrast, sends only the groupid.
        setUrl("removeGroupDenlist.json");
        addParam("groupid", groupId);
        addParam("did", id);
        doGet(context, callback);
    }

    /**
     * 获取群组的医生列表
     */
    public void getGroupDentists(String groupId, CoreCallBack<String> callback) {
        setUrl("get_groupdenlist.json");
        addParam("groupid", groupId);
        doGet(context, callback);
    }

    /**
     * 获取群组的病历列表
     */
    public void getGroupPatients(String groupId, String page, CoreCallBack<String> callback) {
        setUrl("get_grouppatlist.json");
        addParam("groupid", groupId);
        // The page value is sent under fromid.
        addParam("fromid", page);
        doGet(context, callback);
    }

    /**
     * 创建群
     */
    public void createGroup(CoreCallBack<String> callback) {
        // Creates the group with no parameters at all.
        setUrl("create_group.json");
        doGet(context, callback);
    }

    /**
     * 根据群id得到群信息
     */
    public void getGroupInfoById(String id, CoreCallBack<String> callback) {
        setUrl("get_groupinfobyid.json");
        addParam("id", id);
        doGet(context, callback);
    }

    /**
     * 根据群id得到群信息
     */
    public String getGroupInfoById(String id) {
        // Synchronous overload that takes no Context or callback and returns doGetSync's String
        // directly.
        setUrl("get_groupinfobyid.json");
        addParam("id", id);
        return doGetSync();
    }
}

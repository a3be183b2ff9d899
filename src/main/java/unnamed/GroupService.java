/*
 * Reads and changes groups under /group: list, join, exit, create, deny list, patient list and
 * group info. Every call goes out with doGet, including the ones that change state.
 * ensurePushToken repeats the getGroupInfoById request but returns the String from getSync2
 * instead of using a callback.
 */
package unnamed;

import android.content.Context;

public class GroupService extends ApiRequest2 {
    private Context context6;

    public GroupService(Context context6) {
        super("/group", context6);
        this.context6 = context6;
    }

    public void getGroupList(ApiCallback<String> apiCallback){
        setUrl("get_grouplist.json");
        doGet(context6,apiCallback);
    }

    public void joinGroup(String groupid,ApiCallback<String> apiCallback){
        setUrl("join_group.json");
        addParam("groupid",groupid);
        doGet(context6,apiCallback);
    }

    public void exitGroup(String groupid,ApiCallback<String> apiCallback){
        setUrl("exit_group.json");
        addParam("groupid",groupid);
        doGet(context6,apiCallback);
    }
    public void removeGroupDenyList(String groupid,String did,ApiCallback<String> apiCallback){
        // The path is spelled removeGroupDenlist.json, in a different style from the
        // get_groupdenlist.json used by getGroupDenyList, and both are sent as written.
        setUrl("removeGroupDenlist.json");
        addParam("groupid",groupid);
        addParam("did",did);
        doGet(context6,apiCallback);
    }

    public void getGroupDenyList(String groupid,ApiCallback<String> apiCallback){
        setUrl("get_groupdenlist.json");
        addParam("groupid",groupid);
        doGet(context6,apiCallback);
    }
    public void getGroupPatList(String groupid,String fromid,ApiCallback<String> apiCallback){
        setUrl("get_grouppatlist.json");
        addParam("groupid",groupid);
        // fromid is added next to groupid without any check here.
        addParam("fromid",fromid);
        doGet(context6,apiCallback);
    }

    /**
     * Creates a group without adding any parameters of its own.
     */
    public void createGroup(ApiCallback<String> apiCallback){
        setUrl("create_group.json");
        doGet(context6,apiCallback);
    }
    public void getGroupInfoById(String id,ApiCallback<String> apiCallback){
        setUrl("get_groupinfobyid.json");
        addParam("id",id);
        doGet(context6,apiCallback);
    }

    public String ensurePushToken(String id){
        setUrl("get_groupinfobyid.json");
        addParam("id",id);
        return getSync2();
    }

}

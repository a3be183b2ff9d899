/*
 * Calls the referral endpoints under "/transfertreament". These cover open_close.json, listing
 * patients by status, reading a patient's referral history, creating a referral, listing receiving
 * dentists, reading and updating one referral, and fetching chat members. Every method posts with
 * the stored Context, and page numbers are turned into strings before addParam.
 */
package com.talvolor.android.api;

import android.content.Context;

import com.talvolor.android.api.base.BaseAPI;

import renravik.networkutils.CoreCallBack;

public class TransferAPI extends BaseAPI {
    private Context context;

    public TransferAPI(Context context) {
        super("/transfertreament", context);
        this.context = context;
    }

    public void open_close(CoreCallBack<String> callback) {
        setUrl("open_close.json");
        doPost(context, callback);
    }

    /**
     * 开单获取病历
     *
     * @param status 转诊状态
     */
    public void getTransferPatient(String status, CoreCallBack<String> callback) {
        setUrl("get_patients.json");
        // The status argument is sent under type.
        addParam("type", status);
        doPost(context, callback);
    }

    /**
     * 根据病历id得到转诊记录
     */
    public void getTransferList(String id, int page, String dentistId, CoreCallBack<String> callback) {
        setUrl("get_history.json");
        addParam("patientId", id);

        // Page becomes decimal text, so page 1 is sent as "1".
        addParam("currentPage", "" + page);
        addParam("did", dentistId);
        doPost(context, callback);
    }

    /**
     * 根据病历id得到转诊记录
     */
    public void getTransferList(String patientId, int page, String dentistId, String fromDid, String toDid, CoreCallBack<String> callback) {
        // This overload uses the same endpoint and fields as the one above, plus fromDid and
        // toDid.
        setUrl("get_history.json");
        addParam("patientId", patientId);

        addParam("currentPage", "" + page);
        addParam("did", dentistId);
        addParam("fromDid", fromDid);
        addParam("toDid", toDid);
        doPost(context, callback);
    }

    /**
     * 创建转诊单
     */
    public void createTransfer(String id, String patientRemark, String transferTo, String fact, String tip, String did, CoreCallBack<String> callback) {
        setUrl("create_transfertreatment.json");
        // Arguments map to keys as follows: patientRemark to patientContext, transferTo to
        // toDentistId, tip to remark and fact to splitRatio. All of them are Strings, so swapped
        // arguments at a call site would still compile.
        addParam("patientId", id);
        addParam("patientContext", patientRemark);
        addParam("toDentistId", transferTo);
        addParam("remark", tip);
        addParam("splitRatio", fact);
        addParam("did", did);
        doPost(context, callback);
    }

    /**
     * 获取医生列表
     */
    public void getAcceptDentist(String patientId, String type, int page, String docId, CoreCallBack<String> callback) {
        setUrl("get_dentists.json");
        addParam("patientId", patientId);
        addParam("type", type);
        addParam("did", docId);
        addParam("currentPage", "" + page);
        doPost(context, callback);
    }

    /**
     * 获取转诊单详情
     */
    public void getTransferDetails(String transferId, CoreCallBack<String> callback) {
        setUrl("get_deatil.json");
        addParam("transferId", transferId);
        doPost(context, callback);
    }

    /**
     * 完成(修改)转诊状态
     */
    public void getFinishTransfer(String transferId, String status, CoreCallBack<String> callback) {
        // Despite the get prefix, this posts a status change to update_status.json under
        // transferStatus.
        setUrl("update_status.json");
        addParam("transferId", transferId);
        addParam("transferStatus", status);
        doPost(context, callback);
    }

    /**
     * 获取群聊成员信息
     *
     * @param groupId 群聊id
     */
    public void getChatMember(String groupId, CoreCallBack<String> callback) {
        setUrl("get_chat_members.json");
        // The groupId argument is sent under chatId.
        addParam("chatId", groupId);
        doPost(context, callback);
    }
}

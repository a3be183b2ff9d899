/*
 * Request wrapper for the transfer endpoints. Each method sets its endpoint name, adds its
 * parameters as strings and posts through ApiRequest2 with the constructor's context. The reply
 * reaches the given ApiCallback as a string. In every method the endpoint and parameters are set
 * before doPost is called.
 */
package unnamed;

import android.content.Context;

/**
 * Calls under "/transfertreament" (spelled as the server expects); every one is a POST.
 */
public class TransferService extends ApiRequest2 {
    /**
     * Kept for doPost, which takes the context on each call as well as at construction.
     */
    private Context context12;

    public TransferService(Context context12) {
        super("/transfertreament", context12);
        this.context12 = context12;
    }

    public void getChatMembers(String chatId, ApiCallback<String> apiCallback) {
        setUrl("get_chat_members.json");
        addParam("chatId", chatId);
        doPost(context12, apiCallback);
    }

    /**
     * Sends no parameters of its own.
     */
    public void toggleTransfer(ApiCallback<String> apiCallback) {
        setUrl("open_close.json");
        doPost(context12, apiCallback);
    }

    /**
     * The status is sent under the key type.
     */
    public void getTransferPatients(String status, ApiCallback<String> apiCallback) {
        setUrl("get_patients.json");
        addParam("type", status);
        doPost(context12, apiCallback);
    }

    public void getHistory(String patientId, int page, String dentistId, ApiCallback<String> apiCallback) {
        setUrl("get_history.json");
        addParam("patientId", patientId);
        // The page is sent as decimal text, so page 3 goes as "3".
        addParam("currentPage", "" + page);
        addParam("did", dentistId);
        doPost(context12, apiCallback);
    }

    public void getHistoryByTime(String patientId, int page, String dentistId, String fromDid, String toDid, ApiCallback<String> apiCallback) {
        // Same endpoint as getHistory, with fromDid and toDid added.
        setUrl("get_history.json");
        addParam("patientId", patientId);
        addParam("currentPage", "" + page);
        addParam("did", dentistId);
        addParam("fromDid", fromDid);
        addParam("toDid", toDid);
        doPost(context12, apiCallback);
    }

    /**
     * splitRatio is passed through as given text, with no check of its format or range.
     */
    public void createTransfer(String patientId, String patientContext, String toDentistId, String splitRatio, String remark, String did, ApiCallback<String> apiCallback) {
        setUrl("create_transfertreatment.json");
        addParam("patientId", patientId);
        addParam("patientContext", patientContext);
        addParam("toDentistId", toDentistId);
        addParam("remark", remark);
        addParam("splitRatio", splitRatio);
        addParam("did", did);
        doPost(context12, apiCallback);
    }

    public void getReceiveDentists(String patientId, String type, int page, String did, ApiCallback<String> apiCallback) {
        // Sent the same way as getHistory, with the page as decimal text.
        setUrl("get_dentists.json");
        addParam("patientId", patientId);
        addParam("type", type);
        addParam("did", did);
        addParam("currentPage", "" + page);
        doPost(context12, apiCallback);
    }

    /**
     * The endpoint "get_deatil" is spelled as the server expects.
     */
    public void getTransferDetail(String transferId, ApiCallback<String> apiCallback) {
        setUrl("get_deatil.json");
        addParam("transferId", transferId);
        doPost(context12, apiCallback);
    }

    public void updateStatus(String transferId, String transferStatus, ApiCallback<String> apiCallback) {
        // transferStatus is sent as given, with no check of allowed values.
        setUrl("update_status.json");
        addParam("transferId", transferId);
        addParam("transferStatus", transferStatus);
        doPost(context12, apiCallback);
    }
}

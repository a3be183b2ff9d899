/*
 * Sends requests under the /dentistfriends base path to scan, add, accept and remove dentist
 * contacts, to list groups, and to read or set per-dentist switches. Every method sends with
 * doPost, including the ones that only read. Each method calls setUrl before its addParam calls
 * and sends last.
 */
package unnamed;

import android.content.Context;

public class DentistFriendService extends ApiRequest2 {
    /**
     * Kept so each send can pass a Context to doPost; it is the same object given to the
     * superclass constructor.
     */
    private Context context4;

    public DentistFriendService(Context context4) {
        super("/dentistfriends", context4);
        this.context4 = context4;
    }

    public void getDentistDetailByScan(String scanContent,ApiCallback<String> apiCallback){
        setUrl("get_dentist_detail.json");
        addParam("scanContent", scanContent);
        doPost(context4,apiCallback);
    }
    public void addDentist(String dentistId,String remark,ApiCallback<String> apiCallback){
        setUrl("add_dentist.json");
        addParam("dentistId",dentistId);
        addParam("remark",remark);
        doPost(context4,apiCallback);
    }

    public void agreeRequest(String did,ApiCallback<String> apiCallback){
        setUrl("agree_Request.json");
        addParam("did",did);
        doPost(context4,apiCallback);
    }
    public void deleteDentist(String dentistId,ApiCallback<String> apiCallback){
        setUrl("del_dentist.json");
        addParam("dentistId",dentistId);
        doPost(context4,apiCallback);
    }

    public void getDentists(ApiCallback<String> apiCallback){
        setUrl("get_dentists.json");
        doPost(context4,apiCallback);
    }
    public void getApplyDentists(int currentPager,ApiCallback<String> apiCallback){
        setUrl("get_apply_dentist.json");
        // The page number is turned into text by concatenation, so 2 becomes "2", and it goes out
        // under the currentPage key.
        addParam("currentPage",currentPager+"");
        doPost(context4,apiCallback);
    }

    public void getDentistByNumber(String number,ApiCallback<String> apiCallback){
        setUrl("get_dentist.json");
        addParam("number",number);
        doPost(context4,apiCallback);
    }

    public void getGroups(ApiCallback<String> apiCallback){

        setUrl("get_groups.json");
        doPost(context4,apiCallback);
    }


    public void addPatient(String patientId,ApiCallback<String> apiCallback){
        setUrl("add_patient.json");
        addParam("patientId",patientId);
        doPost(context4,apiCallback);
    }
    public void getDentistInfo(String uid,ApiCallback<String> apiCallback){
        setUrl("get_dentist_info.json");
        // The uid argument goes out under the did key, the same key used by agreeRequest and the
        // switch methods.
        addParam("did",uid);
        doPost(context4,apiCallback);
    }

    public void searchDentistSwitch(String did,ApiCallback<String> apiCallback){
        setUrl("searchDentistSwitch.json");
        addParam("did",did);
        doPost(context4,apiCallback);
    }
    /**
     * status and type are passed through as strings; nothing here checks their values.
     */
    public void setDentistSwitch(String did,String status,String type, ApiCallback<String> apiCallback){
        setUrl("setDentistSwitch.json");
        addParam("did",did);
        addParam("status",status);
        addParam("type",type);
        doPost(context4,apiCallback);
    }
}

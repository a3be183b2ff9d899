/*
 * Sends patient, label, image and feedback requests under /patient. Each method sets its URL, adds
 * parameters, then calls doGet or doPost with the stored Context and a callback; ensurePushToken
 * instead returns the String from getSync2. Some methods flatten richer inputs first:
 * uploadPatientXrays numbers one File per path, and editPatient joins label ids into a comma list
 * and fills in a default age.
 */
package unnamed;

import android.content.Context;

import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.LabelResponse;
import renravik.cacheutils.bean.Patient;

import java.io.File;
import java.util.List;

public class    PatientService extends ApiRequest2 {
    private Context context8;

    public PatientService(Context context8) {
        super("/patient", context8);
        this.context8 = context8;
    }

    public void getPatients(ApiCallback<String>  apiCallback){
        setUrl("get_patients.json");
        doGet(context8,apiCallback);
    }

    public void createLabel(String labelName,ApiCallback<String> apiCallback){
        setUrl("create_label.json");
        addParam("label",labelName);
        doPost(context8,apiCallback);
    }

    public void getLabels(ApiCallback<String> apiCallback){
        setUrl("select_labels.json");
        doGet(context8,apiCallback);
    }

    public void getPatientDetail(String userId,String dentistId,ApiCallback<String> apiCallback){
        setUrl("get_patient_detail.json");
        addParam("uid",userId);
        addParam("did",dentistId);
        doGet(context8,apiCallback);
    }

    /**
     * Same URL as getPatientDetail, but sends only uid, without did.
     */
    public String ensurePushToken(String userId){
        setUrl("get_patient_detail.json");
        addParam("uid", userId);
        return getSync2();
    }

    public void getPatientImgs(String userId,ApiCallback<String> apiCallback){
        setUrl("get_patient_imgs.json");
        addParam("uid",userId);
        doGet(context8,apiCallback);
    }

    /**
     * is_main is always 0 here and type is sent as remark. imgNumber is sent as given rather than
     * taken from imgs.size(), so the two can differ.
     */
    public void uploadPatientXrays (String userId,String createdTime,String type,int imgNumber,List<String> imgs,String appo_id,String appo_content, ApiCallback<String> apiCallback){
        setUrl("upload_patient_xrays.json",true);
        addParam("uid",userId);
        addParam("is_main",0);
        addParam("created",createdTime);
        addParam("remark",type);
        addParam("imgnum",imgNumber);
        if(TextTools.isNotBlank(appo_id)){
            addParam("appo_id",appo_id);
        }
        if(TextTools.isNotBlank(appo_content)){
           addParam("appo_content",appo_content);
        }
        // Files are keyed from 1, so three paths become xrays_img1, xrays_img2 and xrays_img3. An
        // empty list adds no image, and a null list throws NullPointerException.
        for(int i=0;i<imgs.size();i++){
            File file = new File(imgs.get(i));
            addParam("xrays_img"+(i+1),file);
        }
        doPost(context8,apiCallback);
    }

    /**
     * labels and remark are left out when empty; the other fields, including parentPatientId, are
     * added without a check.
     */
    public void addPatient(String name,String phone,String labels,String remark,String from,String sex,String age,String parentPatientId, ApiCallback<String> apiCallback){
        setUrl("add_patient.json",true);
        addParam("username",name);
        addParam("mobile",phone);
        addParam("from",from);
        addParam("sex",sex);
        addParam("age",age);
        addParam("parentPatientId",parentPatientId);
        if(!TextTools.isEmpty(labels)){
            addParam("lids",labels);
        }
        if(!TextTools.isEmpty(remark)){
            addParam("remark",remark);
        }
        doPost(context8,apiCallback);
    }
    public void deletePatientImgs(String userId,String idsString,ApiCallback<String> apiCallback){
        setUrl("del_patient_imgs.json");
        addParam("uid",userId);
        addParam("xids",idsString);
        doPost(context8,apiCallback);
    }
    public void editPatient(Patient patient, ApiCallback<String> apiCallback)
    {
        setUrl("edit_patient.json", true);
        addParam("uid", patient.getId());
        addParam("username", patient.getNickName());
        addParam("mobile", patient.getMobile());
        addParam("remark", patient.getRemark());
        addParam("sex", patient.getUserSex());
        // missing or "null" ages are sent as the number 18
        Object Age = patient.age;
        if(TextTools.isEmpty(patient.age) ||"null".equals(patient.age)){
            Age =  Integer.valueOf(18);
        }
        // Age is typed Object so that addParam receives either the patient's text age or the
        // Integer 18.
        addParam("age", Age);
        List<LabelResponse> labellist = patient.getLabellist();
        StringBuilder stringBuilder = new StringBuilder();
        // A null label list is treated like an empty one: size stays 0 and no labels parameter is
        // sent.
        int size = 0;
        if(labellist != null)
            size = labellist.size();
        int i = 0;
        if(size>0){
            while (i<size){
                stringBuilder.append(labellist.get(i).getId()).append(",");
                i++;
            }
            // Removes the trailing comma left by the loop, so for label ids 3 and 7 the builder
            // holds "3,7," and becomes "3,7". The size check above keeps this from running on an
            // empty builder, where lastIndexOf would return -1.
            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","));
            addParam("labels",stringBuilder.toString());
        }
        doPost(this.context8, apiCallback);
    }

    /**
     * startDate is sent as dlen only when it has visible text, while endDate always goes out under
     * the types key.
     */
    public void getPatientsByCondition(String startDate, String endDate,ApiCallback<String> apiCallback){
        setUrl("get_patients_bycondition.json");
        if(TextTools.isNotBlank(startDate)){
            addParam("dlen",startDate);
        }
        addParam("types",endDate);
        doPost(context8,apiCallback);

    }

    public void getLabelPatients(String lid,ApiCallback<String> apiCallback){
        setUrl("get_label_patients.json");
        addParam("lid",lid);
        doGet(context8,apiCallback);
    }

    /**
     * ratingInfo is sent as connect_code only when not blank; content always goes as opinion_cnt.
     */
    public void submitOpinion(String content,String ratingInfo,ApiCallback<String> apiCallback){
        setUrl("submit_opinion.json");
        addParam("opinion_cnt",content);
        if(TextTools.isNotBlank(ratingInfo)){
            addParam("connect_code",ratingInfo);
        }
        doPost(context8,apiCallback);
    }

    public void cancelPatientsLabel(String labelId, String userIds,ApiCallback<String> apiCallback){
        setUrl("cancel_patients_label.json");
        addParam("lid",labelId);
        addParam("uids",userIds);
        doPost(context8,apiCallback);
    }

    public void setPatientsLabel(String labelId, String userIds,ApiCallback<String> apiCallback){
        setUrl("set_patients_label.json");
        addParam("lid",labelId);
        addParam("uids",userIds);
        doPost(context8,apiCallback);
    }

    /**
     * Deletes by label name, not id, using getLabelName from the given object.
     */
    public void deleteLabel(LabelResponse labelResponse,ApiCallback<String> apiCallback){
        setUrl("del_label.json");
        addParam("label",labelResponse.getLabelName());
        doPost(context8,apiCallback);
    }

    public void editLabel(String labelId,String originalString,ApiCallback<String> apiCallback){
        setUrl("edit_label.json");
        addParam("labelid",labelId);
        addParam("label",originalString);
        doPost(context8,apiCallback);
    }
    public void deletePatients(String uids,ApiCallback<String> apiCallback){
        setUrl("del_patients.json");
        addParam("uids",uids);
        doPost(context8,apiCallback);
    }
    public void importPatient(String uids,ApiCallback<String> apiCallback){
        setUrl("import_patient.json");
        // The uids argument is sent under the data key.
        addParam("data",uids);
        doPost(context8,apiCallback);
    }
    /**
     * x-cookie and x-uid are added as request parameters with addParam, not as headers.
     */
    public void getPatientFamily(String x_cookie,String xuid,String patientId,ApiCallback<String> apiCallback){
        setUrl("patient_famly.json");
        addParam("x-cookie",x_cookie);
        addParam("x-uid",xuid);
        addParam("patientId",patientId);
        doGet(context8,apiCallback);
    }
}

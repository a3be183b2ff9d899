/*
 * Calls the patient-record endpoints under "/patient". These cover listing, creating, editing,
 * transferring and deleting records, uploading and deleting record images, managing labels and
 * labelled records, sending feedback, and importing records. Each method sets the endpoint, adds
 * its fields, some of them only when non-blank or non-empty, and sends the request with the stored
 * Context. The request body is shaped here from caller data, for example by joining a Patient's
 * label ids or numbering upload files.
 */
package com.talvolor.android.api;

import android.content.Context;

import com.talvolor.android.api.base.BaseAPI;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.model.ChildPatientBean;
import com.talvolor.android.model.Label;
import com.talvolor.android.model.Patient;
import com.talvolor.android.model.ReferralPatientResponse;
import com.torvenex.developtools.utils.TextUtils;

import renravik.networkutils.CoreCallBack;

import java.io.File;
import java.util.List;

public class PatientAPI extends BaseAPI {
    private Context context;

    public PatientAPI(Context context) {
        super("/patient", context);
        this.context = context;
    }

    /**
     * 获取病历列表
     */
    public void getPatients(CoreCallBack<String> callback) {
        setUrl("get_patients.json");
        doGet(context, callback);
    }

    /**
     * 创建标签
     */
    public void createLabel(String label, CoreCallBack<String> callback) {
        setUrl("create_label.json");
        addParam("label", label);
        doPost(context, callback);
    }

    /**
     * 获取标签列表
     */
    public void getLabels(CoreCallBack<String> callback) {
        setUrl("select_labels.json");
        doGet(context, callback);
    }

    /**
     * 病历详情
     */
    public void getPatientDetail(String id, String did, CoreCallBack<String> callback) {
        setUrl("get_patient_detail.json");
        addParam("uid", id);
        addParam("did", did);
        doGet(context, callback);
    }

    /**
     * 病历详情
     */
    public String getPatientDetail(String id) {
        // This synchronous overload sends only uid, not did, and returns doGetSync's String.
        setUrl("get_patient_detail.json");
        addParam("uid", id);
        return doGetSync();
    }

    /**
     * 获取病历图片
     */
    public void getPatientImgs(String id, CoreCallBack<String> callback) {
        setUrl("get_patient_imgs.json");
        addParam("uid", id);
        doGet(context, callback);
    }

    /**
     * 上传病历图片
     */
    public void uploadPatientXrays(String id, String created, String remark, int imgs, List<String> paths, String apoid, String content, CoreCallBack<String> callback) {
        setUrl("upload_patient_xrays.json", true);
        addParam("uid", id);
        // is_main is fixed at 0 on every upload.
        addParam("is_main", 0);
        addParam("created", created);
        addParam("remark", remark);
        // imgnum comes from the imgs argument, not from paths.size(), so callers have to keep the
        // two in step.
        addParam("imgnum", imgs);
        // The appointment fields appo_id and appo_content are each added only when non-blank.
        if (TextUtils.isNotBlank(apoid)) {
            addParam("appo_id", apoid);
        }
        if (TextUtils.isNotBlank(content)) {
            addParam("appo_content", content);
        }

        // Each path becomes a File under a key numbered from 1. For example, paths
        // ["a.jpg","b.jpg"] gives xrays_img1=a.jpg and xrays_img2=b.jpg. A null paths list throws
        // before doPost is reached.
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            addParam("xrays_img" + (i + 1), file);
        }
        doPost(context, callback);
    }

    /**
     * 创建病历
     */
    public void createNewPatient(String nickName, String mobile, String labels, String remark, String origin, String sex, String age, String parentPatientId, CoreCallBack<String> callback) {
        setUrl("add_patient.json", true);
        addParam("username", nickName);
        addParam("mobile", mobile);
        addParam("from", origin);

        // sex, age and parentPatientId are added unconditionally, unlike labels and remark below.
        addParam("sex", sex);
        addParam("age", age);
        addParam("parentPatientId", parentPatientId);

        // lids and remark are added only when TextUtils.isEmpty reports them non-empty.
        if (!TextUtils.isEmpty(labels)) {
            addParam("lids", labels);//标签id,多个用逗号分隔
        }
        if (!TextUtils.isEmpty(remark)) {
            addParam("remark", remark);
        }

        doPost(context, callback);
    }

    /**
     * 删除病历图片
     */
    public void delPatientImgs(String id, String images, CoreCallBack<String> callback) {
        setUrl("del_patient_imgs.json");
        addParam("uid", id);
        addParam("xids", images);
        doPost(context, callback);
    }

    /**
     * 编辑病历（修改病历）
     */
    public void editPatient(Patient patient, String sex, String age, CoreCallBack<String> callback) {
        setUrl("edit_patient.json", true);
        // Id, name, mobile and remark are read from the Patient, while sex and age come from the
        // separate arguments.
        addParam("uid", patient.getId());
        addParam("username", patient.getNickName());
        addParam("mobile", patient.getMobile());
        addParam("remark", patient.getRemark());

        addParam("sex", sex);
        addParam("age", age);

        List<Label> labels = patient.getLabellist();
        StringBuilder builder = new StringBuilder();
        // A null label list counts as size 0, and in that case no labels parameter is sent.
        int size = labels == null ? 0 : labels.size();
        String labs;
        if (size > 0) {
            // Worked example: label ids 3 and 7 build "3,7,", and deleteCharAt then removes the
            // trailing comma to give "3,7". A comma is always found because size > 0.
            for (int i = 0; i < size; i++) {
                builder.append(labels.get(i).getId()).append(",");
            }

            builder.deleteCharAt(builder.lastIndexOf(",")); //labsBuilder删除最后一个字符","
            labs = builder.toString();
            addParam("labels", labs); //标签id,标签id 多个用逗号分隔
        }

        doPost(context, callback);
    }

    /**
     * 根据标签id得到病历
     */
    public void getLabelPatients(String labelId, CoreCallBack<String> callback) {
        setUrl("get_label_patients.json");
        addParam("lid", labelId);
        doGet(context, callback);
    }

    /**
     * （根据条件)获取病历列表
     */
    public void getPatientsByCondition(String time, String labels, CoreCallBack<String> callback) {
        // When both filters are empty, this sends a plain GET to get_patients.json with no
        // parameters. Otherwise it posts to get_patients_bycondition.json; for example, time=""
        // and labels="2,5" posts types=2,5 with no dlen.
        if (TextUtils.isEmpty(time) && TextUtils.isEmpty(labels)) {
            setUrl("get_patients.json");
            doGet(context, callback);
        } else {
            setUrl("get_patients_bycondition.json");
            if (TextUtils.isNotBlank(time)) {
                addParam("dlen", time);
            }
            // types is added whatever labels holds, while dlen depends on time being non-blank.
            addParam("types", labels); //标签id,多个用逗号分隔
            doPost(context, callback);
        }
    }

    /**
     * 反馈
     */
    public void feedback(String content, String qqOrMobile, CoreCallBack<String> callBack) {
        setUrl("submit_opinion.json");
        addParam("opinion_cnt", content);
        // connect_code is optional and is left out when blank.
        if (TextUtils.isNotBlank(qqOrMobile)) {
            addParam("connect_code", qqOrMobile);
        }
        doPost(context, callBack);
    }

    /**
     * 病历转移
     */
    public void transPatient(String uid, String did, CoreCallBack<String> callBack) {
        setUrl("trans_patient.json");
        addParam("uid", uid);
        addParam("did", did);
        doPost(context, callBack);
    }

    /**
     * 批量为病历对应的标签去标签
     */
    public void cancelLabelPatients(String lid, String uids, CoreCallBack<String> callBack) {
        setUrl("cancel_patients_label.json");
        addParam("lid", lid);
        addParam("uids", uids);
        doPost(context, callBack);
    }

    /**
     * 批量为病历加标签
     */
    public void addLabelPatients(String lid, String uid, CoreCallBack<String> callBack) {
        setUrl("set_patients_label.json");
        addParam("lid", lid);
        // A single uid is sent under the plural key uids, the same key cancelLabelPatients uses
        // for its list.
        addParam("uids", uid);
        doPost(context, callBack);
    }

    /**
     * 删除标签
     */
    public void deleteLabel(Label label, CoreCallBack<String> callBack) {
        setUrl("del_label.json");
        // The label is identified by its name here, while editLable identifies it by labelid.
        addParam("label", label.getLabelName());
        doPost(context, callBack);
    }

    /**
     * 修改标签
     */
    public void editLable(String lableId, String labelName, CoreCallBack<String> callBack) {
        setUrl("edit_label.json");
        addParam("labelid", lableId);
        addParam("label", labelName);
        doPost(context, callBack);
    }

    /**
     * 删除病历
     */
    public void delPatients(String id, CoreCallBack<String> callBack) {
        setUrl("del_patients.json");
        addParam("uids", id);
        doPost(context, callBack);
    }

    /**
     * 获取助手病历
     */
    public void getAssisPatients(String id, CoreCallBack<String> callBack) {
        setUrl("get_assis_patients.json");
        addParam("did", id);
        doGet(context, callBack);
    }

    /**
     * 同步病历
     */
    public void addAllPatient(String patient, CoreCallBack<String> callback) {
        setUrl("import_patient.json");
        addParam("data", patient);
        doPost(context, callback);
    }

    public void getChildPatientList(String cookie, String xid, String id, ModelListCallBack<ChildPatientBean> callBack) {
        setUrl("patient_famly.json");
        // cookie and xid go through addParam as ordinary parameters under x-cookie and x-uid.
        addParam("x-cookie", cookie);
        addParam("x-uid", xid);
        addParam("patientId", id);
        doGet(context, callBack);
    }

    /**
     * 转诊病历列表
     *
     * @param did 医生ID
     */
    public void getReferralPatientList(String did, ModelListCallBack<ReferralPatientResponse> callBack) {
        setUrl("get_transfer_patients.json");
        addParam("did", did);
        doGet(context, callBack);
    }
}

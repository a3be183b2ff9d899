/*
 * Builds and sends the appointment-side requests under the "/appoint" prefix given to BaseAPI:
 * appointment creation, status changes, dentist hospital lists, treatment-content options and
 * dentist schedules. Each method picks an endpoint with setUrl, attaches named parameters with
 * addParam, then passes the stored Context and the caller's callback to doGet or doPost. setUrl is
 * called before any addParam in every method. The parameter names sent often differ from the Java
 * argument names, so the wire name is the one given to addParam.
 */
package com.talvolor.android.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.api.base.BaseAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.Appoint;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.Hospital;
import com.torvenex.developtools.utils.TextUtils;

import core.utils.DateUtils;

import renravik.networkutils.CoreCallBack;

import java.util.Calendar;

public class AppointAPI extends BaseAPI {
    /**
     * Kept alongside the one given to BaseAPI because doGet and doPost take the Context as an
     * explicit argument.
     */
    private Context context;

    public AppointAPI(Context context) {
        super("/appoint", context);
        this.context = context;
    }

    public void getAppointPatient(String pid, CoreCallBack<String> callBack) {
        setUrl("get_appoint_patient.json");
        addParam("pid", pid);
        doPost(context, callBack);
    }

    public void getZlcontents(CoreCallBack<String> coreCallBack) {
        setUrl("get_zlcontents.json");
        doGet(context, coreCallBack);
    }

    /**
     * Lists a dentist's appointments with appo_status fixed at 0; getAppointDay uses the same
     * endpoint but filters by a date range, and the id argument is sent as did.
     */
    public void getUnSureAppointDentist(String id, String confirm_self, CoreCallBack<String> callBack) {
        setUrl("get_appoint_dentist.json");
        addParam("appo_status", 0);
        addParam("confirm_self", confirm_self);
        addParam("did", id);
        doPost(context, callBack);
    }


    /**
     * 获取所有误诊规避选项
     *
     * @param callBack
     */
    public void getAllZLContent(CoreCallBack<String> callBack) {
        // Sends the same request as getZlcontents.
        setUrl("get_zlcontents.json");
        doGet(context, callBack);
    }

    /**
     * zlCode is sent as type_code alongside the new option text.
     */
    public void createNewZLContent(String zlCode, String zlcontent, CoreCallBack<String> callBack) {
        setUrl("add_zlcontent.json");
        addParam("type_code", zlCode);
        addParam("zlcontent", zlcontent);
        doPost(context, callBack);
    }

    /**
     * 创建预约
     *
     * @param appoint
     * @param dentist
     * @param coreCallBack
     */
    public void createAppoint(Appoint appoint, Dentist dentist, String instrument, CoreCallBack<String> coreCallBack) {
        // When TextUtils.isNotBlank accepts the appoint's id, the request goes to
        // update_appoint.json with that id as appoid; otherwise the same parameters go to
        // create_appoint.json. Example: an id of "42" yields an update, while a null or blank id
        // creates a new appointment.
        if (TextUtils.isNotBlank(appoint.getId())) {
            setUrl("update_appoint.json");
            addParam("appoid", appoint.getId());
        } else {
            setUrl("create_appoint.json");
        }
        // dentist and appoint.getPatient() must be non-null, since their ids are read without
        // checks.
        addParam("did", dentist.getId());
        addParam("pid", appoint.getPatient().getId());
        addParam("begin_time", appoint.getAppobeginTime());
        addParam("appo_len", appoint.getAppoLen());

        // remark is left out entirely when blank rather than sent empty.
        if (TextUtils.isNotBlank(appoint.getRemark())) {
            addParam("remark", appoint.getRemark());
        }
        addParam("remind_pat", appoint.getRemindPat());
        addParam("remind_dent", appoint.getRemindDent());

        // Hospital fields are optional: with no hospital, neither hosid nor hos_type is sent.
        Hospital hospital = appoint.getHospital();
        if (hospital != null) {
            addParam("hosid", hospital.getId());
            addParam("hos_type", hospital.getHosType());
        }

        addParam("tools", instrument);

        // The content list is serialized to a JSON string with fastjson and sent as one form
        // field.
        addParam("appoint_content_list", JSON.toJSONString(appoint.getAppointContentList()));
        doPost(context, coreCallBack);
    }

    /**
     * 取消或拒绝预约
     *
     * @param appointId
     * @param remindP
     * @param remindD
     */
    public void cancelOrRefuseAppoint(String appointId, int remindP, int remindD, ModelCallBack<String> modelCallBack) {
        // Cancel/refuse and agree share this endpoint and the same parameters; only fee_flag tells
        // them apart, -1 here versus 1 in agreeAppoint.
        setUrl("update_appoint_status.json");
        addParam("appoid", appointId);
        addParam("fee_flag", -1);
        addParam("remindP", remindP);
        addParam("remindD", remindD);
        doPost(context, modelCallBack);
    }

    /**
     * 同意预约
     *
     * @param appointId
     * @param remindP
     * @param remindD
     */
    public void agreeAppoint(String appointId, int remindP, int remindD, ModelCallBack<String> modelCallBack) {
        // fee_flag 1 marks acceptance; cancelOrRefuseAppoint sends -1 to the same endpoint.
        setUrl("update_appoint_status.json");
        addParam("appoid", appointId);
        addParam("fee_flag", 1);
        addParam("remindP", remindP);
        addParam("remindD", remindD);
        doPost(context, modelCallBack);
    }

    public void dentAddHos(String hosname, String address, String did, CoreCallBack<String> modelCallBack) {
        setUrl("dent_addhos.json");
        addParam("hosname", hosname);
        addParam("address", address);
        addParam("did", did);
        doPost(context, modelCallBack);
    }

    public void dentHosList(String id, CoreCallBack<String> coreCallBack) {
        setUrl("dent_hoslist.json");
        addParam("did", id);
        doGet(context, coreCallBack);
    }

    public void dentDelHos(String hid, String did, CoreCallBack<String> coreCallBack) {
        setUrl("dent_delhos.json");
        addParam("hid", hid);
        addParam("did", did);
        doGet(context, coreCallBack);
    }

    public void dentUpdateHos(String hid, String hosname, String address, String did, CoreCallBack<String> coreCallBack) {
        setUrl("dent_updatehos.json");
        addParam("hid", hid);
        addParam("hosname", hosname);
        addParam("address", address);
        addParam("did", did);
        doPost(context, coreCallBack);
    }

    public void submitZlfee(String appoid, String fee, CoreCallBack<String> coreCallBack) {
        setUrl("submit_zlfee.json");
        addParam("appoid", appoid);
        addParam("zlfee_json", fee);
        doPost(context, coreCallBack);
    }

    /**
     * begin and end go out as bdate and edate in whatever string form the caller passes; no date
     * formatting is applied here.
     */
    public void getAppointSchedul(String did, String begin,String end, CoreCallBack<String> coreCallBack) {
        setUrl("get_appoint_schedul.json");
        addParam("did", did);
        addParam("bdate", begin);
        addParam("edate",end);
        doGet(context, coreCallBack);
    }

    /**
     * 获取每日预约排班
     *
     * @param day
     * @param coreCallBack
     */
    public void getDentistDaySchedul(String day, CoreCallBack<String> coreCallBack) {

        setUrl("get_dentist_dayschedul.json");
        addParam("appodate", day);
        doGet(context, coreCallBack);
    }

    /**
     * 获取一周预约排班
     *
     * @param coreCallBack
     */
    public void getDentistWeekSchedul(CoreCallBack<String> coreCallBack) {
        setUrl("get_dentist_weekschedul.json");
        doGet(context, coreCallBack);
    }

    /**
     * 设置牙医一天的排班
     *
     * @param date
     * @param totalNum
     * @param aNum
     * @param pNum
     * @param nNum
     * @param coreCallBack
     */
    public void setDentistDaySchedul(String date, int totalNum, int aNum, int pNum, int nNum, CoreCallBack<String> coreCallBack) {
        // aNum, pNum and nNum are sent as morningNum, afternoonNum and nightNum, and totalNum is
        // passed through as given rather than computed from them.
        setUrl("set_dentist_dayschedul.json");
        addParam("appodate", date);
        addParam("totalNum", totalNum);
        addParam("morningNum", aNum);
        addParam("afternoonNum", pNum);
        addParam("nightNum", nNum);
        doGet(context, coreCallBack);
    }

    /**
     * 设置牙医一周排班
     *
     * @param json
     * @param coreCallBack
     */
    public void setDentistWeekSchedul(String json, CoreCallBack<String> coreCallBack) {
        // json must already be a serialized schedule list; it is sent as one POST field.
        setUrl("set_dentist_allweekschedul.json");
        addParam("dentist_schedul_list", json);
        doPost(context, coreCallBack);
    }

    public void setDentHosDefault(String hid, String did, CoreCallBack<String> coreCallBack) {
        setUrl("set_dent_hosdefault.json");
        addParam("hid", hid);
        addParam("did", did);
        doGet(context, coreCallBack);

    }

    public void getAppoint(String appoid, CoreCallBack<String> coreCallBack) {
        setUrl("get_appoint.json");
        addParam("appoid", appoid);
        doGet(context, coreCallBack);
    }

    /**
     * 获取预约列表
     *
     * @param did
     * @param y
     * @param m
     * @param d
     * @param callBack
     */
    public void getAppointDay(String did, int y, int m, int d, CoreCallBack<String> callBack) {
        // m is zero-based as in Calendar, so m=0 means January, and Calendar.set keeps the current
        // time of day, which the yyyy-MM-dd format then drops. Example: d=31 with m=0 gives start
        // on January 31 and, after adding one day, end on February 1. An out-of-range day such as
        // d=32 rolls into the next month under Calendar's default lenient mode.
        Calendar calendar = Calendar.getInstance();
        calendar.set(y, m, d);
        String start = DateUtils.getFormatTime("yyyy-MM-dd", calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        String end = DateUtils.getFormatTime("yyyy-MM-dd", calendar.getTime());
        // Same endpoint as getUnSureAppointDentist, but filtered by begin_time and end_time
        // instead of appo_status.
        setUrl("get_appoint_dentist.json");
        addParam("did", did);
        addParam("begin_time", start);
        addParam("end_time", end);
        doPost(context, callBack);
    }

    /**
     * All three ids are sent as given, with hospitalId under hospital_id.
     */
    public void getHosListByArea(String id, String cityId, String hospitalId, CoreCallBack<String> coreCallBack) {
        setUrl("dent_hoslistByArea.json");
        addParam("did", id);
        addParam("cityId", cityId);
        addParam("hospital_id", hospitalId);
        doGet(context, coreCallBack);
    }

    public void getHosListByoneself(String id, CoreCallBack<String> coreCallBack) {
        setUrl("dent_hoslistByOneself.json");
        addParam("did", id);
        doGet(context, coreCallBack);
    }
}

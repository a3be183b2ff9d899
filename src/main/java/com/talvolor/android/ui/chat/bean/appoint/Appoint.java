/*
 * Models an appointment order: patient and dentist objects, begin and end times as strings,
 * length, reminder flags, treatment items per tooth, status, fee state, hospital and transfer
 * fields. Equality and hashing look only at id, so two instances with the same id are equal in
 * sets and maps whatever else they hold. Two static helpers map a fee-state code to a display
 * label and to a hex colour string, and each falls back to a default for null or unknown codes.
 */
package com.talvolor.android.ui.chat.bean.appoint;

import com.talvolor.android.base.BaseResponse;

import renravik.cacheutils.bean.DentistResponse;
import renravik.cacheutils.bean.Patient;

import java.util.List;

/***
 * 预约单表
 */
public class Appoint extends BaseResponse {
    private String id;//id主键
    private String userId;//创建人ID
    private Patient patient;//患者对象
    /**
     * Begin and end are raw strings; nothing here parses them, checks that end follows begin, or
     * ties them to appoLen.
     */
    private String appobeginTime;//预约开始日期
    private String appoendTime;//预约结束日期
    private int appoLen;//预约时长
    private String remark;//备注
    private String dentistId;//医生ID
    private DentistResponse dentist;//医生对象
    private int remindPat;//提醒患者：0否  1是
    private int remindDent;//提醒自己：0否  1是
    private List<AppointContent> appointContentList;//子内容信息
    private int status;
    private int isPatappo;//是否为患者预约（ 1 患者预约)
    private String patRemark;
    /**
     * A boxed Integer, so it can be null; the two static fee helpers treat null as unknown.
     */
    private Integer feeFlag;//	收费状态	0：待确认1：待收费2：付费通知3：填写处置4：完成
    private int hosType;//机构类型	1为多点机构 0为工作机构 2为自建机构'

    /**
     * Hashes only id, to match equals: id "a" gives 31 + 97 = 128, and a null id gives 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Two instances whose ids are both null compare equal, and every other field is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass rather than using instanceof means a subclass instance never equals
        // an Appoint, which keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        Appoint other = (Appoint) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    /**
     * Codes 0 to 4 get a label; null or any other code, for example 5, returns the empty string it
     * starts with.
     */
    public static String getFeeFlagStr(Integer feeFlag) {
        String ret = "";
        if (feeFlag == null) {
            return ret;
        }
        switch (feeFlag) {
            case 0:
                ret = "待确认";
                break;
            case 1:
                ret = "待收费";
                break;
            case 2:
                ret = "付费通知";
                break;
            case 3:
                ret = "填写处置";
                break;
            case 4:
                ret = "完成";
                break;
        }
        return ret;
    }

    /**
     * Covers the same codes as getFeeFlagStr but returns a hex colour, and null or unknown codes
     * keep the starting default, so a new fee code must be added to both switches.
     */
    public static String getFeeFlagColor(Integer feeFlag) {
        String ret = "#ffffff";
        if (feeFlag == null) {
            return ret;
        }
        switch (feeFlag) {
            case 0:
                ret = "#ef910b";
                break;
            case 1:
                ret = "#f8d91e";
                break;
            case 2:
                ret = "#ff0000";
                break;
            case 3:
                ret = "#a35904";
                break;
            case 4:
                ret = "#52a500";
                break;
        }
        return ret;
    }

    private String identity;//谁填写的


    /**
     * Stored and returned as given; nothing in this class reads it.
     */
    private String expireState;



    public String getExpireState() {
        return expireState;
    }

    public void setExpireState(String expireState) {
        this.expireState = expireState;
    }
    public String getIsAppointOrder() {
        return isAppointOrder;
    }

    public void setIsAppointOrder(String isAppointOrder) {
        this.isAppointOrder = isAppointOrder;
    }

    private String isAppointOrder;//是否为外联单


    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getPatRemark() {
        return patRemark;
    }

    public void setPatRemark(String patRemark) {
        this.patRemark = patRemark;
    }

    /**
     * Has no part in equals or hashCode, which look only at id.
     */
    private Hospital hospital;

    public int getHosType() {
        return hosType;
    }

    public void setHosType(int hosType) {
        this.hosType = hosType;
    }

    public int getIsPatappo() {
        return isPatappo;//是否为患者预约
    }

    public void setIsPatappo(int isPatappo) {
        this.isPatappo = isPatappo;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    public Integer getFeeFlag() {
        return feeFlag;
    }

    public void setFeeFlag(Integer feeFlag) {
        this.feeFlag = feeFlag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public String getAppobeginTime() {
        return appobeginTime;
    }

    public void setAppobeginTime(String appobeginTime) {
        this.appobeginTime = appobeginTime;
    }

    public String getAppoendTime() {
        return appoendTime;
    }

    public void setAppoendTime(String appoendTime) {
        this.appoendTime = appoendTime;
    }

    public int getAppoLen() {
        return appoLen;
    }

    public void setAppoLen(int appoLen) {
        this.appoLen = appoLen;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDentistId() {
        return dentistId;
    }

    public void setDentistId(String dentistId) {
        this.dentistId = dentistId;
    }

    public DentistResponse getDentist() {
        return dentist;
    }

    public void setDentist(DentistResponse dentist) {
        this.dentist = dentist;
    }

    public int getRemindPat() {
        return remindPat;
    }

    public void setRemindPat(int remindPat) {
        this.remindPat = remindPat;
    }

    public int getRemindDent() {
        return remindDent;
    }

    public void setRemindDent(int remindDent) {
        this.remindDent = remindDent;
    }

    /**
     * Returns the stored list reference, so edits made through it change this appointment's items.
     */
    public List<AppointContent> getAppointContentList() {
        return appointContentList;
    }

    public void setAppointContentList(List<AppointContent> appointContentList) {
        this.appointContentList = appointContentList;
    }

    /**
     * These three are public fields with no accessors and are read and written directly.
     */
    public String tools;//工具
    public String transferId;//转诊id
    public String transferFlag;//转诊code(如果不为null，说明是转诊)
}

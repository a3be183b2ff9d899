/*
 * Holds one patient transfer record as private String fields, each with a getter and a setter,
 * extending BaseModel. The record names both sides of the transfer: the sending dentist and
 * assistant under the from fields, and the receiving ones under the to fields. It also stores the
 * patient, a chat id, a remark, and raw type and status codes. Nothing is validated or converted
 * here, so callers must interpret ids and codes themselves.
 */
package renravik.cacheutils.bean;

import core.model.BaseModel;

public class TransferPatientResponse extends BaseModel
{

    private String  fromAssistantImgUrl; // 发起转诊助手图片

    public String getFromAssistantImgUrl()
    {
        return fromAssistantImgUrl;
    }

    public void setFromAssistantImgUrl(String fromAssistantImgUrl)
    {
        this.fromAssistantImgUrl = fromAssistantImgUrl;
    }

    public String getToAssistantImgUrl()
    {
        return toAssistantImgUrl;
    }

    public void setToAssistantImgUrl(String toAssistantImgUrl)
    {
        this.toAssistantImgUrl = toAssistantImgUrl;
    }

    private String  toAssistantImgUrl; // 接受转诊助手图片

    /**
     * A raw code with no meanings defined in this class.
     */
    private String  type;

    /**
     * Unlike TransferRecordItemBean.getStatus, the getter here returns the raw code and does not
     * map it to a label.
     */
    private String  status;

    private String  chatId;

    private String  patientImgUrl;

    private String  toDentistImgUrl;

    private String  fromDentistImgUrl;

    private String  remark;         // 发起转诊备注

    /**
     * Only the sending side has a name field; no name is stored for the receiving dentist.
     */
    private String  userName;       // 发起转诊医生名称

    private String  fromDentistId;  // 发起转诊医生ID

    /**
     * The receiving counterpart of fromDentistId.
     */
    private String  toDentistId;

    private String  patientId;

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getChatId()
    {
        return chatId;
    }

    public void setChatId(String chatId)
    {
        this.chatId = chatId;
    }

    public String getPatientImgUrl()
    {
        return patientImgUrl;
    }

    public void setPatientImgUrl(String patientImgUrl)
    {
        this.patientImgUrl = patientImgUrl;
    }

    public String getToDentistImgUrl()
    {
        return toDentistImgUrl;
    }

    public void setToDentistImgUrl(String toDentistImgUrl)
    {
        this.toDentistImgUrl = toDentistImgUrl;
    }

    public String getFromDentistImgUrl()
    {
        return fromDentistImgUrl;
    }

    public void setFromDentistImgUrl(String fromDentistImgUrl)
    {
        this.fromDentistImgUrl = fromDentistImgUrl;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getFromDentistId()
    {
        return fromDentistId;
    }

    public void setFromDentistId(String fromDentistId)
    {
        this.fromDentistId = fromDentistId;
    }

    public String getToDentistId()
    {
        return toDentistId;
    }

    public void setToDentistId(String toDentistId)
    {
        this.toDentistId = toDentistId;
    }

    public String getPatientId()
    {
        return patientId;
    }

    public void setPatientId(String patientId)
    {
        this.patientId = patientId;
    }

}

/*
 * Holds a patient record: identity, avatar, contact and remark, sex and birthday, age, source,
 * group and family links, default dentist, and labels. age is the only public field; every other
 * field sits behind a plain getter and setter.
 */
package renravik.cacheutils.bean;

import java.util.List;

import com.talvolor.android.base.BaseResponse;

/**
 * A patient of the dentist.
 */
public class Patient extends BaseResponse {

    /**
     * Public, with no accessors, and kept as a String, so the age is whatever text was stored.
     */
    public String age;

    private String id;
    private String nickName;
    private String headimgurl;
    private String mobile;
    private String remark;
    /**
     * The codes are text, and DentistResponse.getSex turns "1" and "2" into display text.
     */
    private String userSex;    // 1: 男, 2: 女
    private String birthday;
    private String patFrom;    // 来源
    private String isGroup;    // 1: 集团患者
    private String parentId;    // 家庭成员所属的患者
    private String defautDentName;    // 默认医生
    private String ykuserName;
    /**
     * Null until set, so a record with no labels set has no list at all rather than an empty one.
     */
    private List<LabelResponse> labellist;    // 标签

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPatFrom() {
        return patFrom;
    }

    public void setPatFrom(String patFrom) {
        this.patFrom = patFrom;
    }

    public String getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(String isGroup) {
        this.isGroup = isGroup;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getDefautDentName() {
        return defautDentName;
    }

    public void setDefautDentName(String defautDentName) {
        this.defautDentName = defautDentName;
    }

    public String getYkuserName() {
        return ykuserName;
    }

    public void setYkuserName(String ykuserName) {
        this.ykuserName = ykuserName;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this record.
     */
    public List<LabelResponse> getLabellist() {
        return labellist;
    }

    /**
     * Keeps the caller's list, not a copy, so later changes to that list show up here.
     */
    public void setLabellist(List<LabelResponse> labellist) {
        this.labellist = labellist;
    }
}

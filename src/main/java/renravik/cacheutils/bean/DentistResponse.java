/*
 * Holds a dentist record: identity and cookie, avatar and album URLs, hospital, title and
 * department, assistant and group settings, and status values kept as strings or ints. The three
 * fields at the top are public and have no accessors; every other field is private behind a plain
 * getter and setter. A static helper turns a sex code into display text.
 */
package renravik.cacheutils.bean;

import com.talvolor.android.base.BaseResponse;

/**
 * The logged-in dentist (saved as JSON in the session) and dentists in lists.
 */
public class DentistResponse extends BaseResponse {

    /**
     * These public fields are read and written directly; being strings, they match codes such as
     * "1" only by exact text.
     */
    public String transferStatus;    // 转诊开关
    public String friendsStatus;    // 1: 好友
    public String styleId;    // 名片样式

    /**
     * Each private field below has a getter and a setter that return or replace it unchanged, with
     * no checks.
     */
    private String id;
    private String username;
    private String mobile;
    private String cookie;
    private String imgUrl;    // 头像
    private String smallImgUrl;    // 小头像
    private String myAlbumUrl;    // 相册
    private String hospId;    // 医院id
    private String hospName;
    private String titleId;    // 职称id
    private String titleName;
    private String deptName;    // 科室
    private String created;    // 注册时间
    private String chatId;    // 助手聊天室
    private String groupid;
    private String isopen;    // 是否开启助理入口
    /**
     * The int fields start at 0, so a value that was never set can't be told apart from an
     * explicit 0.
     */
    private int assType;
    private int userType;
    /**
     * With the default of 0, a record whose value was never set reads as not certified under the
     * code 1.
     */
    private int confirmStat;    // 1: 已认证
    private int isGroupMaster;    // 1: 群主
    /**
     * The patient count is a String, so it must be parsed before any arithmetic.
     */
    private String patientnum;    // 患者数
    private String dentistRemark;    // 备注名
    private String dent2cFlag;    // 商品开关
    private String unionid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }

    public String getMyAlbumUrl() {
        return myAlbumUrl;
    }

    public void setMyAlbumUrl(String myAlbumUrl) {
        this.myAlbumUrl = myAlbumUrl;
    }

    public String getHospId() {
        return hospId;
    }

    public void setHospId(String hospId) {
        this.hospId = hospId;
    }

    public String getHospName() {
        return hospName;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getIsopen() {
        return isopen;
    }

    public void setIsopen(String isopen) {
        this.isopen = isopen;
    }

    public int getAssType() {
        return assType;
    }

    public void setAssType(int assType) {
        this.assType = assType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getConfirmStat() {
        return confirmStat;
    }

    public void setConfirmStat(int confirmStat) {
        this.confirmStat = confirmStat;
    }

    public int getIsGroupMaster() {
        return isGroupMaster;
    }

    public void setIsGroupMaster(int isGroupMaster) {
        this.isGroupMaster = isGroupMaster;
    }

    public String getPatientnum() {
        return patientnum;
    }

    public void setPatientnum(String patientnum) {
        this.patientnum = patientnum;
    }

    public String getDentistRemark() {
        return dentistRemark;
    }

    public void setDentistRemark(String dentistRemark) {
        this.dentistRemark = dentistRemark;
    }

    public String getDent2cFlag() {
        return dent2cFlag;
    }

    public void setDent2cFlag(String dent2cFlag) {
        this.dent2cFlag = dent2cFlag;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    /**
     * 性别文字: "1" 男, "2" 女, 其他为空.
     */
    public static String getSex(String sex) {
        // The literal is on the left, so a null code skips both branches and returns the empty
        // string instead of throwing. The method is static and does not use any instance, so it
        // works for any code string.
        if ("1".equals(sex)) {
            return "男";
        } else if ("2".equals(sex)) {
            return "女";
        }
        return "";
    }

}

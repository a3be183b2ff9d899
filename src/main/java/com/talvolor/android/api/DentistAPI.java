/*
 * Wraps the dentist account endpoints under the "/dentist" base path. These cover login by
 * password, SMS code or third-party account, password recovery, phone and WeChat binding, profile
 * edits, and lookups of titles, departments, card types and assistants. Each method works on the
 * request state it inherits: setUrl names the endpoint, addParam attaches each field, and doGet or
 * doPost sends the request with the stored Context and the caller's callback. The code relies on
 * setUrl and addParam running before the send within the same method. Most profile setters post a
 * single field to the shared edit_dentist.json endpoint.
 */
package com.talvolor.android.api;

import android.content.Context;

import com.talvolor.android.api.base.BaseAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.Dentist;
import com.torvenex.developtools.utils.TextUtils;

import renravik.networkutils.CoreCallBack;

import java.io.File;

public class DentistAPI extends BaseAPI {
    /**
     * Same Context that is handed to super; it is kept here because every doGet and doPost call in
     * this class takes it as an argument.
     */
    private Context context;

    public DentistAPI(Context context) {
        super("/dentist", context);
        this.context = context;
    }

    /**
     * 获取验证码
     */
    public void getCheckCode(String mobile, CoreCallBack<String> callback) {
        setUrl("get_checkcode.json");
        addParam("mobile", mobile);
        doGet(context, callback);
    }

    /**
     * 验证码登录
     */
    public void checkCodeReslogin(String phone, String code, String pushToken, CoreCallBack<String> callback) {
        setUrl("checkcode_reslongin.json");
        addParam("mobile", phone);
        addParam("checkcode", code);
        // device_tokens is added whatever pushToken holds, even null or blank. push_token is added
        // only when TextUtils.isNotBlank passes, so a blank token sends device_tokens alone and a
        // real token sends both keys with the same value.
        addParam("device_tokens", pushToken);
        if (TextUtils.isNotBlank(pushToken)) {
            addParam("push_token", pushToken);
        }
        // Code login goes out through doGet, whereas the password login below uses doPost.
        doGet(context, callback);
    }

    /**
     * 根据医院关键字搜索医院
     */
    public void searchHospital(String prename, CoreCallBack<String> callback) {
        setUrl("search_hos.json");
        addParam("prename", prename);
        doPost(context, callback);
    }

    /**
     * 获取职称列表
     */
    public void getTitleList(CoreCallBack<String> callback) {
        setUrl("get_title_list.json");
        doGet(context, callback);
    }

    /**
     * 编辑名片  即设置姓名,医院,职称
     */
    public void editCard(String hosname, String username, String usertitleid, File cardimg, CoreCallBack<String> callback) {
        // setUrl gets true here, as it does on the other file uploads, the edit_dentist.json
        // setters and getDentist; the login and lookup endpoints call it without that flag.
        setUrl("edit_card.json", true);
        addParam("hosname", hosname);
        addParam("username", username);
        addParam("usertitleid", usertitleid);
        // The card image is passed as a File under cardimg, the same key setAvatar uses when it
        // posts to edit_dentist.json.
        addParam("cardimg", cardimg);
        doPost(context, callback);
    }

    /**
     * 登录
     */
    public void login(String mobile, String password, String pushToken, CoreCallBack<String> callback) {
        setUrl("user_longin.json");
        addParam("mobile", mobile);
        addParam("password", password);
        // Same token handling as checkCodeReslogin: device_tokens is always sent, and push_token
        // only for a non-blank token.
        addParam("device_tokens", pushToken);
        if (TextUtils.isNotBlank(pushToken)) {
            addParam("push_token", pushToken);
        }
        doPost(context, callback);
    }

    /**
     * 忘记密码
     */
    public void findPassword(String mobile, String password, String checkcode, CoreCallBack<String> callback) {
        setUrl("find_password.json");
        addParam("mobile", mobile);
        addParam("password", password);
        addParam("checkcode", checkcode);
        doPost(context, callback);
    }

    /**
     * 第三方登录
     */
    public void otherLogin(String openID, String unionid, String nickname, String token, String head_img, String origin, int gender, String pushToken, CoreCallBack<String> callBack) {
        setUrl("other_login.json");
        addParam("openid", openID);
        addParam("unionid", unionid);
        addParam("nick_name", nickname);
        addParam("token", token);
        // device_tokens is always sent here; push_token follows further down only when pushToken
        // is non-blank.
        addParam("device_tokens", pushToken);

        // head_img is optional and is skipped when blank. origin and gender are always sent, with
        // gender as an int.
        if (TextUtils.isNotBlank(head_img)) {
            addParam("head_img", head_img);
        }
        addParam("origin", origin);
        addParam("gender", gender);

        if (TextUtils.isNotBlank(pushToken)) {
            addParam("push_token", pushToken);
        }

        doPost(context, callBack);
    }

    /**
     * 医生认证
     */
    public void doctorCertify(File authimg, ModelCallBack<Dentist> callback) {
        // This request takes a ModelCallBack<Dentist> instead of a CoreCallBack<String>, so doPost
        // is also given a typed model callback.
        setUrl("doc_authentication.json", true);
        addParam("authimg", authimg);
        doPost(context, callback);
    }

    /**
     * 绑定手机
     */
    public void bindMobile(String mobile, String checkcode, CoreCallBack<String> callback) {
        setUrl("bind_mobile.json");
        addParam("mobile", mobile);
        addParam("checkcode", checkcode);
        doPost(context, callback);
    }

    /**
     * 绑定微信
     */
    public void bindWechat(String openID, String unionid, String nickname, String token, String head_img, String origin, int gender, CoreCallBack<String> callBack) {
        setUrl("bind_wx.json");
        addParam("openid", openID);
        addParam("unionid", unionid);
        addParam("nick_name", nickname);
        addParam("token", token);
        if (TextUtils.isNotBlank(head_img)) {
            addParam("head_img", head_img);
        }
        addParam("origin", origin);
        addParam("gender", gender);
        doPost(context, callBack);
    }

    /**
     * 设置用户 头像
     */
    public void setAvatar(String uri, CoreCallBack<String> callBack) {
        setUrl("edit_dentist.json", true);
        // The uri string is wrapped in a File as it stands and sent under cardimg. Nothing here
        // checks that the file exists before doPost.
        addParam("cardimg", new File(uri));
        doPost(context, callBack);
    }

    /**
     * 设置用户名称
     */
    public void setName(String name, CoreCallBack<String> callBack) {
        // Like the other edit_dentist.json setters, this sends only its one field, so each profile
        // change is a separate request.
        setUrl("edit_dentist.json", true);
        addParam("username", name);
        doPost(context, callBack);
    }

    /**
     * 设置 性别
     */
    public void setSex(int sex, CoreCallBack<String> callBack) {
        setUrl("edit_dentist.json", true);
        addParam("sex", sex);
        doPost(context, callBack);
    }

    /**
     * 设置生日
     */
    public void setBirthday(String time, CoreCallBack<String> callBack) {
        setUrl("edit_dentist.json", true);
        addParam("birthday", time);
        doPost(context, callBack);
    }

    /**
     * 设置城市
     */
    public void setCity(String province, String city, CoreCallBack<String> callBack) {
        setUrl("edit_dentist.json", true);
        addParam("province", province);
        addParam("city", city);
        doPost(context, callBack);
    }

    /**
     * 设置 医院
     */
    public void setHospital(String hosname, CoreCallBack<String> callBack) {
        setUrl("edit_dentist.json", true);
        addParam("hosname", hosname);
        doPost(context, callBack);
    }

    /**
     * 设置科室
     */
    public void setDepartment(String deptId, CoreCallBack<String> callBack) {
        setUrl("edit_dentist.json", true);
        addParam("dept_id", deptId);
        doPost(context, callBack);
    }

    /**
     * 设置备注
     */
    public void setRemark(String remark, CoreCallBack<String> callBack) {
        setUrl("edit_dentist.json", true);
        addParam("remark", remark);
        doPost(context, callBack);
    }

    /**
     * 获取科室列表
     */
    public void getDeptList(CoreCallBack<String> callBack) {
        setUrl("get_dept_list.json");
        doGet(context, callBack);
    }

    /**
     * 设置职称
     */
    public void setTitle(String titleId, CoreCallBack<String> callBack) {
        setUrl("edit_dentist.json", true);
        addParam("usertitleid", titleId);
        doPost(context, callBack);
    }

    /**
     * 根据医生id 获取医生
     */
    public void getDentist(String id, CoreCallBack<String> callBack) {
        setUrl("get_dentist.json", true);
        addParam("id", id);
        doGet(context, callBack);
    }

    /**
     * 根据医生id 获取医生
     */
    public String getDentist(String id) {
        // Synchronous overload that uses the same endpoint and id parameter. It takes no Context
        // or callback and returns doGetSync's String directly.
        setUrl("get_dentist.json", true);
        addParam("id", id);
        return doGetSync();
    }

    /**
     * 选择类型
     */
    public void selectCardType(CoreCallBack<String> callBack) {
        setUrl("select_cardtype.json");
        doGet(context, callBack);
    }

    /**
     * 助手列表
     */
    public void getAssisDocList(CoreCallBack<String> callBack) {
        setUrl("get_assisdoc_list.json");
        doGet(context, callBack);
    }

    /**
     * 设置类型
     */
    public void setCardType(String typeId, CoreCallBack<String> callBack) {
        // This call changes data but is still sent with doGet, carrying typeid.
        setUrl("set_cardtype.json");
        addParam("typeid", typeId);
        doGet(context, callBack);
    }

    /**
     * 刷新regid
     */
    public void updateRegid(String regid, CoreCallBack<String> callBack) {
        setUrl("update_regid.json");
        // The regid is sent under push_token, the key the login methods use for a non-blank push
        // token.
        addParam("push_token", regid);
        doGet(context, callBack);
    }

    /**
     * 退出账号
     */
    public void exitAccount(CoreCallBack<String> callBack) {
        setUrl("exit_account.json");
        doGet(context, callBack);
    }

    /**
     * 设置2C标记
     */
    public void setTwoCFlag(int flag, CoreCallBack<String> callBack) {
        // flag is passed as an int.
        setUrl("set_2cflag.json");
        addParam("flag", flag);
        doGet(context, callBack);
    }

    public void getFindList(CoreCallBack<String> callBack) {
        setUrl("get_find.json");
        doGet(context, callBack);
    }

    /**
     * 重置TOKEN
     */
    public void resetToken(String token, CoreCallBack<String> callBack) {
        setUrl("reset_token.json");
        // resetToken sends its token under device_tokens, not push_token.
        addParam("device_tokens", token);
        doPost(context, callBack);
    }

    /**
     * 医生备注
     */
    public void addDocRemark(String did, String remark, CoreCallBack<String> callBack) {
        setUrl("add_remark.json");
        // Posts the remark text together with the did it belongs to.
        addParam("did", did);
        addParam("remark", remark);
        doPost(context, callBack);
    }
}

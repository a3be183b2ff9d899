/*
 * Wraps the /dentist endpoints for login and account binding, profile and card editing, push token
 * upkeep, certification and insurance. Each method runs the same sequence on the inherited request
 * state: setUrl, then addParam or addHeader calls, then doGet or doPost with the stored Context
 * and a callback. ensurePushToken instead returns the String from getSync2 directly. Several
 * methods add a parameter only when a text check passes, and the three login paths choose the
 * x-device-name header from the phone's ROM.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.torvenex.developtools.tools.TextTools;
import com.torvenex.developtools.tools.app.AndtoidRomUtil;

import java.io.File;

public class DentistService extends ApiRequest2 {
    private Context context3;

    public DentistService(Context context3) {
        super("/dentist", context3);
        this.context3 = context3;
    }

    /**
     * Binds a third-party account. head_img is left out entirely when blank, while every other
     * argument is added as given, with gender as an int.
     */
    public void bindWx(String openid,String unionid,String nick_name,String token,String head_img,String origin,int gender,ApiCallback<String> apiCallback){
        setUrl("bind_wx.json");
        addParam("openid",openid);
        addParam("unionid",unionid);
        addParam("nick_name",nick_name);
        addParam("token",token);
        if(TextTools.isNotBlank(head_img)){
            addParam("head_img",head_img);
        }
        addParam("origin",origin);//第三方帐号
        addParam("gender",gender);//性别
        doPost(context3,apiCallback);
    }
    /**
     * Requests a check code for the mobile number over GET, sending the image code alongside it.
     */
    public void getCheckCode(String mobile,String imageCode,ApiCallback<String> apiCallback){
        setUrl("get_checkcode.json");
        addParam("mobile",mobile);
        addParam("imageCode",imageCode);
        doGet(context3,apiCallback);
    }
    /**
     * Logs in with a check code. The imageCode argument is sent under the checkcode key, and
     * appFrom is fixed to yk_new, unlike the yk used by userLogin and otherLogin.
     */
    public void loginByCheckCode(String mobile,String imageCode,String push_token,ApiCallback<String> apiCallback){
        setUrl("checkcode_reslongin.json");
        addParam("appFrom", "yk_new");//注册来源，Android，ios固定
        addParam("mobile",mobile);
        addParam("checkcode",imageCode);
        // device_tokens is added with no check, while push_token below is added only when it has
        // visible text. A token of " " therefore fills device_tokens but not push_token.
        addParam("device_tokens",push_token);

        if(TextTools.isNotBlank(push_token)){
            addParam("push_token",push_token);
        }
        // EMUI is tested before MIUI, so a device matching both is labelled huawei, and one
        // matching neither falls to other.
        if(AndtoidRomUtil.isEMUI()){
            //华为
            addHeader("x-device-name","huawei");
        }else if(AndtoidRomUtil.isMIUI()){
            addHeader("x-device-name","xiaomi");
        }else {
            addHeader("x-device-name","other");
        }
        doGet(context3,apiCallback);

    }
    public void searchHospital(String prename,ApiCallback<String> apiCallback){
        setUrl("search_hos.json");
        addParam("prename",prename);
        doPost(context3,apiCallback);
    }
    public void getTitleList(ApiCallback<String> apiCallback){
        setUrl("get_title_list.json");
        doGet(context3,apiCallback);
    }
    /**
     * Uploads a card image together with hospital, name and title. The true flag is passed by each
     * method here that adds a File.
     */
    public void editCard(String hosname,String username,String usertitleid,File cardimg,ApiCallback<String> apiCallback){
        setUrl("edit_card.json",true);
        addParam("hosname",hosname);
        addParam("username" , username);
        addParam("usertitleid",usertitleid);
        addParam("cardimg",cardimg);
        doPost(context3,apiCallback);
    }

    /**
     * Password login over POST. Token and header handling match loginByCheckCode, but appFrom is
     * yk and the password goes under the password key.
     */
    public void userLogin(String mobile,String pwd,String push_token,ApiCallback<String> apiCallback){
        setUrl("user_longin.json");

        addParam("appFrom", "yk");//注册来源，Android，ios固定
        addParam("mobile",mobile);
        addParam("password",pwd);
        addParam("device_tokens",push_token);

        if(TextTools.isNotBlank(push_token)){
            addParam("push_token",push_token);
        }
        if(AndtoidRomUtil.isEMUI()){
            //华为
            addHeader("x-device-name","huawei");
        }else if(AndtoidRomUtil.isMIUI()){
            addHeader("x-device-name","xiaomi");
        }else{
            addHeader("x-device-name","other");
        }
        doPost(context3,apiCallback);
    }

    public void findPassword(String mobile,String pwd,String checkcode,ApiCallback<String> apiCallback){
        setUrl("find_password.json");
        addParam("mobile",mobile);
        addParam("password",pwd);
        addParam("checkcode",checkcode);
        doPost(context3,apiCallback);
    }

    /**
     * Third-party login that sends the bindWx fields plus appFrom, device_tokens and the
     * conditional push_token, then sets the same ROM-based x-device-name header as the other login
     * paths.
     */
    public void otherLogin(String openid,String unionid,String nick_name,String token,String head_img,String origin,int gender,String push_token,ApiCallback<String> apiCallback){
        setUrl("other_login.json");
        addParam("appFrom", "yk");
        addParam("openid",openid);//第三方账号id
        addParam("unionid",unionid);//第三方平台ID
        addParam("nick_name",nick_name);//昵称
        addParam("token",token);//登陆凭证
        addParam("device_tokens",push_token);
        if(TextTools.isNotBlank(head_img)){
             addParam("head_img",head_img);
        }
        addParam("origin",origin);//第三方帐号
        addParam("gender",gender);//性别
        if(TextTools.isNotBlank(push_token)){
            addParam("push_token",push_token);
        }
        if(AndtoidRomUtil.isEMUI()){
            //华为
            addHeader("x-device-name","huawei");
        }else if(AndtoidRomUtil.isMIUI()){
            addHeader("x-device-name","xiaomi");
        }else{
            addHeader("x-device-name","other");
        }
        doPost(context3,apiCallback);
    }
    public void bindMobile(String mobile,String checkcode,ApiCallback<String> apiCallback){
        setUrl("bind_mobile.json");
        addParam("mobile",mobile);
        addParam("checkcode",checkcode);
        doPost(context3,apiCallback);
    }
    public void getDeptList(ApiCallback<String> apiCallback){
        setUrl("get_dept_list.json");
        doGet(context3,apiCallback);
    }
    /**
     * isUrlImg decides the type of cardimg. When it is empty, cardimgUrl is sent as plain text;
     * otherwise isUrlImg itself is treated as a local file path. For example, an empty isUrlImg
     * sends cardimgUrl unchanged, and a value such as /sdcard/card.jpg sends that file instead.
     */
    public void editDentist(String isUrlImg,String cardimgUrl,String username,String hosname,String dept_id,String usertitleid,ApiCallback<String> apiCallback){
        setUrl("edit_dentist.json",true);
        if(TextUtils.isEmpty(isUrlImg)){
            addParam("cardimg",cardimgUrl);
        }else{
            addParam("cardimg",new File(isUrlImg));
        }
        addParam("username",username);
        addParam("hosname",hosname);
        addParam("dept_id",dept_id);
        addParam("usertitleid",usertitleid);
        doPost(context3,apiCallback);
    }
    /**
     * Longer form of the same edit with the full profile. cardimg follows the same empty-path rule
     * as the shorter overload, and every other field is added without any check here.
     */
    public void editDentist(String isUrlImg,String cardimgUrl,String username,String sex,String birthday,String province,String city,String hosname,String dept_id, String usertitleid, String majors, String work_year, String remark, String workExperience, String employment, String education, String winning, String fruits,ApiCallback<String> apiCallback){

        setUrl("edit_dentist.json",true);
        if(TextUtils.isEmpty(isUrlImg)){

            addParam("cardimg",cardimgUrl);
        }else {
            addParam("cardimg",new File(isUrlImg));
        }
        addParam("username",username);
        addParam("sex",sex);
        addParam("birthday", birthday);
        addParam("province", province);
        addParam("city", city);
        addParam("hosname", hosname);
        addParam("dept_id", dept_id);
        addParam("usertitleid", usertitleid);
        addParam("majors", majors);
        addParam("work_year",  work_year);
        addParam("remark",remark);
        addParam("workExperience",workExperience);
        addParam("employment", employment);
        addParam("education",education);
        addParam("winning", winning);
        addParam("fruits", fruits);

        doPost(context3,apiCallback);

    }
    /**
     * Variant for a card image that is already a File; it is always sent as cardimg, with no path
     * check.
     */
    public void editDentist(File cardimg,String username,String sex,String birthday,String province,String city,String hosname,String dept_id, String usertitleid, String majors, String work_year, String remark, String workExperience, String employment, String education, String winning, String fruits,ApiCallback<String> apiCallback){

        setUrl("edit_dentist.json",true);
        addParam("cardimg",cardimg);
        addParam("username",username);
        addParam("sex",sex);
        addParam("birthday", birthday);
        addParam("province", province);
        addParam("city", city);
        addParam("hosname", hosname);
        addParam("dept_id", dept_id);
        addParam("usertitleid", usertitleid);
        addParam("majors", majors);
        addParam("work_year",  work_year);
        addParam("remark",remark);
        addParam("workExperience",workExperience);
        addParam("employment", employment);
        addParam("education",education);
        addParam("winning", winning);
        addParam("fruits", fruits);

        doPost(context3,apiCallback);

    }
    /**
     * Reads a dentist by id over GET with the true flag. Apart from ensurePushToken, this is the
     * only method passing true that adds no File.
     */
    public void getDentist(String userid,ApiCallback<String> apiCallback){
        setUrl("get_dentist.json",true);
        addParam("id",userid);
        doGet(context3,apiCallback);
    }

    /**
     * Builds the same get_dentist.json request as getDentist. It returns the String from getSync2
     * instead of reporting through a callback.
     */
    public String ensurePushToken(String userid){
        setUrl("get_dentist.json",true);
        addParam("id", userid);
        return getSync2();
    }
    public void getSelectCardType(ApiCallback<String> apiCallback){
        setUrl("select_cardtype.json");
        doGet(context3,apiCallback);
    }
    public void setCardType(String cardTypeId,ApiCallback<String> apiCallback){
        setUrl("set_cardtype.json");
        addParam("typeid",cardTypeId);
        doGet(context3,apiCallback);
    }
    /**
     * Sends the new push token on its own, under push_token, while resetToken sends a device token
     * under device_tokens.
     */
    public void updateRegId(String push_token,ApiCallback<String> apiCallback){
        setUrl("update_regid.json");
        addParam("push_token",push_token);
        doGet(context3,apiCallback);
    }
    public void  exitAccount(ApiCallback<String> apiCallback){
        setUrl("exit_account.json");
        doGet(context3,apiCallback);
    }
    /**
     * The int flag is passed to addParam directly, without conversion to text.
     */
    public void set2cFlag(int flag,ApiCallback<String> apiCallback){
        setUrl("set_2cflag.json");
        addParam("flag",flag);
        doGet(context3,apiCallback);
    }
    public void getFind(ApiCallback<String> apiCallback){
        setUrl("get_find.json");
        doGet(context3,apiCallback);
    }
    public void resetToken(String deviceToken,ApiCallback<String> apiCallback){
        setUrl("reset_token.json");
        addParam("device_tokens",deviceToken);
        doPost(context3,apiCallback);
    }
    public void getMenu(ApiCallback<String> apiCallback){
        setUrl("get_menu.json");
        doGet(context3,apiCallback);
    }
    public void getDentistDetail(ApiCallback<String> apiCallback){
        setUrl("get_dentist_detail.json");
        doGet(context3,apiCallback);
    }
    public void addRemark(String did,String remark,ApiCallback<String> apiCallback){
        setUrl("add_remark.json");
        addParam("did",did);
        addParam("remark",remark);
        doPost(context3,apiCallback);
    }
    public void getConfirmProgress(ApiCallback<String> apiCallback){
        setUrl("get_confirm_progress.json");
        doGet(context3,apiCallback);
    }
    public void uploadConfirmImg(File imgfile,ApiCallback<String> apiCallback){
        setUrl("upload_confirm_img.json",true);
        addParam("imgfile",imgfile);
        doPost(context3,apiCallback);
    }

    /**
     * Field names change on the way out: img1 and img2 become imgurl1 and imgurl2, idCard becomes
     * idCardNo, and confirmNum becomes certificateNo.
     */
    public void saveConfirmInfo(String img1, String img2, String isOpen, String isInsurance, String name, String idCard, String confirmNum,ApiCallback<String> apiCallback){
        setUrl("save_confirm_info.json");
        addParam("imgurl1",img1);
        addParam("imgurl2",img2);
        addParam("isOpen",isOpen);
        addParam("isInsurance",isInsurance);
        addParam("name",name);
        addParam("idCardNo",idCard);
        addParam("certificateNo",confirmNum);
        doPost(context3,apiCallback);
    }

    public void getConfirmInfo(ApiCallback<String> apiCallback){
        setUrl("get_confirm_info.json");
        doGet(context3,apiCallback);
    }
    public void getConfirmStatus(ApiCallback<String> apiCallback){
        setUrl("get_confirm_status.json");
        doGet(context3,apiCallback);
    }
    public void saveInsurance(String id,String name, String idCard, String confirmNum,ApiCallback<String> apiCallback){
        setUrl("saveInsurance.json");
        // id is included only when TextTools.isEmpty says it is not empty. The other methods use
        // isNotBlank, so with this check an id made only of spaces is still sent.
        if(!TextTools.isEmpty(id)){
            addParam("id",id);
        }
        addParam("name",name);
        addParam("idCardNo",idCard);
        addParam("certificateNo",confirmNum);
        doPost(context3,apiCallback);
    }
    public void getInsurance(ApiCallback<String> apiCallback){
        setUrl("getInsurance.json");
        doGet(context3,apiCallback);
    }
}

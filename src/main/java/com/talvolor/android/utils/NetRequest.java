/*
 * Wraps each remote call the app makes in one static method. Each method builds a new service
 * object from the Context it is given and forwards its arguments to one call on that service. It
 * also passes a callback that requestListener builds from the caller's listener and a short
 * endpoint name ending in .json. Most of those names come from the public static String fields
 * below, grouped by feature, and a few are written inline. The listener's type picks the handler
 * class: RequestObjListener leads to ResponseHandler, and RequestSendListener leads to
 * ResponseSendHandler. This class keeps no per-call state, so the methods may be called in any
 * order.
 */
package com.talvolor.android.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.PatFlupRemind;
import com.talvolor.android.ui.chat.bean.appoint.Appoint;

import renravik.cacheutils.bean.DentistResponse;
import renravik.cacheutils.bean.LabelResponse;
import renravik.cacheutils.bean.Patient;
import renravik.viewtools.utils.ImageUtils;

import java.io.File;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.AppService;
import unnamed.AppointApi;
import unnamed.AreaApi;
import unnamed.AssistApi;
import unnamed.ChatApi;
import unnamed.DentistFriendService;
import unnamed.DentistService;
import unnamed.DynamicService;
import unnamed.GroupService;
import unnamed.InformationService;
import unnamed.PatientService;
import unnamed.PlantingService;
import unnamed.ResponseCallback;
import unnamed.ResponseHandler;
import unnamed.ResponseSendHandler;
import unnamed.TransferService;
import unnamed.WxPayService;

/**
 * Every member is static and nothing is cached. Each call builds its own service object from that
 * call's Context, and no field keeps a reference to a service, a Context or a listener after the
 * method returns.
 */
public class NetRequest {
    /**
     * Listener for almost every request here. Each method pairs the listener with an endpoint name
     * when it builds its handler, and both callbacks take a url string. One listener can therefore
     * serve several requests by comparing url against these fields. Some fields share the same
     * string, so those requests cannot be told apart that way.
     */
    public static interface RequestObjListener {
        void successObjListener(BaseResponse<?> baseResponse, String url);

        /**
         * The error callback adds a msg string beside the response. Because the response is typed
         * BaseResponse<?>, an implementer has to cast its payload before using it as a specific
         * type.
         */
        void errorObjListener(BaseResponse<?> baseResponse, String url, String msg);
    }

    /**
     * Listener variant taken only by sendText in this class. It is wrapped by ResponseSendHandler
     * instead of ResponseHandler. Its response type is raw, not wildcarded, and its error callback
     * carries an extra int msgId besides msg.
     */
    public static interface RequestSendListener {
        void successObjListener(BaseResponse baseResponse, String url);

        /**
         * msgId is an int here, while sendText receives its msgId as a String. The int arrives
         * through ResponseSendHandler, not from this class.
         */
        void errorObjListener(BaseResponse baseResponse, String url, String msg, int msgId);
    }

    /**
     * 登录相关**
     */
    public static String BIND_WECHAT = "bind_wx.json";//绑定
    /**
     * These fields are public and not final, so each method reads the current value when it runs.
     * Assigning a new string changes the tag that every later call of the matching method passes
     * to its handler.
     */
    public static String QUIT_LOGIN = "exit_account.json";//退出登录

    /**
     * 我的**
     */
    public static String JOB = "get_title_list.json";//获取职称列表
    public static String DEPARTMENT = "get_dept_list.json";//获取科室
    /**
     * Same string as SEARCH_DENTIST. A listener that branches on url sees getDentistInfo and
     * searchDentist as the same request.
     */
    public static String DENTIST_INFO = "get_dentist.json";

    public static String MINE_MENU = "get_menu.json";// 获取我的界面菜单
    /**
     * Same string as the literal that getDentistDetaisl passes, so a url comparison cannot
     * separate getDentistYearAndMarjor from getDentistDetaisl.
     */
    public static String DENTIST_YEAR_MARJOR = "get_dentist_detail.json";//获取牙医工作年限和研究方向

    /**
     * Same string as MODIFY_CARD. Both modifyMyInfo overloads and modifyCard hand this one tag to
     * their handlers, even though each calls a different editDentist overload.
     */
    public static String MODIFY_MY_INFO = "edit_dentist.json";// 修改我的信息

    public static String SHARE_OTHER_DENTIST = "get_shareapp_data.json";// 分享给其他牙医
    public static String INSURANCE_INFO = "getInsurance.json";// 获取保险信息
    public static String SUBMIT_INSURANCE = "saveInsurance.json";// 提交保险
    /**
     * Used by modifyCard only. Its value matches MODIFY_MY_INFO.
     */
    public static String MODIFY_CARD = "edit_dentist.json";// 修改名片
    public static String CARD_STYLE = "select_cardtype.json";//获取名片样式
    public static String SAVE_CARD_STYLE = "set_cardtype.json";//保存名片样式

    public static String CERTIFICATE_PROGRESS = "get_confirm_status.json";//获取认证进度
    public static String CERTIFICATE_INFO_PROGRESS = "get_confirm_progress.json";//获取牙医认证进度
    public static String CERFIFIED_PIC = "get_confirm_info.json";//获取认证图片
    /**
     * Tag for pushCerPic, which sends a File. SUBMIT_CER_INFO is the tag for submitCerInfo, which
     * sends its three pictures as strings.
     */
    public static String PUSH_CER_PIC = "upload_confirm_img.json";//上传认证图片
    public static String SUBMIT_CER_INFO = "save_confirm_info.json";//保存认证信息
    /**
     * 密押及安全**
     */


    public static String BIND_PHONE = "bind_mobile.json";// 绑定手机
    /**
     * Equal to the literal that findPs passes, so setPassword and findPs report the same url.
     */
    public static String SET_PASSWORD = "find_password.json";// 设置密码

    /**
     * 商品设宁**
     */
    public static String COMMODITY_SWITCH = "set_2cflag.json";//商品类型开关

    /**
     * 信息推送相关**
     */

    public static String FIND_LIST = "get_find.json";// 发现接口


    /**
     * 聊天相关的接口**
     */
    public static String ADD_DENTIST_REMARK = "add_remark.json";//添加备注名

    /**
     * Used by getOldMsg. The chat methods below all go through ChatApi, and each creates its own
     * instance.
     */
    public static String GET_OLD_MSG_LIST = "get_oldmsglist.json";

    public static String GET_CHAT_DENTIST = "get_chatdent.json";//获取家庭牙医

    public static String CHAT_USER_INFO = "get_chat_userlist.json";// 获取病人患者信息

    /**
     * Tag for getAllUnreadNum. resetUnreadNum and clearReadNum use inline literals instead.
     */
    public static String GET_UNREAD_NUM = "get_AllNewCount.json";//获取未读数


    public static String GET_CHAT_INFO = "get_chatinfo.json";//获取聊天界面信息

    public static String SEND_VOICE = "send_voicemsg.json";//发送语音

    public static String MSG_SEND_PIC = "send_imgmsg.json";  //发送图片

    //医学百科
    public static String SEND_DOCTOR_KNOW = "send_docknow.json";//发送医学百科

    ///随访列表接口
    public static String SEND_DOCTOR_ADVICE = "send_docadvice_remind.json";//发送医嘱

    /**
     * Tag for getAdviceList, one of the two methods that cast the handler to ApiCallback.
     */
    public static String ADVICE_LIST = "get_docadvicelist.json";//获取任务列表

    public static String ADVICE_RELATE_REMIND = "get_docadvice_remind.json";//获取随访提醒

    //快捷回复
    public static String QUICK_REPLY = "get_quickreply_list.json";//获取快捷回复

    /**
     * Tag for getFollowTemplateList. The follow-up methods after it each use their own field,
     * except getRemindList, which passes an empty tag.
     */
    public static String FOLLOW_TEMPLATE_LIST = "get_docfluplist.json";//获取随访提醒

    public static String FOLLOW_DETAILS = "get_docflup_remind.json";//获取单个随访详情

    public static String EDIT_FOLLOW_DETAILS = "get_docflupremind_detail.json";//获取修改的随访详情

    /**
     * Same string as EDIT_FOLLOW. createFollow and editFollow therefore report the same url,
     * although they call different ChatApi methods.
     */
    public static String CREATE_FOLLOW = "send_docflup_remind.json";//创建随访

    public static String DELETE_FOLLOW = "del_docflupremind_detail.json";//删除随访

    public static String EDIT_FOLLOW = "send_docflup_remind.json";//修改随访

    //推荐教学
    public static String TEACHING_LIST = "get_docknowlist.json";//获取教学分享

    public static String ADD_REPLY = "add_quickreply.json";//添加回复语

    public static String EDIT_REPLY = "edit_quickreply.json";//修改快捷回复语

    public static String DELETE_REPLY = "del_quickreply.json";//删除快捷快捷回复语


    public static String CREATE_CHAT = "getorcreate_chat.json";//创建会话

    /**
     * Tag for setAllMsgRead, which calls deleteAllChats under this name.
     */
    public static String ALL_MSG_READ = "del_all_chat.json";//全部消息已读

    public static String DELETE_CHAT = "del_chats.json";//删除聊天界面


    /**
     * 文字助手**
     */
    public static String ASSISTANT_SWITCH = "update_switch.json";//改变开关

    /**
     * Tag for switchResult, which calls fetchStatus. ASSISTANT_SWITCH is the tag for
     * assistantSwitch.
     */
    public static String ASSISTANT_STATUS = "STATUS.json";//成功或失败

    /**
     * 信息请求地址
     */
    public static String PLANT = "get_url.json";// 信息请求地址

    /**
     * 牙医群*
     */
    public static String DENTIST_GROUP = "get_groupinfobyid.json";// 根据id获取群信息
    public static String DENTIST_GROUP_LIST = "get_grouplist.json";// 获取群列表
    public static String APPLY_ADD_GROUP = "join_group.json";// 申请加入群

    public static String CREATE_DENTIST_GROUP = "create_group.json";// 创建群组
    public static String GROUP_PATIENT_LIST = "get_grouppatlist.json";// 获取群组中的患者
    public static String GROUP_DENTIST_LIST = "get_groupdenlist.json";// 获取群组中的牙医
    /**
     * Tag for dismissGroup, which passes both a groupId and a denId. DENTIST_EXIT_GROUP is the tag
     * for exitGroup, which passes only the groupId.
     */
    public static String GROUPER_EXIT_GROUP = "removeGroupDenlist.json";// 群主 踢出群成
    public static String DENTIST_EXIT_GROUP = "exit_group.json";// 普通成


    /**
     * 牙医反馈意见
     */

    private static String SUBMIT_FEEDBACK = "submit_opinion.json";//提交牙医反馈

    /**
     * *联系人（患者）界面
     **/
    public static String CONTACT_PATIENT = "get_patients.json";//获取联系人患者
    /**
     * The patient-contact fields from here on are tags for PatientService calls, except
     * CHAT_MEMBER, which getChatMember pairs with a TransferService call.
     */
    public static String DELETE_CONTACT_PATIENT = "del_patients.json";//删除患者
    public static String PATIENT_LABEL_LIST = "select_labels.json";//获取标签列表
    public static String PATIENT_LABEL_ADD = "create_label.json";//添加标签
    /**
     * Same string as ADD_PATIENT_FRIEND. createPatient and addPatientFriend report one url,
     * although one uses PatientService and the other DentistFriendService.
     */
    public static String CREATE_PATIENT = "add_patient.json";// 添加患者
    public static String IMPORT_PATIENT = "import_patient.json";// 导入患者
    public static String LABEL_PATIENT = "get_label_patients.json";//获取标签患者
    public static String DELETE_LABEL_PATIENT = "cancel_patients_label.json";//删除患者标签 请求
    public static String DELETE_LABEL = "del_label.json";//删除标签 请求
    public static String MODIFY_LABEL_NAME = "edit_label.json";//修改标签名字
    public static String ADD_LABEL_PATIENT = "set_patients_label.json";//标签添加患者
    /**
     * Tag for getFilterPatient, which filters by a name and a labelIds string together.
     */
    public static String FILTER_PATIENT = "get_patients_bycondition.json";//标签页筛选
    public static String PATIENT_DETAILS = "get_patient_detail.json";//患者详情
    public static String PATIENT_XRAYS = "get_patient_imgs.json";//拍片信息
    public static String MODIFY_PATIENT = "edit_patient.json";// 修改患者信息
    public static String CREATE_XRAY = "upload_patient_xrays.json";//新增拍片
    public static String DELETE_XRAY = "del_patient_imgs.json";//删除拍片
    public static String FAMILY_MEMBER = "patient_famly.json";//家庭成员
    /**
     * Tag for getChatMember. It sits with the patient fields here but is sent through
     * TransferService.
     */
    public static String CHAT_MEMBER = "get_chat_members.json";//微群成员

    /**
     * 转诊*
     */
    public static String REFERRAL_SWITCH = "open_close.json";//转诊开关
    /**
     * Same string as the CONTACT_PATIENT field above, so getTransferList and getContactPatient
     * report one url.
     */
    public static String TRANSFER_LIST = "get_patients.json";//转诊列表
    public static String TRANSFER_RECORD = "get_history.json";//转诊记录
    /**
     * Same string as TRANSFER_RECORD. getTransferRecord and getAppointTransferRecord report one
     * url, although they call getHistory and getHistoryByTime.
     */
    public static String TRANSFER_RECORD_APPOINT = "get_history.json";//转诊记录

    public static String CREATE_TRANSFER = "create_transfertreatment.json";//创建转诊
    /**
     * Same string as CONTACT_DENTIST, so getAcceptDentistList and getContactDentist cannot be told
     * apart by url.
     */
    public static String ACCEPT_DENTIST_LIST = "get_dentists.json";//获取接收转诊牙医
    public static String TRANSFER_DETAILS = "get_deatil.json";//转诊详情
    public static String TRANSFER_DETAILS_BUTTON = "update_status.json";//转诊详情按钮



    /**
     * 牙医好友界面**
     */

    public static String FRIEND_DENTIST_INFO = "get_dentist_info.json";//微聊牙医信息

    public static String GET_SECRET_SWITCH = "searchDentistSwitch.json";//获取保密开关
    public static String SET_SECRET_SWITCH = "setDentistSwitch.json";//设置保密开关


    public static String CONTACT_DENTIST = "get_dentists.json";//牙医好友页面
    public static String ADD_PATIENT_FRIEND = "add_patient.json";//添加患者

    public static String APPLY_ADD_FRIENDS = "get_apply_dentist.json";//获取添加牙医信息
    /**
     * Same string as AGREE_DENTIST_APPLY. Both agreeAddFriends and agreeDentistApply call
     * agreeRequest, so the two methods send identical calls under identical tags.
     */
    public static String AGREE_ADD_FRIENDS = "agree_Request.json";//牙医同意添加

    public static String SEARCH_DENTIST = "get_dentist.json";//搜索牙医
    public static String ADD_DENTIST_APPLY = "add_dentist.json";//添加牙医 申请

    public static String AGREE_DENTIST_APPLY = "agree_Request.json";//添加牙医
    public static String DELETE_DENTIST_FRIEND = "del_dentist.json";//删除添加好友
    public static String DENTIST_GROUP_FRIEND = "get_groups.json";//牙医群界面请求


    /**
     * 预约*
     */

    public static String TREATMENT = "get_zlcontents.json";//获取预约类型
    public static String PATIENT_APPOINT_LIST = "get_appoint_patient.json";//获取患者预约列表
    public static String APPOINT_SCHEDUL = "get_appoint_schedul.json";//获取患者预约表格
    /**
     * The part after the dash matches APPOINT_DAY's. The different prefixes keep waitSureAppoint
     * and appointDay apart when a listener compares url.
     */
    public static String WAIT_SURE_APPOINT = "wait-get_appoint_dentist.json";//待确认预约状态列表（有星期）
    /**
     * Tag for appointDay. It shares its part after the dash with WAIT_SURE_APPOINT, so it must be
     * compared as the whole string.
     */
    public static String APPOINT_DAY = "day-get_appoint_dentist.json";//预约具体一天信息
    public static String DENTIST_DAY_SCHEDUL = "get_dentist_dayschedul.json";//牙医具体一天时间表
    public static String DENTIST_WEEK_SCHEDUL = "get_dentist_weekschedul.json";//牙医整个周预约时间表

    public static String APPOINT_DEFAULT_ADDRESS = "dent_hoslist.json";//获取默认地址
    public static String ADDRESS_AREA = "dent_hoslistByArea.json";//地区搜索
    public static String ADDRESS_ONESELF = "dent_hoslistByOneself.json";//自己添加地址
    public static String ADDRESS_SET_DEFAULT = "set_dent_hosdefault.json";//设置默认地址
    public static String ADDRESS_DELETE = "dent_delhos.json";//删除地址
    public static String MODIFY_ADDRESS = "dent_updatehos.json";//（修改）自己添加地址
    public static String CREATE_ADDRESS = "dent_addhos.json";//新增地址


    public static String CREATE_ZL_CONTENT = "add_zlcontent.json";//自己添加治疗
    public static String CREATE_APPOINT = "create_appoint.json";//新增预约
    public static String MODIFY_APPOINT = "update_appoint.json";//修改预约
    /**
     * REFUSE, AGREE and CANCEL share the text after their dashes. Only the prefix separates the
     * three tags that refuseAppoint, agreeAppoint and cancelAppoint report.
     */
    public static String REFUSE_APPOINT = "refuse-update_appoint_status.json";//拒绝前修改状态
    public static String AGREE_APPOINT = "agree-update_appoint_status.json";//同意前修改状态
    public static String CANCEL_APPOINT = "cancel-update_appoint_status.json";//取消前修改状态
    /**
     * Tag for appointDetails, which fetches one appointment by id.
     */
    public static String APPOINT_DETAILS = "get_appoint.json";//预约详情
    /**
     * Tag for currrentDaySchedul, which sends year, month and day as separate ints.
     */
    public static String CURRENT_DAY_SCHEDUL = "set_dentist_dayschedul.json";//预约详情每天时间表
    public static String CURRENT_WEEK_SCHEDUL = "set_dentist_allweekschedul.json";//预约详情周时间表

    /**
     * 位置
     */

    public static String CITY = "yk_practiceCityList.json";//获取城市

    /**
     * 更新
     */
    public static String UPDATE_FILE = "appupdate_file.json";//下载文件

    /**
     * 分享
     */
    public static String SHARE_PATIENT = "batch_sharepat.json";//分享给患者
    public static String SHARE_DENTIST_PAGE = "checkDynamicUrl.json";// 判断是否能动态分享牙医
    /**
     * 支付
     */
    public static String PAY = "notify.json";//支付结果

    /**
     * 微信
     */

    public static String SHARE_TO_WECHAT_FRIENDS = "get_wxshare_data.json";//微信分享


    /**
     * Uses an inline tag instead of a field, so its url can only be matched against that literal.
     */
    public static void versionUpdate(Context context, RequestObjListener listener) {
        AppService service = new AppService(context);
        service.getUpgradeInfo(requestListener(listener, "get_upgrade_info.json"));
    }

    /**
     * 绑定微信
     *
     * @param context
     * @param openId
     * @param unionId
     * @param nickName
     * @param headPath
     * @param sex
     * @param city
     * @param listener
     */
    public static void bindWechat(Context context, String openId, String unionId, String nickName, String headPath, String sex, String city, int type, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        // sex is passed in its own parameter position here. wechatLogin, by contrast, moves sex to
        // the end of otherLogin's argument list.
        service.bindWx(openId, unionId, nickName, headPath, sex, city, type, requestListener(listener, BIND_WECHAT));
    }

    /**
     * Sends no arguments beyond the callback. Any local session clean-up is outside this method.
     */
    public static void quitLogin(Context context, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        service.exitAccount(requestListener(listener, QUIT_LOGIN));
    }

    /**
     * Calls getCheckCode with the number first and the code second, tagged with an inline name.
     */
    public static void getCode(Context context, String number, String code, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        service.getCheckCode(number, code, requestListener(listener, "get_checkcode.json"));
    }

    /**
     * Makes exactly the same service call with the same tag as getCode. A listener cannot tell
     * which of the two methods started the request.
     */
    public static void getPicCode(Context context, String number, String code, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        service.getCheckCode(number, code, requestListener(listener, "get_checkcode.json"));
    }

    /**
     * Reads the push token first so the login request can carry it. Whatever getPushToken returns,
     * including an empty value, is passed on unchanged.
     */
    public static void codeLogin(Context context, String number, String code, RequestObjListener listener) {
        String pushToken = LoginUtils.getPushToken(context);
        DentistService service = new DentistService(context);
        service.loginByCheckCode(number, code, pushToken, requestListener(listener, "checkcode_reslongin.json"));
    }

    /**
     * Takes a locate argument that bindWechat lacks. It passes locate to otherLogin between city
     * and type.
     */
    public static void wechatLogin(Context context, String openId, String unionId, String nickName, String headPath, String sex, String city, String locate, int type, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        // 性别放在最后传递
        service.otherLogin(openId, unionId, nickName, headPath, city, locate, type, sex, requestListener(listener, "other_login.json"));
    }

    /**
     * Reads the push token the same way codeLogin does, then calls userLogin with number, ps and
     * token in that order.
     */
    public static void psLogin(Context context, String number, String ps, RequestObjListener listener) {
        String pushToken = LoginUtils.getPushToken(context);
        DentistService service = new DentistService(context);
        service.userLogin(number, ps, pushToken, requestListener(listener, "user_longin.json"));
    }

    public static void findPs(Context context, String code, String number, String ps, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        // The service receives number, ps and then code, not the order in which this method takes
        // them. Callers must supply code as the second argument of findPs.
        service.findPassword(number, ps, code, requestListener(listener, "find_password.json"));
    }

    /**
     * Sends an edited card with an optional photo. An empty or null picPath sends a null file;
     * otherwise the path is first replaced.
     */
    public static void completeCard(Context context, String name, String job, String hospital, String picPath, RequestObjListener listener) {
        File file = null;
        if (!TextUtils.isEmpty(picPath)) {
            // The path is replaced with the one getDegreeZeroThumbnail returns, and the File is
            // built from that returned path, not from the caller's original one.
            picPath = ImageUtils.getDegreeZeroThumbnail(context, picPath);
            file = new File(picPath);
        }
        DentistService service = new DentistService(context);
        // hospital goes first here, although the method takes it as its third argument.
        service.editCard(hospital, name, job, file, requestListener(listener, "edit_card.json"));
    }

    public static void getJob(Context context, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        // Fetches a list with no arguments. getDepartmentList below follows the same shape.
        service.getTitleList(requestListener(listener, JOB));
    }

    public static void getDepartmentList(Context context, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        service.getDeptList(requestListener(listener, DEPARTMENT));
    }

    public static void searchHospital(Context context, String key, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        // Tagged with an inline literal, not a field.
        service.searchHospital(key, requestListener(listener, "search_hos.json"));
    }

    public static void getDentistInfo(Context context, String dentistId, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        // Shares its tag with searchDentist, which calls a different service
        // (DentistFriendService) with a name instead of an id.
        service.getDentist(dentistId, requestListener(listener, DENTIST_INFO));
    }

    public static void getMineMenu(Context context, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        service.getMenu(requestListener(listener, MINE_MENU));
    }

    public static void getDentistYearAndMarjor(Context context, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        service.getDentistDetail(requestListener(listener, DENTIST_YEAR_MARJOR));
    }

    /**
     * This overload sends the avatar as a String and includes addressDetail. The overload below
     * sends a File and has no avatar or addressDetail. The two differ in length, so a call picks
     * the overload by its argument count.
     */
    public static void modifyMyInfo(Context context, String name, String avatar, String birthday, String sex, String job, String title, String dept, String resume, String hobby, String wechat, String bellNo, String isWork, String selfRemark, String province, String city, String mapAddress, String address, String addressDetail, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        service.editDentist(name, avatar, birthday, sex, job, title, dept, resume, hobby, wechat, bellNo, isWork, selfRemark, province, city, mapAddress, address, addressDetail, requestListener(listener, MODIFY_MY_INFO));
    }

    public static void modifyMyInfo(Context context, File bitmapFile, String name, String birthday, String sex, String job, String title, String dept, String resume, String hobby, String wechat, String bellNo, String isWork, String selfRemark, String province, String city, String mapAddress, String address, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        // Calls the File-taking editDentist overload. It still uses the MODIFY_MY_INFO tag, the
        // same tag the String version uses.
        service.editDentist(bitmapFile, name, birthday, sex, job, title, dept, resume, hobby, wechat, bellNo, isWork, selfRemark, province, city, mapAddress, address, requestListener(listener, MODIFY_MY_INFO));
    }

    public static void shareToOtherDentist(Context context, RequestObjListener listener) {
        AppService service = new AppService(context);
        // Goes through AppService, not DentistService, even though it sits among the profile
        // methods.
        service.getShareAppData(requestListener(listener, SHARE_OTHER_DENTIST));
    }

    public static void getInsurance(Context context, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        service.getInsurance(requestListener(listener, INSURANCE_INFO));
    }

    public static void submitInsurance(Context context, String name, String idNo, String bank, String bankNo, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        service.saveInsurance(name, idNo, bank, bankNo, requestListener(listener, SUBMIT_INSURANCE));
    }

    public static void modifyCard(Context context, String bellNo, String wxNo, String retailAddr, String cardStyleId,
                                  String latitude, String longitude,
                                  RequestObjListener listener) {
        DentistService service = new DentistService(context);
        // Calls the editDentist overload with six strings. latitude and longitude are passed as
        // strings and are not parsed here.
        service.editDentist(bellNo, wxNo, retailAddr, cardStyleId, latitude, longitude, requestListener(listener, MODIFY_CARD));
    }

    public static void getCardStyle(Context context, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        service.getSelectCardType(requestListener(listener, CARD_STYLE));
    }

    public static void saveCardStyle(Context context, String idStyle, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        // idStyle is forwarded as the card type; its format is defined by setCardType.
        service.setCardType(idStyle, requestListener(listener, SAVE_CARD_STYLE));
    }

    public static void getDentistCerProgress(Context context, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        // getDentistCerProgress, getCerInfoProgress and getCerPic each send a bare request under
        // their own tag.
        service.getConfirmStatus(requestListener(listener, CERTIFICATE_PROGRESS));
    }

    public static void getCerInfoProgress(Context context, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        service.getConfirmProgress(requestListener(listener, CERTIFICATE_INFO_PROGRESS));
    }

    public static void getCerPic(Context context, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        service.getConfirmInfo(requestListener(listener, CERFIFIED_PIC));
    }

    public static void pushCerPic(Context context, File bitmapFile, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        // Uploads the given File as is. Unlike completeCard, this method makes no thumbnail first.
        service.uploadConfirmImg(bitmapFile, requestListener(listener, PUSH_CER_PIC));
    }

    public static void submitCerInfo(Context context, String idCard, String hospital, String dept, String job, String pic1, String pic2, String pic3, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        // The three pictures are passed as strings, in the order pic1, pic2, pic3.
        service.saveConfirmInfo(idCard, hospital, dept, job, pic1, pic2, pic3, requestListener(listener, SUBMIT_CER_INFO));

    }

    public static void bindPhone(Context context, String phone, String code, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        // phone and code are forwarded in the same order this method takes them.
        service.bindMobile(phone, code, requestListener(listener, BIND_PHONE));
    }

    public static void setPassword(Context context, String oldPs, String newPs, String confirmPS, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        // Calls findPassword, the same service method findPs uses, and its tag equals findPs's
        // literal.
        service.findPassword(oldPs, confirmPS, newPs, requestListener(listener, SET_PASSWORD));
    }

    public static void commoditySwitch(Context context, int type, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        // type is an int here, while most switch-style methods below pass strings.
        service.set2cFlag(type, requestListener(listener, COMMODITY_SWITCH));
    }

    public static void getFindList(Context context, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        service.getFind(requestListener(listener, FIND_LIST));
    }

    public static void setAddDentistRemark(Context context, String id, String remarkName, RequestObjListener listener) {
        DentistService service = new DentistService(context);
        // id and remarkName are forwarded in the same order this method takes them.
        service.addRemark(id, remarkName, requestListener(listener, ADD_DENTIST_REMARK));
    }

    /**
     * action is passed through unchanged. Its meaning is defined by fetchSysChatList.
     */
    public static void getSystemMsg(Context context, int action, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        // The tag is an inline literal. No field holds get_syschatlist.json.
        service.fetchSysChatList(action, requestListener(listener, "get_syschatlist.json"));
    }

    public static void getOldMsg(Context context, String chatId, String msgId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        // chatId and msgId are both strings and are forwarded in that order.
        service.fetchOldMsgs(chatId, msgId, requestListener(listener, GET_OLD_MSG_LIST));
    }

    public static void clearReadNum(Context context, String chatId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        // clearReadNum and resetUnreadNum both use inline tags. GET_UNREAD_NUM belongs to
        // getAllUnreadNum.
        service.clearNoRead(chatId, requestListener(listener, "clear_no_read.json"));
    }

    public static void resetUnreadNum(Context context, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        service.resetDocChatCount(requestListener(listener, "reset_doc_chatcount.json"));
    }

    public static void getChatDentist(Context context, String chatId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        service.fetchChatDentist(chatId, requestListener(listener, GET_CHAT_DENTIST));
    }

    public static void getChatPatient(Context context, String chatId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        service.fetchChatUsers(chatId, requestListener(listener, CHAT_USER_INFO));
    }

    public static void getAllUnreadNum(Context context, String denId, String nameIds, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        // nameIds is passed as one string. Any joining of several ids must happen before this
        // call.
        service.fetchAllNewCount(denId, nameIds, requestListener(listener, GET_UNREAD_NUM));
    }

    public static void getChatInfo(Context context, String chatId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        service.fetchChatInfo(chatId, requestListener(listener, GET_CHAT_INFO));
    }

    public static void getNewMsgList(Context context, String maxMsgId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        // 转为 ApiCallback 以调用对应的重载
        service.fetchNewMsgs(maxMsgId, (ApiCallback) requestListener(listener, ""));
    }

    /**
     * The one method that takes a RequestSendListener. The overload chosen is therefore the one
     * that builds a ResponseSendHandler.
     */
    public static void sendText(Context context, String chatId, String content, String setEnd, String msgId, RequestSendListener listener) {
        ChatApi service = new ChatApi(context);
        service.sendTextMsg(chatId, content, setEnd, msgId, requestListener(listener, "send_txtmsg.json"));
    }

    /**
     * 发送语音
     *
     * @param context
     * @param chatId
     * @param voicePath
     * @param endTime
     * @param setEnd
     * @param msgId
     * @param listener
     */
    public static void sendVoice(Activity context, String chatId, String voicePath, int endTime, String setEnd, String msgId, RequestObjListener listener) {
        // Takes an Activity, which ChatApi receives as its Context. endTime is an int, while
        // setEnd stays a String.
        ChatApi service = new ChatApi(context);
        service.sendVoiceMsg(chatId, voicePath, endTime, setEnd, msgId, requestListener(listener, SEND_VOICE));
    }

    public static void sendPic(Context context, String chatID, String path, String setEnd, String msgId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        // The picture is sent by path; no thumbnail step is taken here, unlike completeCard.
        service.sendImageMsg(chatID, path, setEnd, msgId, requestListener(listener, MSG_SEND_PIC));
    }

    public static void sendKonw(Context context, String denId, String konwId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        service.sendDocKnow(denId, konwId, requestListener(listener, SEND_DOCTOR_KNOW));
    }

    /**
     * setEnd is an int here, while sendText, sendVoice and sendPic take it as a String.
     */
    public static void sendDoctorAdvice(Context context, String remindId, String content, int setEnd, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        service.sendDocAdviceRemind(remindId, content, setEnd, requestListener(listener, SEND_DOCTOR_ADVICE));
    }

    public static void getAdviceList(Context context, String denId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        // 转为 ApiCallback 以调用对应的重载
        service.fetchDocAdvices(denId, (ApiCallback) requestListener(listener, ADVICE_LIST));
    }

    public static void getAdviceRelateRemind(Context context, String chatId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        service.fetchDocAdviceRemind(chatId, requestListener(listener, ADVICE_RELATE_REMIND));
    }

    public static void getQuickReply(Context context, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        service.fetchQuickReplies(requestListener(listener, QUICK_REPLY));
    }

    public static void getRemindList(Context context, String denId, String patId, String remindId,
                                     boolean isFollow, RequestObjListener listener) {
        // Like getNewMsgList and getInfoList, this passes an empty tag. The service receives patId
        // before denId, the reverse of this method's parameter order.
        ChatApi service = new ChatApi(context);
        service.fetchDocFlupRemindList(patId, denId, remindId, isFollow, requestListener(listener, ""));
    }

    public static void getFollowTemplateList(Context context, String remindId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        // Each of the follow-up methods from here to editFollow passes a remindId or a reminder
        // object and uses its own tag.
        service.fetchDocFlups(remindId, requestListener(listener, FOLLOW_TEMPLATE_LIST));
    }

    public static void getFollowDetails(Context context, String remindId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        service.fetchDocFlupRemind(remindId, requestListener(listener, FOLLOW_DETAILS));
    }

    public static void EditFollowDetails(Context context, String remindId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        service.fetchDocFlupRemindDetail(remindId, requestListener(listener, EDIT_FOLLOW_DETAILS));
    }

    public static void createFollow(Context context, String denId, String templateId, boolean isFollowEnd, boolean isSend, String remindId, String patId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        // Both booleans are passed straight to sendDocFlupRemind in the order isFollowEnd, then
        // isSend.
        service.sendDocFlupRemind(denId, templateId, isFollowEnd, isSend, remindId, patId, requestListener(listener, CREATE_FOLLOW));
    }

    public static void deleteFollow(Context context, String remindId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        service.deleteDocFlupRemindDetail(remindId, requestListener(listener, DELETE_FOLLOW));
    }

    public static void editFollow(Context context, PatFlupRemind patFlupRemind, String newContent, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        // Sends the whole PatFlupRemind object with the new content. Its tag equals createFollow's
        // tag.
        service.editDocFlupRemindDetail(patFlupRemind, newContent, requestListener(listener, EDIT_FOLLOW));
    }

    public static void getTeachList(Context context, String denId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        service.fetchDocKnowList(denId, requestListener(listener, TEACHING_LIST));
    }

    public static void addReply(Context context, String content, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        // addReply, editReply and deleteReply share one ChatApi pattern. editReply and deleteReply
        // need the reply id.
        service.addQuickReply(content, requestListener(listener, ADD_REPLY));
    }

    public static void editReply(Context context, String replyId, String replyContent, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        service.editQuickReply(replyId, replyContent, requestListener(listener, EDIT_REPLY));
    }

    public static void deleteReply(Context context, String replyId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        service.deleteQuickReply(replyId, requestListener(listener, DELETE_REPLY));
    }

    public static void recallMsg(Context context, String msgId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        // recallMsg and UnreadMsgMember are keyed by a message id alone and use inline tags.
        service.recallMsg(msgId, requestListener(listener, "recall_msg.json"));
    }

    public static void UnreadMsgMember(Context context, String msgId, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        service.fetchMsgRead(msgId, requestListener(listener, "get_msg_read.json"));
    }

    /**
     * Calls getOrCreateChat with a single dentist id. The overload below calls
     * getOrCreateGroupChat, and both report CREATE_CHAT as their url.
     */
    public static void createChat(Context context, String denId, int chatType, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        service.getOrCreateChat(denId, chatType, requestListener(listener, CREATE_CHAT));
    }

    /**
     * ids is one string, and isGroup is an int, not a boolean. Java picks this overload by its six
     * parameters.
     */
    public static void createChat(Context context, String ids, String name, int isGroup, int chatType, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        service.getOrCreateGroupChat(ids, name, isGroup, chatType, requestListener(listener, CREATE_CHAT));
    }

    public static void setAllMsgRead(Context context, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        // Calls deleteAllChats even though its tag is named for marking messages read.
        service.deleteAllChats(requestListener(listener, ALL_MSG_READ));
    }

    public static void deleteChat(Context context, String chatIds, RequestObjListener listener) {
        ChatApi service = new ChatApi(context);
        // chatIds is a single string, so several chats are sent in whatever joined form the caller
        // builds.
        service.deleteChats(chatIds, requestListener(listener, DELETE_CHAT));
    }

    public static void getInfoList(Context context, int currentPage, RequestObjListener listener) {
        InformationService informationService = new InformationService(context);
        // currentPage is forwarded unchanged, and the tag is empty, as in getNewMsgList and
        // getRemindList.
        informationService.getInformations(currentPage, requestListener(listener, ""));
    }

    public static void assistantSwitch(Context context, String isOpen, RequestObjListener listener) {
        AssistApi assistApi = new AssistApi(context);
        // isOpen is a String, so the caller chooses its textual form.
        assistApi.updateSwitch(isOpen, requestListener(listener, ASSISTANT_SWITCH));
    }

    public static void switchResult(Context context, RequestObjListener listener) {
        AssistApi assistApi = new AssistApi(context);
        assistApi.fetchStatus(requestListener(listener, ASSISTANT_STATUS));
    }

    public static void getPlantUrl(Context context, RequestObjListener listener) {
        PlantingService plantingService = new PlantingService(context);
        // The one caller of PlantingService in this class.
        plantingService.getPlantingUrl(requestListener(listener, PLANT));
    }

    public static void dentistGroup(Context context, String groupId, RequestObjListener listener) {
        GroupService groupService = new GroupService(context);
        // The group methods each build a GroupService. createDentistGroup sends no group data of
        // its own.
        groupService.getGroupInfoById(groupId, requestListener(listener, DENTIST_GROUP));
    }

    public static void dentistGroupList(Context context, RequestObjListener listener) {
        GroupService groupService = new GroupService(context);
        groupService.getGroupList(requestListener(listener, DENTIST_GROUP_LIST));
    }

    public static void applyAddGroup(Context context, String groupId, RequestObjListener listener) {
        GroupService groupService = new GroupService(context);
        groupService.joinGroup(groupId, requestListener(listener, APPLY_ADD_GROUP));
    }

    public static void createDentistGroup(Context context, RequestObjListener listener) {
        GroupService groupService = new GroupService(context);
        groupService.createGroup(requestListener(listener, CREATE_DENTIST_GROUP));
    }

    public static void groupPatientList(Context context, String groupId, String name, RequestObjListener listener) {
        GroupService groupService = new GroupService(context);
        groupService.getGroupPatList(groupId, name, requestListener(listener, GROUP_PATIENT_LIST));
    }

    public static void groupDentistList(Context context, String groupId, RequestObjListener listener) {
        GroupService groupService = new GroupService(context);
        groupService.getGroupDenyList(groupId, requestListener(listener, GROUP_DENTIST_LIST));
    }

    public static void dismissGroup(Context context, String groupId, String denId, RequestObjListener listener) {
        GroupService groupService = new GroupService(context);
        // Needs both groupId and denId. exitGroup sends only groupId.
        groupService.removeGroupDenyList(groupId, denId, requestListener(listener, GROUPER_EXIT_GROUP));
    }

    public static void exitGroup(Context context, String groupId, RequestObjListener listener) {
        GroupService groupService = new GroupService(context);
        groupService.exitGroup(groupId, requestListener(listener, DENTIST_EXIT_GROUP));
    }

    public static void submitFeedback(Context context, String opinion, String contact, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        // Goes through PatientService, and its tag comes from the one private field in this class.
        patientService.submitOpinion(opinion, contact, requestListener(listener, SUBMIT_FEEDBACK));
    }

    public static void getContactPatient(Context context, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        patientService.getPatients(requestListener(listener, CONTACT_PATIENT));
    }

    public static void deleteContactPatient(Context context, String patientId, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        patientService.deletePatients(patientId, requestListener(listener, DELETE_CONTACT_PATIENT));
    }

    public static void getPatientLabelList(Context context, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        patientService.getLabels(requestListener(listener, PATIENT_LABEL_LIST));
    }

    public static void createPatientLabel(Context context, String name, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        patientService.createLabel(name, requestListener(listener, PATIENT_LABEL_ADD));
    }

    public static void createPatient(Context context, String name, String sex, String age, String unit,
                                     String chatType, String birth, String bellNo, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        // The service receives chatType and birth before age and unit, and a fixed "3" is inserted
        // between birth and age. Callers pass arguments in this method's order, not the service's.
        patientService.addPatient(name, sex, chatType, birth, "3", age, unit, bellNo, requestListener(listener, CREATE_PATIENT));
    }

    public static void addPatient(Context context, String patientId, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        // addPatient calls importPatient with IMPORT_PATIENT. addPatientFriend further down uses
        // DentistFriendService instead.
        patientService.importPatient(patientId, requestListener(listener, IMPORT_PATIENT));
    }

    public static void getLabelPatient(Context context, String labelId, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        patientService.getLabelPatients(labelId, requestListener(listener, LABEL_PATIENT));
    }

    public static void deleteLabelPatient(Context context, String labelId, String patIds, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        // labelId and patIds are forwarded unchanged. addLabelPatient below takes the same pair
        // for the opposite operation.
        patientService.cancelPatientsLabel(labelId, patIds, requestListener(listener, DELETE_LABEL_PATIENT));
    }

    public static void deleteLabel(Context context, LabelResponse labelResponse, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        // Passes the whole LabelResponse, while modifyLabelName passes only an id and a name.
        patientService.deleteLabel(labelResponse, requestListener(listener, DELETE_LABEL));
    }

    public static void modifyLabelName(Context context, String id, String name, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        patientService.editLabel(id, name, requestListener(listener, MODIFY_LABEL_NAME));
    }

    public static void addLabelPatient(Context context, String labelId, String patIds, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        patientService.setPatientsLabel(labelId, patIds, requestListener(listener, ADD_LABEL_PATIENT));
    }

    public static void getFilterPatient(Context context, String name, String labelIds, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        patientService.getPatientsByCondition(name, labelIds, requestListener(listener, FILTER_PATIENT));
    }

    public static void getPatientDetails(Context context, String patId, String newsId, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        // newsId is forwarded with patId. createXray also carries a newsId.
        patientService.getPatientDetail(patId, newsId, requestListener(listener, PATIENT_DETAILS));
    }

    public static void patientXray(Context context, String patId, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        patientService.getPatientImgs(patId, requestListener(listener, PATIENT_XRAYS));
    }

    public static void modifyPatient(Context context, Patient patient, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        // Sends the whole Patient object. Which fields are read is decided by editPatient.
        patientService.editPatient(patient, requestListener(listener, MODIFY_PATIENT));
    }

    public static void createXray(Context context, String patId, String remark, String age, int state,
                                  List<String> paths, String token, String newsId, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        // Forwards the list of paths with a token and newsId. The int state sits between age and
        // paths.
        patientService.uploadPatientXrays(patId, remark, age, state, paths, token, newsId, requestListener(listener, CREATE_XRAY));
    }

    public static void deleteXray(Context context, String patId, String imgIds, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        patientService.deletePatientImgs(patId, imgIds, requestListener(listener, DELETE_XRAY));
    }

    public static void familyMember(Context context, String patId, String token, String chatId, RequestObjListener listener) {
        PatientService patientService = new PatientService(context);
        // The service receives chatId, token and patId in that order, the reverse of this method's
        // first and last parameters.
        patientService.getPatientFamily(chatId, token, patId, requestListener(listener, FAMILY_MEMBER));
    }

    public static void getChatMember(Context context, String chatId, RequestObjListener listener) {
        TransferService transferService = new TransferService(context);
        // Uses TransferService even though CHAT_MEMBER is grouped with the patient fields.
        transferService.getChatMembers(chatId, requestListener(listener, CHAT_MEMBER));
    }

    public static void referralSwitch(Context context, RequestObjListener listener) {
        TransferService transferService = new TransferService(context);
        // Takes no state argument, so the new state is decided by toggleTransfer and not by the
        // caller.
        transferService.toggleTransfer(requestListener(listener, REFERRAL_SWITCH));
    }

    public static void getTransferList(Context context, String pageNo, RequestObjListener listener) {
        TransferService transferService = new TransferService(context);
        // pageNo is a String here, while getTransferRecord and getAcceptDentistList take an int.
        transferService.getTransferPatients(pageNo, requestListener(listener, TRANSFER_LIST));
    }

    public static void getTransferRecord(Context context, String groupId, int pageNo, String id, RequestObjListener listener) {
        TransferService transferService = new TransferService(context);
        transferService.getHistory(groupId, pageNo, id, requestListener(listener, TRANSFER_RECORD));
    }

    public static void getAppointTransferRecord(Context context, String groupId, int tIdSend, String patName, String startTime, String endTime, RequestObjListener listener) {
        TransferService transferService = new TransferService(context);
        // tIdSend is an int. The start and end times are strings forwarded unchanged.
        transferService.getHistoryByTime(groupId, tIdSend, patName, startTime, endTime, requestListener(listener, TRANSFER_RECORD_APPOINT));
    }

    public static void createTransfer(Context context, String patIds, String sendDesc, String revDen, String revPat, String revDesc, String revTime, RequestObjListener listener) {
        TransferService transferService = new TransferService(context);
        // The six strings are forwarded in the same order this method takes them.
        transferService.createTransfer(patIds, sendDesc, revDen, revPat, revDesc, revTime, requestListener(listener, CREATE_TRANSFER));
    }

    public static void getAcceptDentistList(Context context, String patIds, String sendId, int pageNo, String name, RequestObjListener listener) {
        TransferService transferService = new TransferService(context);
        transferService.getReceiveDentists(patIds, sendId, pageNo, name, requestListener(listener, ACCEPT_DENTIST_LIST));
    }

    public static void getTransferDetails(Context context, String id, RequestObjListener listener) {
        TransferService transferService = new TransferService(context);
        transferService.getTransferDetail(id, requestListener(listener, TRANSFER_DETAILS));
    }

    public static void transferDetailsStatus(Context context, String id, String status, RequestObjListener listener) {
        TransferService transferService = new TransferService(context);
        // status is sent as a String with the transfer id. TRANSFER_DETAILS_BUTTON is the tag.
        transferService.updateStatus(id, status, requestListener(listener, TRANSFER_DETAILS_BUTTON));
    }

    public static void getDentistDetaisl(Context context, String denId, RequestObjListener listener) {
        DentistFriendService dentistFriendService = new DentistFriendService(context);
        // Uses an inline literal that equals DENTIST_YEAR_MARJOR, so its url matches
        // getDentistYearAndMarjor's url.
        dentistFriendService.getDentistDetailByScan(denId, requestListener(listener, "get_dentist_detail.json"));
    }

    public static void getFriendDentistInfo(Context context, String denId, RequestObjListener listener) {
        DentistFriendService dentistFriendService = new DentistFriendService(context);
        dentistFriendService.getDentistInfo(denId, requestListener(listener, FRIEND_DENTIST_INFO));
    }

    public static void getDentistSecretSwitch(Context context, String denId, RequestObjListener listener) {
        DentistFriendService dentistFriendService = new DentistFriendService(context);
        dentistFriendService.searchDentistSwitch(denId, requestListener(listener, GET_SECRET_SWITCH));
    }

    public static void setDentistSecretSwitch(Context context, String denId, String chatId, String state, RequestObjListener listener) {
        DentistFriendService dentistFriendService = new DentistFriendService(context);
        // state is a String, sent with both the denId and the chatId.
        dentistFriendService.setDentistSwitch(denId, chatId, state, requestListener(listener, SET_SECRET_SWITCH));
    }

    public static void getContactDentist(Context context, RequestObjListener listener) {
        DentistFriendService dentistFriendService = new DentistFriendService(context);
        dentistFriendService.getDentists(requestListener(listener, CONTACT_DENTIST));
    }

    public static void addPatientFriend(Context context, String patId, RequestObjListener listener) {
        DentistFriendService dentistFriendService = new DentistFriendService(context);
        // Shares its tag with createPatient, while calling DentistFriendService.addPatient with
        // just an id.
        dentistFriendService.addPatient(patId, requestListener(listener, ADD_PATIENT_FRIEND));
    }

    public static void applyAddFriend(Context context, int actionId, RequestObjListener listener) {
        DentistFriendService dentistFriendService = new DentistFriendService(context);
        // actionId is an int forwarded to getApplyDentists unchanged.
        dentistFriendService.getApplyDentists(actionId, requestListener(listener, APPLY_ADD_FRIENDS));
    }

    public static void agreeAddFriends(Context context, String applyId, RequestObjListener listener) {
        DentistFriendService dentistFriendService = new DentistFriendService(context);
        // Identical to agreeDentistApply: same service call and same tag string.
        dentistFriendService.agreeRequest(applyId, requestListener(listener, AGREE_ADD_FRIENDS));
    }

    public static void searchDentist(Context context, String name, RequestObjListener listener) {
        DentistFriendService dentistFriendService = new DentistFriendService(context);
        // The argument is named name here but goes to getDentistByNumber.
        dentistFriendService.getDentistByNumber(name, requestListener(listener, SEARCH_DENTIST));
    }

    public static void addDentistFriend(Context context, String denId, String message, RequestObjListener listener) {
        DentistFriendService dentistFriendService = new DentistFriendService(context);
        // The message is sent with the target dentist id as part of the friend request.
        dentistFriendService.addDentist(denId, message, requestListener(listener, ADD_DENTIST_APPLY));
    }

    public static void agreeDentistApply(Context context, String applyId, RequestObjListener listener) {
        DentistFriendService dentistFriendService = new DentistFriendService(context);
        dentistFriendService.agreeRequest(applyId, requestListener(listener, AGREE_DENTIST_APPLY));
    }

    public static void deleteDentist(Context context, String applyId, RequestObjListener listener) {
        DentistFriendService dentistFriendService = new DentistFriendService(context);
        // The id parameter is named applyId but is passed to deleteDentist.
        dentistFriendService.deleteDentist(applyId, requestListener(listener, DELETE_DENTIST_FRIEND));
    }

    public static void dentistGroupFriend(Context context, RequestObjListener listener) {
        DentistFriendService dentistFriendService = new DentistFriendService(context);
        dentistFriendService.getGroups(requestListener(listener, DENTIST_GROUP_FRIEND));
    }

    public static void getTreatment(Context context, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        // The appointment methods each build their own AppointApi.
        appointApi.fetchZlContents(requestListener(listener, TREATMENT));
    }

    public static void patientAppointList(Context context, String patId, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        appointApi.fetchPatientAppoints(patId, requestListener(listener, PATIENT_APPOINT_LIST));
    }

    public static void appointSchedul(Context context, String denId, String date, String remindId, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        appointApi.fetchSchedule(denId, date, remindId, requestListener(listener, APPOINT_SCHEDUL));
    }

    public static void waitSureAppoint(Context context, String status, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        // A fixed "1" is passed after status. Only status comes from the caller.
        appointApi.fetchDentistAppoints(status, "1", requestListener(listener, WAIT_SURE_APPOINT));
    }

    /**
     * year and month are passed through unchecked. Whatever month numbering fetchDentistAppointsOnDate expects
     * must be supplied by the caller.
     */
    public static void appointDay(Context context, String status, int type, int year, int month, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        appointApi.fetchDentistAppointsOnDate(status, type, year, month, requestListener(listener, APPOINT_DAY));
    }

    public static void dentistDaySchedul(Context context, String date, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        // date is a String, while currrentDaySchedul takes year, month and day as ints.
        appointApi.fetchDaySchedule(date, requestListener(listener, DENTIST_DAY_SCHEDUL));
    }

    public static void dentistWeekSchedul(Context context, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        appointApi.fetchWeekSchedule(requestListener(listener, DENTIST_WEEK_SCHEDUL));
    }

    public static void appointDefaultAddress(Context context, String remindId, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        appointApi.fetchHospitals(remindId, requestListener(listener, APPOINT_DEFAULT_ADDRESS));
    }

    public static void addressByArea(Context context, String lat, String lon, String radius, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        // lat, lon and radius are all strings and are not parsed here.
        appointApi.fetchHospitalsByArea(lat, lon, radius, requestListener(listener, ADDRESS_AREA));
    }

    public static void addressByOneself(Context context, String radius, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        appointApi.fetchSelfHospitals(radius, requestListener(listener, ADDRESS_ONESELF));
    }

    public static void addressSetDefault(Context context, String remindId, String netId, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        // addressSetDefault and addressDelete both take a remindId and a netId.
        appointApi.setDefaultHospital(remindId, netId, requestListener(listener, ADDRESS_SET_DEFAULT));
    }

    public static void addressDelete(Context context, String remindId, String netId, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        appointApi.deleteHospital(remindId, netId, requestListener(listener, ADDRESS_DELETE));
    }

    public static void modifyAddress(Context context, String netId, String name, String address, String radius, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        // netId names the address to change. createAddress sends the same fields without one.
        appointApi.updateHospital(netId, name, address, radius, requestListener(listener, MODIFY_ADDRESS));
    }

    public static void createAddress(Context context, String name, String address, String radius, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        appointApi.addHospital(name, address, radius, requestListener(listener, CREATE_ADDRESS));
    }

    public static void createZLContent(Context context, String id, String content, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        appointApi.addZlContent(id, content, requestListener(listener, CREATE_ZL_CONTENT));
    }

    public static void createAppoint(Context context, Appoint appoint, DentistResponse dentistResponse, String state, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        // createAppoint and modifyAppoint make the same saveAppoint call. Only the tag,
        // CREATE_APPOINT or MODIFY_APPOINT, differs between them.
        appointApi.saveAppoint(appoint, dentistResponse, state, requestListener(listener, CREATE_APPOINT));
    }

    public static void modifyAppoint(Context context, Appoint appoint, DentistResponse dentistResponse, String state, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        appointApi.saveAppoint(appoint, dentistResponse, state, requestListener(listener, MODIFY_APPOINT));
    }

    public static void refuseAppoint(Context context, Appoint appoint, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        // Reads id and both reminder values from appoint. A null appoint throws
        // NullPointerException here, before any request is sent. cancelAppoint makes the same call
        // under another tag.
        appointApi.updateAppointStatus(appoint.getId(), appoint.getRemindPat(), appoint.getRemindDent(), requestListener(listener, REFUSE_APPOINT));
    }

    /**
     * Unlike refuse and cancel, this passes the whole appoint plus its reminder flags to
     * confirmAppoint.
     */
    public static void agreeAppoint(Context context, Appoint appoint, String degree, String capacity, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        // A null appoint throws NullPointerException when getRemindPat is called, before
        // confirmAppoint runs.
        appointApi.confirmAppoint(appoint, degree, capacity, appoint.getRemindPat(), appoint.getRemindDent(), requestListener(listener, AGREE_APPOINT));
    }

    public static void cancelAppoint(Context context, Appoint appoint, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        // Same arguments and service call as refuseAppoint. Only the CANCEL_APPOINT tag separates
        // the two.
        appointApi.updateAppointStatus(appoint.getId(), appoint.getRemindPat(), appoint.getRemindDent(), requestListener(listener, CANCEL_APPOINT));
    }

    public static void appointDetails(Context context, String id, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        appointApi.fetchAppoint(id, requestListener(listener, APPOINT_DETAILS));
    }

    public static void currrentDaySchedul(Context context, String denId, int year, int month, int day, int numId, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        // year, month and day are passed as ints with numId. No range check is made here.
        appointApi.setDaySchedule(denId, year, month, day, numId, requestListener(listener, CURRENT_DAY_SCHEDUL));
    }

    public static void currrentWeekSchedul(Context context, String denId, RequestObjListener listener) {
        AppointApi appointApi = new AppointApi(context);
        // Sends only denId with the week-schedule call. The schedule data itself comes from
        // setWeekSchedule.
        appointApi.setWeekSchedule(denId, requestListener(listener, CURRENT_WEEK_SCHEDUL));
    }

    public static void city(Context context, String name, RequestObjListener listener) {
        AreaApi areaApi = new AreaApi(context);
        // name is forwarded to fetchPracticeCityList, the one AreaApi call in this class.
        areaApi.fetchPracticeCityList(name, requestListener(listener, CITY));
    }

    public static void updateFile(Context context, File file, String completeUrl, String account, RequestObjListener listener) {
        AppService appService = new AppService(context);
        // Forwards the File, a full URL and an account string to AppService.
        appService.uploadAppUpdateFile(file, completeUrl, account, requestListener(listener, UPDATE_FILE));
    }

    public static void shareToPatient(Context context, String atType, String kidName, String kidId, String patIds, String token, RequestObjListener listener) {
        AppService appService = new AppService(context);
        // The five strings go to batchShare in the same order this method takes them.
        appService.batchShare(atType, kidName, kidId, patIds, token, requestListener(listener, SHARE_PATIENT));
    }

    public static void shareDentistPage(Context context, String type, RequestObjListener listener) {
        DynamicService dynamicService = new DynamicService(context);
        // type decides which dynamic-share check is made; it is forwarded as given.
        dynamicService.checkDynamicUrl(type, requestListener(listener, SHARE_DENTIST_PAGE));
    }

    public static void payResult(Context context, String status, String buyType, String charge, RequestObjListener listener) {
        WxPayService payService = new WxPayService(context);
        // status, buyType and charge are strings forwarded to notifyPayResult unchanged.
        payService.notifyPayResult(status, buyType, charge, requestListener(listener, PAY));
    }

    public static void shareToWechatFrends(Context context, RequestObjListener listener) {
        AppService appService = new AppService(context);
        appService.getWxShareData(requestListener(listener, SHARE_TO_WECHAT_FRIENDS));
    }

    public static void pushToken(Context context, String token, RequestObjListener listener) {
        DentistService dentistService = new DentistService(context);
        // Sends the given token through resetToken with an inline tag. codeLogin and psLogin read
        // their token themselves.
        dentistService.resetToken(token, requestListener(listener, "reset_token.json"));
    }


    /**
     * Java picks this overload or the next one from the listener's static type at compile time.
     * Passing a bare null literal would be ambiguous and would not compile. This overload gives
     * ResponseHandler the url first and the listener second.
     */
    private static ResponseCallback requestListener(RequestObjListener listener, String requestUrl) {
        return new ResponseHandler(requestUrl, listener);
    }

    private static ResponseCallback requestListener(RequestSendListener listener, String requestUrl) {
        // ResponseSendHandler takes the listener first and the url second, the reverse of
        // ResponseHandler's order.
        return new ResponseSendHandler(listener, requestUrl);
    }

}

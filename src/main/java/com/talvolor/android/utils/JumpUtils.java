/*
 * Central navigation helper for the app's screens. Each public method builds an Intent for one
 * target screen and packs its arguments into a Bundle, as plain values, as toString() text or as
 * fastjson JSON strings. It then launches through a few private launchers, most of which skip the
 * start when ClickUtils.isFastClick() reports a fast click. The login methods parse the server's
 * DentistResponse and write it to SessionStore before the main screen opens. The web methods build
 * URLs through addParams and cookieAndId, which read the same SessionStore id and cookie, and
 * webAct prefixes relative paths with ServerConfig.getBaseUrl(). startMessageServer coordinates
 * background services through SocketService's static serviceState flag and handler.
 */
package com.talvolor.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.CompleteCardActivity;
import com.talvolor.android.ui.ForgetPasswordActivity;
import com.talvolor.android.ui.LoginCodeActivity;
import com.talvolor.android.ui.LoginPasswordActivity;
import com.talvolor.android.ui.MainActivity;
import com.talvolor.android.ui.SelectHospitalActivity;
import com.talvolor.android.ui.TipsActivity;
import com.talvolor.android.ui.calendar.CalendarTimeActivity;
import com.talvolor.android.ui.calendar.WaitSureAppointActivity;
import com.talvolor.android.ui.calendar.appoint.AddCurePlaceActivity;
import com.talvolor.android.ui.calendar.appoint.AgainAppointActivity;
import com.talvolor.android.ui.calendar.appoint.AppointAddressActivity;
import com.talvolor.android.ui.calendar.appoint.AppointChildActivity;
import com.talvolor.android.ui.calendar.appoint.AppointDateActivity;
import com.talvolor.android.ui.calendar.appoint.AppointDetailsActivity;
import com.talvolor.android.ui.calendar.appoint.AppointTimeActivity;
import com.talvolor.android.ui.calendar.appoint.CityActivity;
import com.talvolor.android.ui.calendar.appoint.CreateAppointActivity;
import com.talvolor.android.ui.calendar.appoint.DiyTimeLongActivity;
import com.talvolor.android.ui.calendar.appoint.SelectAppointPatientActivity;
import com.talvolor.android.ui.calendar.appoint.TeethTreatmentActivity;
import com.talvolor.android.ui.calendar.bean.DaySchedul;
import com.talvolor.android.ui.calendar.bean.SelectOrderTime;
import com.talvolor.android.ui.chat.CaptureActivity;
import com.talvolor.android.ui.chat.ChatDetailActivity;
import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.talvolor.android.ui.chat.bean.DentistQuickreply;
import com.talvolor.android.ui.chat.bean.Docadvice;
import com.talvolor.android.ui.chat.bean.Docflup;
import com.talvolor.android.ui.chat.bean.Docknow;
import com.talvolor.android.ui.chat.bean.PatFlupRemind;
import com.talvolor.android.ui.chat.bean.appoint.Appoint;
import com.talvolor.android.ui.chat.bean.appoint.Hospital;
import com.talvolor.android.ui.chat.more.AddReplyActivity;
import com.talvolor.android.ui.chat.more.AdviceActivity;
import com.talvolor.android.ui.chat.more.CreateFollowActivity;
import com.talvolor.android.ui.chat.more.EditReplyActivity;
import com.talvolor.android.ui.chat.more.FollowDetailsActivity;
import com.talvolor.android.ui.chat.more.FollowTemplateActivity;
import com.talvolor.android.ui.chat.more.FollowUpListActivity;
import com.talvolor.android.ui.chat.more.MsgLargeImageActivity;
import com.talvolor.android.ui.chat.more.QuickReplyActivity;
import com.talvolor.android.ui.chat.more.TeachingActivity;
import com.talvolor.android.ui.chat.more.UnreadMsgMemberActivity;
import com.talvolor.android.ui.chat.push.utils.ChatUtils;
import com.talvolor.android.ui.chat.service.DefaultMainService;
import com.talvolor.android.ui.chat.service.SocketService;
import com.talvolor.android.ui.contacts.bean.XraysImg;
import com.talvolor.android.ui.contacts.dentist.AddDentistRemarkActivity;
import com.talvolor.android.ui.contacts.dentist.AddFriendActivity;
import com.talvolor.android.ui.contacts.dentist.ApplyAddFriendsActivity;
import com.talvolor.android.ui.contacts.dentist.DentistGroupContactsActivity;
import com.talvolor.android.ui.contacts.patient.AddLabelPatientActivity;
import com.talvolor.android.ui.contacts.patient.AddPatientActivity;
import com.talvolor.android.ui.contacts.patient.CreateChildPatientActivity;
import com.talvolor.android.ui.contacts.patient.CreatePatientActivity;
import com.talvolor.android.ui.contacts.patient.CreatePatientXrayActivity;
import com.talvolor.android.ui.contacts.patient.FamilyMemberActivity;
import com.talvolor.android.ui.contacts.patient.FilterPatientActivity;
import com.talvolor.android.ui.contacts.patient.FilterPatientListActivity;
import com.talvolor.android.ui.contacts.patient.LabelDetailsActivity;
import com.talvolor.android.ui.contacts.patient.LabelListActivity;
import com.talvolor.android.ui.contacts.patient.ModifyPatientActivity;
import com.talvolor.android.ui.contacts.patient.PatientDetailsActivity;
import com.talvolor.android.ui.contacts.patient.PatientLabelActivity;
import com.talvolor.android.ui.contacts.patient.PatientXrayListActivity;
import com.talvolor.android.ui.contacts.patient.ShowPatientActivity;
import com.talvolor.android.ui.contacts.patient.XrayBigPicActivity;
import com.talvolor.android.ui.contacts.transfer.AcceptDentistListActivity;
import com.talvolor.android.ui.contacts.transfer.CreateTransferActivity;
import com.talvolor.android.ui.contacts.transfer.TransferDetailsActivity;
import com.talvolor.android.ui.contacts.transfer.TransferGroupMemberActivity;
import com.talvolor.android.ui.contacts.transfer.TransferPatientListActivity;
import com.talvolor.android.ui.contacts.transfer.TransferRecordActivity;
import com.talvolor.android.ui.find.InfoListActivity;
import com.talvolor.android.ui.find.SelectSharePatientActivity;
import com.talvolor.android.ui.find.SetAssistantActivity;
import com.talvolor.android.ui.find.bean.DentistGroup;
import com.talvolor.android.ui.find.group.CreateDentistGroupActivity;
import com.talvolor.android.ui.find.group.DentistGroupInfoActivity;
import com.talvolor.android.ui.find.group.DentistGroupListActivity;
import com.talvolor.android.ui.find.group.DentistGroupListDetailsActivity;
import com.talvolor.android.ui.find.group.GroupDentistListActivity;
import com.talvolor.android.ui.find.group.GroupPatientListActivity;
import com.talvolor.android.ui.find.group.GroupQrcodeActivity;
import com.talvolor.android.ui.mine.AboutActivity;
import com.talvolor.android.ui.mine.ChangeCardStyleActivity;
import com.talvolor.android.ui.mine.FeedbackActivity;
import com.talvolor.android.ui.mine.InsuranceActivity;
import com.talvolor.android.ui.mine.ModifyCardActivity;
import com.talvolor.android.ui.mine.ModifyGoodsActivity;
import com.talvolor.android.ui.mine.ModifyOtherInfoActivity;
import com.talvolor.android.ui.mine.ModifyOtherInfoListActivity;
import com.talvolor.android.ui.mine.MyInfoActivity;
import com.talvolor.android.ui.mine.bean.Majors;
import com.talvolor.android.ui.mine.bean.Years;
import com.talvolor.android.ui.mine.certificate.DentistCerResultActivity;
import com.talvolor.android.ui.mine.certificate.DentistCertifiedPushActivity;
import com.talvolor.android.ui.mine.certificate.DentistNotCertifiedActivity;
import com.talvolor.android.ui.mine.setting.AccountSafeActivity;
import com.talvolor.android.ui.mine.setting.BindPhoneActivity;
import com.talvolor.android.ui.mine.setting.CommoditySwitchActivity;
import com.talvolor.android.ui.mine.setting.FunctionActivity;
import com.talvolor.android.ui.mine.setting.ModifyUrlActivity;
import com.talvolor.android.ui.mine.setting.ReferralSwitchActivity;
import com.talvolor.android.ui.mine.setting.SecretActivity;
import com.talvolor.android.ui.mine.setting.SetPasswordActivity;
import com.talvolor.android.ui.mine.setting.SettingActivity;
import com.talvolor.android.web.AdviceWebActivity;
import com.talvolor.android.web.BaseWebActivity;
import com.talvolor.android.web.CardActivity;
import com.talvolor.android.web.FindWebActivity;
import com.talvolor.android.web.InstrumentWebActivity;
import com.talvolor.android.web.MemberCardWebActivity;
import com.talvolor.android.web.MineWebActivity;
import com.talvolor.android.web.MsgWebActivity;
import com.talvolor.android.web.PlantWebActivity;
import com.talvolor.android.web.ScanWebActivity;
import com.talvolor.android.web.TeachWebActivity;
import com.torvenex.developtools.tools.ClickUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;
import com.torvenex.pic.ui.ClipPhotoActivity;

import renravik.cacheutils.bean.DentistResponse;
import renravik.cacheutils.bean.LabelResponse;
import renravik.cacheutils.bean.Patient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ContactsPermissionDeniedListener;
import unnamed.DateUtils;
import unnamed.DentistDetailsCallback;
import unnamed.PhoneBookPermissionGrantedListener;
import unnamed.PermissionRequest;
import unnamed.ServerConfig;
import unnamed.ServiceUtils;
import unnamed.SessionStore;

/**
 * Activity跳转帮助类
 */
public class JumpUtils {

    /**
     * Starts the background messaging services for a logged-in user. It returns at once when
     * SessionStore holds no id, so nothing starts without a session. Past that check
     * DefaultMainService is always started. SocketService is then handled by one of three
     * branches, chosen by whether the service is running and by its static serviceState flag. Any
     * exception in that part is caught and dropped, so the caller never sees a failure from it.
     */
    public static void startMessageServer(Activity activity) {
        if (TextTools.isEmpty(SessionStore.getId(activity))) {
            return;
        }
        // startService runs on every call. Android delivers a repeated start to an already running
        // service instead of creating a second instance.
        Intent intent = new Intent(activity, DefaultMainService.class);
        activity.startService(intent);
        try {
            // Running and flagged active: the socket is asked to connect by posting a Message
            // whose obj is the string "socketConnect" to SocketService's static handler. This
            // branch reads that static handler directly, so it relies on the running service
            // having set it.
            if (ServiceUtils.isServiceRunning(activity, SocketService.class.getName()) && SocketService.serviceState) {
                Message msg = new Message();
                msg.obj = "socketConnect";
                SocketService.handler.sendMessage(msg);
            } else if (!SocketService.serviceState && ServiceUtils.isServiceRunning(activity, SocketService.class.getName())) {
                SocketService.serviceState = true;
            } else {
                // Not running: a fresh start of SocketService is requested. This also covers the
                // case where the flag is true but the running check fails.
                activity.startService(new Intent(activity, SocketService.class));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据登录信息跳转到对应界面
     */
    public static void jumpLogic(Activity activity) {
        // A user who lacks the stored hospital and job goes to the login path. Otherwise the main
        // screen opens with a null response, so nothing is saved again.
        if (!SessionStore.hasHosAndJob(activity)) {
            jumpLogin(activity);
        } else {
            jumpMain(activity, null);
        }
    }

    /*---------------------------------------登录注册---------------------------------------------------*/

    /**
     * 到主页
     */
    public static void jumpMain(Activity activity, BaseResponse response) {
        // A null response means the session is already stored. Otherwise returndata is parsed into
        // DentistResponse, and its toString() text, id, cookie, hospital id, title id and mobile
        // are all saved before MainActivity starts, so the new screen reads the fresh values.
        if (response != null) {
            DentistResponse dentist = JSON.parseObject(response.returndata, DentistResponse.class);
            SessionStore.saveAll(activity, dentist.toString(), dentist.getId(), dentist.getCookie(), dentist.getHospId(), dentist.getTitleId(),dentist.getMobile());
        }
        // The calling screen is finished, so pressing back from the main screen does not return to
        // it.
        jumpActivityFinish(activity, MainActivity.class);
    }

    /**
     * 到主界面
     */
    public static void jumpAppByLogin(Activity activity, BaseResponse response) {
        // The login result picks the route. A missing dentist object or an empty hospital id sends
        // the user to complete their card, and anything else goes to the main screen. On the
        // second route the response is parsed again inside jumpMain.
        DentistResponse dentist = JSON.parseObject(response.returndata, DentistResponse.class);
        if (dentist == null || TextUtils.isEmpty(dentist.getHospId())) {
            // For a partial profile only cookie, id and mobile are stored. cookieAndId can then
            // already attach the id and cookie to web URLs, while hospital and title stay unsaved.
            if (dentist != null) {
                SessionStore.saveCookie(activity, dentist.getCookie());
                SessionStore.saveId(activity, dentist.getId());
                SessionStore.saveMobile(activity, dentist.getMobile());
            }
            // On this route the login screen is not finished, so back returns to it.
            jumpActivity(activity, CompleteCardActivity.class);
        } else {
            // SocketService is started before jumpMain, which saves the full session and finishes
            // the login screen.
            activity.startService(new Intent(activity, SocketService.class));
            JumpUtils.jumpMain(activity, response);
        }
    }

    /**
     * 到用户引导界面
     */
    public static void jumpLogin(Activity activity) {
        // When MyPreference.getGuide returns true the tips screen comes first, otherwise code
        // login opens directly. Both routes finish the caller.
        if (MyPreference.getGuide(activity)) {
            jumpActivityFinish(activity, TipsActivity.class);
        } else {
            jumpActivityFinish(activity, LoginCodeActivity.class);
        }
    }

    /**
     * 到密码登录界面
     */
    public static void jumpLoginPS(Activity activity) {
        // Switching between password and code login finishes the current screen, so the two login
        // screens never stack.
        jumpActivityFinish(activity, LoginPasswordActivity.class);
    }

    /**
     * 到验证码登录界面
     */
    public static void jumpLoginCode(Activity activity) {
        jumpActivityFinish(activity, LoginCodeActivity.class);
    }

    /**
     * 到忘记密码界面
     */
    public static void jumpForgetPS(Activity activity) {
        // Not finished here, so back from the reset flow returns to the login screen.
        jumpActivity(activity, ForgetPasswordActivity.class);
    }

    /**
     * 选择医院
     */
    public static void jumpSelectHospital(Activity activity, String name) {
        // The current hospital name goes in under "name"; the picked hospital comes back to
        // onActivityResult with request code 101.
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        jumpActivityForResult(activity, SelectHospitalActivity.class, 101, bundle);
    }

    /**
     * 剪裁图片
     */
    public static void jumpClipPhoto(Activity activity, String avatarUrl) {
        // The current avatar URL is handed to the cropper, and its result returns with request
        // code 2.
        Bundle bundle = new Bundle();
        bundle.putString("avatarUrl", avatarUrl);
        jumpActivityForResult(activity, ClipPhotoActivity.class, 2, bundle);
    }

    /*---------------------------------------聊天---------------------------------------------------*/

    /**
     * 跳转到对应的聊天界面
     */
    public static void jumpToChatDetails(Activity activity, Chat chat) {
        Bundle bundle = new Bundle();
        // The chat travels as its toString() text under the key "chat".
        bundle.putString("chat", chat.toString());
        // The chat's messages are loaded from the local database by chat id and filtered through
        // ChatUtils.removeAddMe before the list preview is chosen.
        List<ChatMessage> chatMessageList = ChatUtils.removeAddMe(ChatUtils.getMsgFromDb(chat.getId()));
        // The chat row is cached again with its newest remaining message, the element at size - 1.
        // With no message left, a placeholder from createNullMessage is stored instead, so the
        // chat row gets a message in both cases before the detail screen opens.
        if (CollectionUtils.isEmpty(chatMessageList)) {
            ChatUtils.cacheChatToDb(chat, ChatUtils.createNullMessage());
        } else {
            ChatUtils.cacheChatToDb(chat, chatMessageList.get(chatMessageList.size() - 1));
        }
        jumpActivity(activity, ChatDetailActivity.class, bundle);
    }

    /**
     * 扫一扫
     */
    public static void jumpToScan(Activity activity) {
        // Request code 0, through the launcher that has no fast-click check and no extras.
        jumpActivityForResult(activity, 0, CaptureActivity.class);
    }

    /**
     * 到医嘱
     */
    public static void jumpToYizhu(Activity activity) {
        // Request code 12. The advice web page opened by webAdvice uses 13, so the two results
        // arrive under different codes.
        jumpActivityForResult(activity, 12, AdviceActivity.class);
    }

    /**
     * 复诊提醒
     */
    public static void jumpToFlupRemind(Activity activity, String chatId, Patient patient, DentistResponse dentist) {
        Bundle bundle = new Bundle();
        // patient and dentist must be non-null, because their getters and toString() are called
        // directly while the bundle is filled.
        bundle.putString("patient_id", patient.getId());
        bundle.putString("patientName", patient.getNickName());
        bundle.putString("chat_id", chatId);
        bundle.putString("dentist", dentist.toString());
        // Request code 26 is shared by the follow-up list, details, template and create screens,
        // so the caller cannot tell them apart by code alone.
        jumpActivityForResult(activity, FollowUpListActivity.class, 26, bundle);
    }

    /**
     * 到正畸知识
     */
    public static void jumpToKnow(Activity activity) {
        // Request code 15, through the launcher without the fast-click check.
        jumpActivityForResult(activity, 15, TeachingActivity.class);
    }

    /**
     * 到快速回复
     */
    public static void jumpToReply(Activity activity) {
        // Quick reply uses 17, while adding or editing a reply uses 16.
        jumpActivityForResult(activity, 17, QuickReplyActivity.class);
    }

    /**
     * 转诊
     */
    public static void jumpToNewsTransfer(Activity activity, String patientId, String did, String chatId) {
        Bundle bundle = new Bundle();
        // Carries the patient, dentist and chat ids for a transfer started from chat, with result
        // code 100. jumpCreateTransfer opens the same screen with 1001 and without a chat id.
        bundle.putString("patientId", patientId);
        bundle.putString("did", did);
        bundle.putString("chatId", chatId);
        jumpActivityForResult(activity, CreateTransferActivity.class, 100, bundle);
    }

    /**
     * 到患者详情
     */
    public static void jumpPatientDetail(Activity activity, String patientId) {
        Bundle bundle = new Bundle();
        bundle.putString("patientId", patientId);
        jumpActivity(activity, PatientDetailsActivity.class, bundle);
    }

    /**
     * 到医生详情
     */
    public static void jumpToDentistInfo(Activity activity, String dId) {
        // No screen is started directly here. The dentist's details are requested through
        // NetRequest.getFriendDentistInfo and handed to a DentistDetailsCallback bound to this
        // activity.
        NetRequest.getFriendDentistInfo(activity, dId, new DentistDetailsCallback(activity));
    }

    /**
     * 转诊人员列表
     */
    public static void jumpTransferGroupMember(Activity activity, String chatId) {
        Bundle bundle = new Bundle();
        bundle.putString("chatId", chatId);
        // The boolean "activity" is true only when the caller is a TransferPatientListActivity, so
        // the target can tell which screen opened it.
        bundle.putBoolean("activity", activity instanceof TransferPatientListActivity);
        jumpActivity(activity, TransferGroupMemberActivity.class, bundle);
    }

    /**
     * 未读消息成员列表
     */
    public static void jumpToNoReadMsgList(Activity activity, String title, String msgId) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // The title and message id are passed so the target can list the members who have not read
        // that message.
        bundle.putString("msgId", msgId);
        jumpActivity(activity, UnreadMsgMemberActivity.class, bundle);
    }

    /**
     * 图片浏览页面
     */
    public static void jumpToShowPic(Activity activity, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        jumpActivity(activity, MsgLargeImageActivity.class, bundle);
    }

    /**
     * 复诊提醒详情
     */
    public static void jumpToFollowDetails(Activity activity, PatFlupRemind flupRemind, DentistResponse dentist, String patientName) {
        Bundle bundle = new Bundle();
        // The remind and dentist objects travel as toString() text, and the patient name as a
        // plain string.
        bundle.putString("remind", flupRemind.toString());
        bundle.putString("dentist", dentist.toString());
        bundle.putString("patientName", patientName);
        jumpActivityForResult(activity, FollowDetailsActivity.class, 26, bundle);
    }

    /**
     * 复诊提醒模板
     */
    public static void jumpToFollowTemplate(Activity activity, String chatId, DentistResponse dentist, String patientName) {
        Bundle bundle = new Bundle();
        // Same keys as jumpToFlupRemind for the chat id and dentist, so the follow-up screens read
        // them the same way.
        bundle.putString("chat_id", chatId);
        bundle.putString("dentist", dentist.toString());
        bundle.putString("patientName", patientName);
        jumpActivityForResult(activity, FollowTemplateActivity.class, 26, bundle);
    }

    /**
     * 再次提醒复诊
     */
    public static void jumpToCreateFollow(Activity activity, String chatId, Docflup docflup, DentistResponse dentist, String patientName) {
        Bundle bundle = new Bundle();
        // The earlier follow-up is passed as toString() text under "doc_flup", next to the chat
        // id, dentist and patient name.
        bundle.putString("doc_flup", docflup.toString());
        bundle.putString("chat_id", chatId);
        bundle.putString("dentist", dentist.toString());
        bundle.putString("patientName", patientName);
        jumpActivityForResult(activity, CreateFollowActivity.class, 26, bundle);
    }

    /**
     * 添加快速回复
     */
    public static void jumpToAddReply(Activity activity) {
        // Request code 16 is shared with editing a reply.
        jumpActivityForResult(activity, 16, AddReplyActivity.class);
    }

    /**
     * 编辑快速回复
     */
    public static void jumpToEditReply(Activity activity, DentistQuickreply reply) {
        Bundle bundle = new Bundle();
        // The reply being edited travels as toString() text under "reply".
        bundle.putString("reply", reply.toString());
        jumpActivityForResult(activity, EditReplyActivity.class, 16, bundle);
    }

    /*---------------------------------------我的---------------------------------------------------*/

    /**
     * 到基本信息界面
     */
    public static void jumpToMineInfoActivity(Activity activity) {
        jumpActivity(activity, MyInfoActivity.class);
    }

    /**
     * 跳转至修改信息
     */
    public static void jumpToModifyOtherInfo(Activity activity, int requestCode, String title, String hint, String content, int lines) {
        // A generic single-field editor. The caller chooses the request code, so several fields on
        // one screen can share this editor and still be told apart in onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("hint", hint);
        bundle.putString("content", content);
        // lines is stored as a String, not an int, so the target must read it with getString and
        // parse it; for example 3 becomes "3".
        bundle.putString("lines", "" + lines);
        jumpActivityForResult(activity, ModifyOtherInfoActivity.class, requestCode, bundle);
    }

    /**
     * 跳转至选择执业年限
     */
    public static void jumpModifyOtherInfoList(Activity activity, int requestCode, String title) {
        // This overload sends only the title. The one below adds the year list.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        jumpActivityForResult(activity, ModifyOtherInfoListActivity.class, requestCode, bundle);
    }

    /**
     * 跳转至选择执业年限
     */
    public static void jumpModifyOtherInfoList(Activity activity, int requestCode, String title, ArrayList<Years> yearList) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // Same screen and request code as above, with the year list added as its toString() text
        // under "yearList".
        bundle.putString("yearList", yearList.toString());
        jumpActivityForResult(activity, ModifyOtherInfoListActivity.class, requestCode, bundle);
    }

    /**
     * 跳转至选择擅长
     */
    public static void jumpModifyGoods(Activity activity, int requestCode, ArrayList<Majors> majorsList, String majorId) {
        Bundle bundle = new Bundle();
        // The majors list goes as toString() text, and the currently chosen major id is passed so
        // the screen can mark it.
        bundle.putString("majorsList", majorsList.toString());
        bundle.putString("majorId", majorId);
        jumpActivityForResult(activity, ModifyGoodsActivity.class, requestCode, bundle);
    }

    /**
     * 到医生保险
     */
    public static void jumpInsurance(Activity activity) {
        jumpActivity(activity, InsuranceActivity.class);
    }

    /**
     * 名片修改界面
     */
    public static void modifyCard(Activity activity) {
        // Editing the card and changing its style share request code 19.
        jumpActivityForResult(activity, 19, ModifyCardActivity.class);
    }

    /**
     * 名片样式界面
     */
    public static void changeCardStyle(Activity activity) {
        jumpActivityForResult(activity, 19, ChangeCardStyleActivity.class);
    }

    /**
     * 实名认证界面
     */
    public static void jumpDentistCertificate(Activity activity, String lastActivityStr) {
        // The source tab is written to a static field on DentistCertifiedPushActivity before the
        // screen starts. Being static, it holds the value of whichever caller set it last.
        DentistCertifiedPushActivity.sourceTab = lastActivityStr;
        jumpActivity(activity, DentistNotCertifiedActivity.class);
    }

    /**
     * 认证结果界面
     */
    public static void jumpDentistCertificateResult(Activity activity, String status, String cause, String lastActivityStr) {
        // Sets the same static field as jumpDentistCertificate, then passes status and cause to
        // the result screen.
        DentistCertifiedPushActivity.sourceTab = lastActivityStr;
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putString("cause", cause);
        jumpActivity(activity, DentistCerResultActivity.class, bundle);
    }

    /**
     * 认证公告界面
     */
    public static void jumpDentistPush(Activity activity) {
        jumpActivity(activity, DentistCertifiedPushActivity.class);
    }

    /**
     * 到设置界面
     */
    public static void jumpSetting(Activity activity) {
        jumpActivity(activity, SettingActivity.class);
    }

    /**
     * 到意见反馈
     */
    public static void jumpFeedback(Activity activity) {
        jumpActivity(activity, FeedbackActivity.class);
    }

    /**
     * 到关于我们
     */
    public static void jumpAbout(Activity activity) {
        jumpActivity(activity, AboutActivity.class);
    }

    /**
     * 到账户安全
     */
    public static void jumpAccountSafe(Activity activity) {
        jumpActivity(activity, AccountSafeActivity.class);
    }

    /**
     * 隐私
     */
    public static void jumpSecret(Activity activity) {
        jumpActivity(activity, SecretActivity.class);
    }

    /**
     * 到功能介绍
     */
    public static void jumpFunction(Activity activity) {
        jumpActivity(activity, FunctionActivity.class);
    }

    /**
     * 到绑定手机号
     */
    public static void jumpBindPhone(Activity activity) {
        jumpActivity(activity, BindPhoneActivity.class);
    }

    /**
     * 到设置密码
     */
    public static void jumpSetPassword(Activity activity) {
        jumpActivity(activity, SetPasswordActivity.class);
    }

    /**
     * 到商品列表设置
     */
    public static void jumpCommodity(Activity activity) {
        // A plain start without extras; the switch screens load their own state.
        jumpActivity(activity, CommoditySwitchActivity.class);
    }

    /**
     * 到推介列表设置
     */
    public static void jumpReferral(Activity activity) {
        jumpActivity(activity, ReferralSwitchActivity.class);
    }

    /*---------------------------------------发现---------------------------------------------------*/

    /**
     * 到资讯列表
     */
    public static void jumpNewsList(Activity activity) {
        jumpActivity(activity, InfoListActivity.class);
    }

    /**
     * 到设置助手
     */
    public static void jumpSetAssistant(Activity activity) {
        jumpActivity(activity, SetAssistantActivity.class);
    }

    /**
     * 到群信息设置
     */
    public static void jumpDentistGroupInfo(Activity activity, DentistGroup dentistGroup) {
        Bundle bundle = new Bundle();
        // The group travels as toString() text under "dentist_group", the same key used by the
        // details and QR code screens.
        bundle.putString("dentist_group", dentistGroup.toString());
        jumpActivity(activity, DentistGroupInfoActivity.class, bundle);
    }


    /**
     * 到群列表
     */
    public static void jumpDentistGroupList(Activity activity) {
        jumpActivity(activity, DentistGroupListActivity.class);
    }

    /**
     * 到群信息详情
     */
    public static void jumpDentistGroupListDetails(Activity activity, DentistGroup dentistGroup) {
        Bundle bundle = new Bundle();
        bundle.putString("dentist_group", dentistGroup.toString());
        // Of the three group screens, only the details screen is opened for a result, with code
        // 25.
        jumpActivityForResult(activity, DentistGroupListDetailsActivity.class, 25, bundle);
    }

    /**
     * 到创建群
     */
    public static void jumpCreateDentistGroup(Activity activity) {
        jumpActivity(activity, CreateDentistGroupActivity.class);
    }

    /**
     * 到患者设置
     */
    public static void jumpGroupPatientList(Activity activity) {
        jumpActivity(activity, GroupPatientListActivity.class);
    }

    /**
     * 到医生设置
     */
    public static void jumpGroupDentistList(Activity activity) {
        jumpActivity(activity, GroupDentistListActivity.class);
    }

    /**
     * 到群二维码
     */
    public static void jumpGroupQrcode(Activity activity, DentistGroup dentistGroup) {
        Bundle bundle = new Bundle();
        bundle.putString("dentist_group", dentistGroup.toString());
        jumpActivity(activity, GroupQrcodeActivity.class, bundle);
    }

    /**
     * 到添加对象界面
     */
    public static void jumpAddPatient(Activity activity) {
        jumpActivity(activity, AddPatientActivity.class);
    }

    /**
     * 到新建对象界面
     */
    public static void jumpCreatePatient(Activity activity) {
        // Request code 1001, through the launcher without the fast-click check.
        jumpActivityForResult(activity, 1001, CreatePatientActivity.class);
    }

    /**
     * 到导入通信录界面
     */
    public static void jumpPhoneBook(Activity activity) {
        // READ_CONTACTS is requested at runtime. On grant, PhoneBookPermissionGrantedListener
        // takes over with this activity, and on denial ContactsPermissionDeniedListener does.
        // Nothing is opened directly here.
        PermissionRequest.with(activity)
                .permission("android.permission.READ_CONTACTS")
                .onGranted(new PhoneBookPermissionGrantedListener(activity))
                .onDenied(new ContactsPermissionDeniedListener(activity))
                .start();
    }


    /**
     * 选择标签界面
     */
    public static void jumpPatientLabel(Activity activity, List<LabelResponse> selectLabels) {
        Bundle bundle = new Bundle();
        // The selected labels are serialized with JSON.toJSONString rather than toString(), so the
        // target parses a JSON array.
        bundle.putString("selectLabel", JSON.toJSONString(selectLabels));
        // Request code 1001 is reused across the label, transfer, patient, remark and appointment
        // screens in this class.
        jumpActivityForResult(activity, PatientLabelActivity.class, 1001, bundle);
    }

    /**
     * 标签列表
     */
    public static void jumpLabelList(Activity activity) {
        jumpActivity(activity, LabelListActivity.class);
    }

    /**
     * 标签详情
     */
    public static void jumpLabelDetails(Activity activity, LabelResponse label) {
        Bundle bundle = new Bundle();
        bundle.putString("label", JSON.toJSONString(label));
        jumpActivityForResult(activity, LabelDetailsActivity.class, 1001, bundle);
    }

    /**
     * 添加标签成员
     */
    public static void jumpAddLabelPatient(Activity activity, List<String> ids) {
        Bundle bundle = new Bundle();
        // The ids of patients already in the label go as a JSON array string.
        bundle.putString("ids", JSON.toJSONString(ids));
        jumpActivityForResult(activity, AddLabelPatientActivity.class, 1001, bundle);
    }

    /**
     * 到筛选对象界面
     */
    public static void jumpFilterPatient(Activity activity) {
        jumpActivity(activity, FilterPatientActivity.class);
    }

    /**
     * 转诊的到对象界面
     */
    public static void jumpTransferPatient(Activity activity) {
        jumpActivity(activity, TransferPatientListActivity.class);
    }

    /**
     * 到医生好友
     */
    public static void jumpDentistFriends(Activity activity) {
        jumpActivity(activity, ApplyAddFriendsActivity.class);
    }

    /**
     * 到添加群
     */
    public static void jumpDentistGroup(Activity activity) {
        jumpActivity(activity, DentistGroupContactsActivity.class);
    }

    /**
     * 跳转至对象过滤结果界面
     */
    public static void jumpFilterPatientList(Activity activity, List<Patient> patientList, String filter) {
        Bundle bundle = new Bundle();
        // The whole filtered list is serialized into the bundle together with the filter text that
        // produced it.
        bundle.putString("patientList", JSON.toJSONString(patientList));
        bundle.putString("filter", filter);
        jumpActivity(activity, FilterPatientListActivity.class, bundle);
    }

    /**
     * 到展示对象详情页
     */
    public static void jumpPatientInfo(Activity activity, String patientId) {
        Bundle bundle = new Bundle();
        bundle.putString("patientId", patientId);
        jumpActivity(activity, ShowPatientActivity.class, bundle);
    }

    /**
     * 到转诊记录
     */
    public static void jumpTransferRecord(Activity activity, String patientId, String dentistId, String fromDid, String toDid) {
        Bundle bundle = new Bundle();
        // The patient, the dentist, and the from and to dentist ids each go under their own key.
        bundle.putString("patientId", patientId);
        bundle.putString("dentistId", dentistId);
        bundle.putString("fromDid", fromDid);
        bundle.putString("toDid", toDid);
        jumpActivity(activity, TransferRecordActivity.class, bundle);
    }

    /**
     * 到创建转诊
     */
    public static void jumpCreateTransfer(Activity activity, String patientId, String doctorId) {
        Bundle bundle = new Bundle();
        bundle.putString("patientId", patientId);
        bundle.putString("did", doctorId);
        // The doctor id is stored under "did", the same key that jumpToNewsTransfer uses for this
        // screen.
        jumpActivityForResult(activity, CreateTransferActivity.class, 1001, bundle);
    }

    /**
     * 到转诊详情
     */
    public static void jumpTransferDetails(Activity activity, String transferId) {
        Bundle bundle = new Bundle();
        bundle.putString("transferId", transferId);
        jumpActivityForResult(activity, TransferDetailsActivity.class, 1001, bundle);
    }


    /**
     * 转诊协作接诊人选择
     */
    public static void jumpTransferDentist(Activity activity, String transferId, String patientId, String doctorId) {
        Bundle bundle = new Bundle();
        // The transferId argument is put under the key "dentistId", so the target reads it by that
        // key.
        bundle.putString("dentistId", transferId);
        bundle.putString("patientId", patientId);
        bundle.putString("did", doctorId);
        jumpActivityForResult(activity, AcceptDentistListActivity.class, 1001, bundle);
    }

    /**
     * 到修改对象界面
     */
    public static void jumpModifyPatientInfo(Activity activity, String patientId, String editRange) {
        Bundle bundle = new Bundle();
        bundle.putString("patientId", patientId);
        bundle.putString("editRange", editRange);
        // Request code 1002 is shared with the X-ray list and the jumpPatientXrayPic screen.
        jumpActivityForResult(activity, ModifyPatientActivity.class, 1002, bundle);
    }

    /**
     * 到患者X光界面
     *
     * @param xraysImg 添加X光的时候需要
     */
    public static void jumpPatientXray(Activity activity, String patientId, List<XraysImg> xraysImg) {
        Bundle bundle = new Bundle();
        bundle.putString("patientId", patientId);
        // The images are passed as a JSON array string under "xraysImgs", next to the patient id.
        bundle.putString("xraysImgs", JSON.toJSONString(xraysImg));
        jumpActivityForResult(activity, PatientXrayListActivity.class, 1002, bundle);
    }

    /**
     * 到查看患者X光大图界面
     */
    public static void jumpPatientXrayPic(Activity activity, String patientId, String xrayId, XraysImg xraysImg) {
        Bundle bundle = new Bundle();
        // The patientId argument is stored under "url" and xrayId under "remark". jumpXrayBigPic
        // uses the same keys for the same screen.
        bundle.putString("url", patientId);
        bundle.putString("remark", xrayId);
        bundle.putString("xraysImg", JSON.toJSONString(xraysImg));
        jumpActivityForResult(activity, XrayBigPicActivity.class, 1002, bundle);
    }

    /**
     * 到新建患者X光界面
     */
    public static void jumpCreatePatientXray(Activity activity, String patientId, Appoint appoint) {
        Bundle bundle = new Bundle();
        bundle.putString("patientId", patientId);
        // The appointment goes as JSON under "appoint" together with the patient id; the result
        // returns with code 1001.
        bundle.putString("appoint", JSON.toJSONString(appoint));
        jumpActivityForResult(activity, CreatePatientXrayActivity.class, 1001, bundle);
    }

    /**
     * 查看患者X光大图界面
     */
    public static void jumpXrayBigPic(Activity activity, String patientId, String xrayId) {
        Bundle bundle = new Bundle();
        bundle.putString("url", patientId);
        bundle.putString("remark", xrayId);
        // Same screen and keys as jumpPatientXrayPic, but without the image entry and with request
        // code 1001.
        jumpActivityForResult(activity, XrayBigPicActivity.class, 1001, bundle);
    }

    /**
     * 到家族关系界面
     */
    public static void jumpFamilyMember(Activity activity, String patientId) {
        Bundle bundle = new Bundle();
        bundle.putString("patientId", patientId);
        // Request code 1003 also belongs to the appointment time picker.
        jumpActivityForResult(activity, FamilyMemberActivity.class, 1003, bundle);
    }

    /**
     * 到新建儿童患者
     */
    public static void jumpCreateChildPatient(Activity activity, String patientId) {
        Bundle bundle = new Bundle();
        bundle.putString("patientId", patientId);
        // Opened without a result, so the caller is not told when a child patient is created.
        jumpActivity(activity, CreateChildPatientActivity.class,bundle);
    }

    /**
     * 到添加好友
     */
    public static void jumpAddFriends(Activity activity) {
        jumpActivity(activity, AddFriendActivity.class);
    }

    /**
     * 到添加备注
     */
    public static void jumpAddDentistRemark(Activity activity, String dentistId, String remark) {
        Bundle bundle = new Bundle();
        bundle.putString("dentistId", dentistId);
        bundle.putString("remark", remark);
        // The current remark is passed so the editor can show it; the result returns with code
        // 1001.
        jumpActivityForResult(activity, AddDentistRemarkActivity.class, 1001, bundle);
    }

    /**
     * 到预约时间表
     */
    public static void jumpCalendarTime(Activity activity, int year, int month, int day, ArrayList<DaySchedul> dayScheduls) {
        Bundle bundle = new Bundle();
        // The schedule list goes as JSON, and year, month and day go as ints exactly as the caller
        // gives them.
        bundle.putString("day_scheduls", JSON.toJSONString(dayScheduls));
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        bundle.putInt("day", day);
        jumpActivity(activity, CalendarTimeActivity.class, bundle);
    }

    /**
     * Opens the appointment details for a result with code 1001, with the appointment as JSON
     * under "appoint".
     */
    public static void jumpOrderDetail(Activity activity, Appoint appoint) {
        Bundle bundle = new Bundle();
        bundle.putString("appoint", JSON.toJSONString(appoint));
        jumpActivityForResult(activity, AppointDetailsActivity.class, 1001, bundle);
    }

    /**
     * 详情页面跳转到创建预约
     *
     * @param res 选中的医生
     */
    public static void jumpToCreateReserve(Activity activity, DentistResponse res, int year, int month, int day) {
        Bundle bundle = new Bundle();
        // The dentist is optional; when it is null the key is left out. Both create-appointment
        // overloads set isEnableSelectPatient to false and use request code 10.
        if (res != null) {
            bundle.putString("dentist", res.toString());
        }
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        bundle.putInt("day", day);
        bundle.putBoolean("isEnableSelectPatient", false);
        jumpActivityForResult(activity, CreateAppointActivity.class, 10, bundle);
    }

    /**
     * 聊天页面跳转到创建预约
     *
     * @param patient 聊天患者
     * @param dentist 聊天医生
     */
    public static void jumpToCreateReserve(Activity activity, Patient patient, DentistResponse dentist) {
        // The date defaults to today, read through DateUtils from a fresh Calendar, so an
        // appointment started from chat opens on the current day.
        Calendar calendar = Calendar.getInstance();
        int year = DateUtils.getYear(calendar);
        int month = DateUtils.getMonth(calendar);
        int day = DateUtils.getDayOfMonth(calendar);

        Bundle bundle = new Bundle();
        // Patient and dentist are each optional; a null one leaves its key out of the bundle.
        if (patient != null) {
            bundle.putString("patient", patient.toString());
        }
        if (dentist != null) {
            bundle.putString("dentist", dentist.toString());
        }
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        bundle.putInt("day", day);
        bundle.putBoolean("isEnableSelectPatient", false);
        jumpActivityForResult(activity, CreateAppointActivity.class, 10, bundle);
    }

    /**
     * 跳转到等待确认预约界面
     */
    public static void jumpWaitSureOrder(Activity activity, DentistResponse res, List<Appoint> list) {
        Bundle bundle = new Bundle();
        // Both the dentist and the pending list are serialized as JSON.
        bundle.putString("dentist", JSON.toJSONString(res));
        bundle.putString("list", JSON.toJSONString(list));
        jumpActivity(activity, WaitSureAppointActivity.class, bundle);
    }

    /**
     * 再约
     */
    public static void jumpAgainAppoint(Activity activity, Appoint appoint) {
        Bundle bundle = new Bundle();
        bundle.putString("appoint", JSON.toJSONString(appoint));
        jumpActivity(activity, AgainAppointActivity.class, bundle);
        // The caller is finished right after the start request, so back from the new screen does
        // not return to it.
        activity.finish();
    }

    /**
     * 选择预约对象
     */
    public static void selectAppointPatient(Activity activity) {
        jumpActivityForResult(activity, 1001, SelectAppointPatientActivity.class);
    }

    /**
     * 选择预约日期
     */
    public static void jumpAppointDate(Activity activity, SelectOrderTime selectOrderTime) {
        Bundle bundle = new Bundle();
        bundle.putString("select_order_time", JSON.toJSONString(selectOrderTime));
        jumpActivityForResult(activity, AppointDateActivity.class, 1002, bundle);
        // overridePendingTransition takes effect only when called right after the activity start.
        // It replaces the default transition with the two named animation resources.
        activity.overridePendingTransition(R.anim.translatey100to0, R.anim.translatey0to0);
    }

    /**
     * 邀约时段
     */
    public static void jumpAppointTime(Activity activity, SelectOrderTime selectOrderTime) {
        Bundle bundle = new Bundle();
        bundle.putString("select_order_time", JSON.toJSONString(selectOrderTime));
        jumpActivityForResult(activity, AppointTimeActivity.class, 1003, bundle);
        // Same slide transition as the date picker, with result code 1003.
        activity.overridePendingTransition(R.anim.translatey100to0, R.anim.translatey0to0);
    }

    /**
     * 到地址选择界面
     */
    public static void jumpAppointAddress(Activity activity, Hospital hospital) {
        Bundle bundle = new Bundle();
        bundle.putString("hospital", JSON.toJSONString(hospital));
        // The currently chosen hospital is passed as JSON, and the result returns with code 1004.
        jumpActivityForResult(activity, AppointAddressActivity.class, 1004, bundle);
    }

    /**
     * 牙齿治疗内容
     */
    public static void jumpTeethTreatment(Activity activity, int appointContentIndex, String appointContent) {
        Bundle bundle = new Bundle();
        // The index and the text of the current treatment content are both passed; the result
        // returns with code 1006.
        bundle.putInt("appoint_content_index", appointContentIndex);
        bundle.putString("appoint_content", appointContent);
        jumpActivityForResult(activity, TeethTreatmentActivity.class, 1006, bundle);
    }

    /**
     * Opens the child picker for the given patient for a result with code 1001.
     */
    public static void jumpAppointChild(Activity activity, String patientId) {
        Bundle bundle = new Bundle();
        bundle.putString("patientId", patientId);
        jumpActivityForResult(activity, AppointChildActivity.class, 1001, bundle);
    }

    /**
     * 自定义时段
     */
    public static void jumpDiyTimeLong(Activity activity) {
        // Request code 1001, through the launcher without the fast-click check.
        jumpActivityForResult(activity, 1001, DiyTimeLongActivity.class);
    }

    /**
     * Opens the city picker with the current address under "cityName"; the request code 0x2d is
     * 45.
     */
    public static void jumpCityActivity(Activity activity,String address){
        Bundle bundle = new Bundle();
        bundle.putString("cityName",address);
        jumpActivityForResult(activity,CityActivity.class, 0x2d,bundle);
    }
    /**
     * 添加常用诊疗室
     */
    public static void addCurePlace(Activity activity, Hospital hospital) {
        Bundle bundle = new Bundle();
        // The hospital is optional, and when it is null the key is left out. Request code 0x1d is
        // 29.
        if (hospital != null)
            bundle.putString("hospital", hospital.toString());
        jumpActivityForResult(activity, AddCurePlaceActivity.class, 0x1d, bundle);
    }

    /**
     * 选择需要分享的对象
     */
    public static void selectSharePatient(Activity activity, String json) {
        Bundle bundle = new Bundle();
        // "data" is set only for non-blank JSON, so the target sees no key rather than an empty
        // string. Request code 0x9 is 9.
        if (TextTools.isNotBlank(json)) {
            bundle.putString("data", json);
        }
        jumpActivityForResult(activity, SelectSharePatientActivity.class, 0x9, bundle);
    }

    /*---------------------------------------WEB---------------------------------------------------*/

    public static void webProtocol(Activity activity, String url) {
        // The URL is passed to webAct without session parameters.
        webAct(activity, url, BaseWebActivity.class);
    }

    /**
     * 名片
     */
    public static void webCard(Activity activity) {
        // The stored dentist info is parsed back into DentistResponse. The "did" parameter joins
        // id and style id with "_"; for example, id 12 and style 3 give did=12_3. No x-uid or
        // x-cookie is added here.
        DentistResponse dentist = JSON.parseObject(SessionStore.getDentistInfo(activity), DentistResponse.class);
        webAct(activity, ServerConfig.getBaseUrl() + "/yueke/appweb/get_doccard.htm?did=" + dentist.getId() + "_" + dentist.styleId, CardActivity.class);
    }

    /**
     * 医嘱
     */
    public static void webAdvice(Activity activity, Docadvice docadvice) {
        Intent intent = new Intent(activity, AdviceWebActivity.class);
        // Built directly rather than through webAct: the advice's own URL goes unchanged under
        // "web_url", and request code 13 lets the caller get a result.
        intent.putExtra("web_url", docadvice.getUrl());
        intent.putExtra("doc_advice", docadvice.toString());
        intent.putExtra("adviceId", docadvice.getId());
        activity.startActivityForResult(intent, 13);
    }

    /**
     * 扫一扫
     */
    public static void webScan(Activity activity, String url) {
        webAct(activity, url, ScanWebActivity.class);
    }

    /**
     * 知识
     */
    public static void webTeach(Activity activity, Docknow docknow) {
        Intent intent = new Intent(activity, TeachWebActivity.class);
        // No URL is built here; the knowledge item goes as toString() text under "know" with
        // request code 14.
        intent.putExtra("know", docknow.toString());
        activity.startActivityForResult(intent, 14);
    }

    /**
     * web资讯
     */
    public static void openWeb(Activity activity, String name, String url) {
        // Session parameters are added only when isServerUrl accepts the url. A foreign absolute
        // URL opens unchanged, since webAct skips the prefix for anything containing "http".
        webAct(activity, url + addParams(activity, "x-uid", url), MsgWebActivity.class);
    }

    /**
     * 修改头像
     */
    public static void albumWeb(Activity activity) {
        String albumWebUrl = "/dryorkH5/dryork_app/html/myAlbum/editHeadImage.html";
        // This path has no "?", so addParams appends "?x-uid=<id>&x-cookie=<cookie>".
        String albumWebInterface = albumWebUrl + addParams(activity, "x-uid", albumWebUrl);
        // The base URL prefix is applied by hand, the same step webAct performs, because this page
        // opens through startActivityForResult with code 100 rather than through webAct.
        if (!albumWebInterface.contains("http")) {
            albumWebInterface = ServerConfig.getBaseUrl() + albumWebInterface;
        }
        Intent intent = new Intent(activity, MineWebActivity.class);
        intent.putExtra("web_url", albumWebInterface);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * 我的数字化口腔
     */
    public static void mineWeb(Activity activity) {
        // A fixed page opened through the mineWeb overload below.
        mineWeb(activity, "/dryorkH5/dryork_app/html/other/whatdryork.html");
    }

    /**
     * 账户中心
     */
    public static void accountWeb(Activity activity) {
        // This path ends in "/", not "?", so addParams starts its parameters with "?".
        mineWeb(activity, "/dryorkH5/dryork_app/html/account/");
    }

    /**
     * 认证帮助
     */
    public static void docCerHelpWeb(Activity activity) {
        // This path already ends with "?", so addParams adds no separator, giving
        // ".../Authentication_help.html?x-uid=<id>&x-cookie=<cookie>".
        mineWeb(activity, "/dryorkH5/dryork_app/html/other/Authentication_help.html?");
    }

    /**
     * Used by the three fixed pages above and callable with any URL. Session parameters are added
     * only for server URLs, and MineWebActivity then opens through webAct.
     */
    public static void mineWeb(Activity activity, String url) {
        webAct(activity, url + addParams(activity, "x-uid", url), MineWebActivity.class);
    }

    /**
     * 性价比超高的正牙美瓷
     */
    public static void commodityWeb(Activity activity) {
        String commodityWordWebUrl = "/yueke/appweb/2c/recommend_list.htm";
        // The relative path gets "?x-uid=<id>&x-cookie=<cookie>" and is prefixed with the base URL
        // in webAct.
        String commodityWordWebInterface = commodityWordWebUrl + addParams(activity, "x-uid", commodityWordWebUrl);
        webAct(activity, commodityWordWebInterface, FindWebActivity.class);
    }

    /**
     * 发现
     */
    public static void findWeb(Activity activity, String url) {
        // Same session handling as openWeb, but opened in FindWebActivity.
        webAct(activity, url + addParams(activity, "x-uid", url), FindWebActivity.class);
    }

    /**
     * 种牙
     */
    public static void plantWeb(Activity activity) {
        // With an empty string webAct finds no "http" and opens the bare base URL.
        String plantWebUrl = "";
        webAct(activity, plantWebUrl, PlantWebActivity.class);
    }

    /**
     * 团队中心
     */
    public static void jumpDentistGroupManager(Activity activity) {
        String plantWebUrl = "/yueke/appweb/group_manager.htm";
        // The result is "/yueke/appweb/group_manager.htm?x-uid=<id>&x-cookie=<cookie>", which
        // webAct then prefixes with the base URL.
        plantWebUrl = plantWebUrl + addParams(activity, "x-uid", plantWebUrl);
        webAct(activity, plantWebUrl, FindWebActivity.class);
    }

    /**
     * 会员卡
     */
    public static void memberCardWeb(Activity activity, String userId) {
        String memberCardUrl = "/dryorkH5/dryork_app/html/iDentist/member.html";
        // userId is appended with "&". That separator fits because, for this relative path without
        // "?", addParams returns a fragment starting with "?".
        memberCardUrl = memberCardUrl + addParams(activity, "x-uid", memberCardUrl) + "&userId=" + userId;
        webAct(activity, memberCardUrl, MemberCardWebActivity.class);
    }

    /**
     * 邀请
     */
    public static void sendMsgTipsWeb(Activity activity, Patient patient) {
        String sendMsgTipsUrl = "/yueke/appweb/app_invitation.htm";
        // The id is sent under "did" instead of "x-uid", which gives
        // "?did=<id>&x-cookie=<cookie>".
        String did = addParams(activity, "did", sendMsgTipsUrl);
        // The patient must be non-null. The trailing cookieAndId adds
        // "&x-uid=<id>&x-cookie=<cookie>", so the id and cookie appear twice in this URL.
        sendMsgTipsUrl = sendMsgTipsUrl + did + "&pid=" + patient.getId() + cookieAndId(activity, "&", "x-uid");
        webAct(activity, sendMsgTipsUrl, MemberCardWebActivity.class);
    }

    /**
     * 比较价钱
     */
    public static void morePlacePriceWebAct(Activity activity, Appoint appoint, String userId) {
        // A null appointment does nothing.
        if (appoint != null) {
            String morePlacePriceWebUrl = "/dryorkH5/dryork_app/html/settlement/";
            // The path ends in "/", so the URL becomes
            // ".../settlement/?did=<id>&x-cookie=<cookie>&userId=<u>&appoId=<appointment id>".
            morePlacePriceWebUrl = morePlacePriceWebUrl + addParams(activity, "did", morePlacePriceWebUrl) + "&userId=" + userId + "&appoId=" + appoint.getId();
            webAct(activity, morePlacePriceWebUrl, MemberCardWebActivity.class);
        }
    }

    /**
     * 治疗单
     */
    public static void treatmentDocumentWeb(Activity activity, String did, String appoId) {
        String treatmentDocumentUrl = "/dryorkH5/dryork_app/html/settlement/list.html";
        // The session parameters come first, then the explicit did and appoId passed by the
        // caller.
        treatmentDocumentUrl = treatmentDocumentUrl + addParams(activity, "x-uid", treatmentDocumentUrl) + "&did=" + did + "&appoId=" + appoId;
        webAct(activity, treatmentDocumentUrl, MemberCardWebActivity.class);
    }

    /**
     * 比较价钱列表
     */
    public static void morePointListWebAct(Activity activity) {
        String myMorePointListUrl = "/yueke/appweb/morepoint_list.htm?";
        // The path ends with "?", so no separator is added before x-uid.
        myMorePointListUrl = myMorePointListUrl + addParams(activity, "x-uid", myMorePointListUrl);
        webAct(activity, myMorePointListUrl, FindWebActivity.class);
    }

    /**
     * 器械
     */
    public static void instrumentWeb(Activity activity, String appointId, String hospitalId, String instruments, String type) {
        // No URL is built here: four plain string extras go to the instrument page, with request
        // code 0x3ed, which is 1005.
        Intent intent = new Intent(activity, InstrumentWebActivity.class);
        intent.putExtra("appointId", appointId);
        intent.putExtra("hospitalId", hospitalId);
        intent.putExtra("instrument", instruments);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 0x3ed);
    }

    /**
     * Returns only the query fragment that carries the session: the id under the given field and
     * the cookie under x-cookie. It is empty for non-server URLs. When the URL already ends with
     * "?" or "&" no separator is added; when it already has a query "&" is used, and otherwise
     * "?". For example, "/a.htm?x=1" with "x-uid" gives "&x-uid=<id>&x-cookie=<cookie>".
     */
    private static String addParams(Activity activity, String field, String url) {
        if (!isServerUrl(url)) {
            return "";
        }
        // These are the separators for the first query parameter and for every later one.
        String paramFirst = "?";        //拼接参数第一个
        String paramAppend = "&";     //拼接参数除第一个
        //验证? &
        if (!url.substring(url.length() - 1, url.length()).equals(paramFirst)
                && !url.substring(url.length() - 1, url.length()).equals(paramAppend)) {
            //验证url包含参数
            if (url.contains(paramFirst)) {
                // The URL already has a query, so the new parameters join it with "&".
                field = cookieAndId(activity, paramAppend, field);
            } else {
                // No query yet, so the fragment starts one with "?".
                field = cookieAndId(activity, paramFirst, field);
            }
        } else {
            // The URL already ends in a separator, so adding another would double it.
            field = cookieAndId(activity, "", field);
        }
        return field;
    }

    /**
     * Decides whether session parameters may be attached. A URL without "http" anywhere counts as
     * a server path and returns true. Otherwise its host must match the host of
     * ServerConfig.getBaseUrl(), ignoring case; a URL with no parsable host returns false.
     */
    private static boolean isServerUrl(String url) {
        if (!url.contains("http")) {
            return true;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(ServerConfig.getBaseUrl()).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    private static String cookieAndId(Activity activity, String key, String field) {
        String id = SessionStore.getId(activity);
        // Builds key + field + "=" + id + "&x-cookie=" + cookie, where key is the separator. With
        // no stored id both values stay empty, for example "?x-uid=&x-cookie=", and the cookie is
        // not read.
        return !TextUtils.isEmpty(id) ? key + field + "=" + id + "&x-cookie=" + SessionStore.getCookie(activity) : key + field + "=" + "&x-cookie=";
    }

    /**
     * Any URL lacking "http" is treated as a server path and prefixed with the base URL. The final
     * address goes to the target under "web_url", the key that webAdvice and albumWeb also use.
     * This launcher has no fast-click check.
     */
    private static void webAct(Activity activity, String url, Class<?> fromClass) {
        if (!url.contains("http")) {
            url = ServerConfig.getBaseUrl() + url;
        }
        Intent intent = new Intent(activity, fromClass);
        intent.putExtra("web_url", url);
        activity.startActivity(intent);
    }

    /*---------------------------------------基类---------------------------------------------------*/

    private static void jumpActivityFinish(Activity activity, Class<?> toClass) {
        // The caller is finished after the start request and leaves the back stack.
        jumpActivity(activity, toClass);
        activity.finish();
    }

    /**
     * The start is skipped when ClickUtils.isFastClick() returns true, dropping a call that comes
     * as a fast repeat.
     */
    public static void jumpActivity(Activity activity, Class<?> toClass) {
        if (!ClickUtils.isFastClick()) {
            activity.startActivity(new Intent(activity, toClass));
        }
    }

    /**
     * Same fast-click gate; all bundle entries are copied into the Intent extras before the start.
     */
    private static void jumpActivity(Activity activity, Class<?> toClass, Bundle bundle) {
        if (!ClickUtils.isFastClick()) {
            Intent intent = new Intent(activity, toClass);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }


    /**
     * Unlike the other for-result launcher, this one has no fast-click check and carries no
     * extras.
     */
    private static void jumpActivityForResult(Activity activity, int requestCode, Class<?> toClass) {
        activity.startActivityForResult(new Intent(activity, toClass), requestCode);
    }

    /**
     * Used by every for-result jump here that carries a bundle. The extras are copied in, and the
     * start is skipped on a fast click, in which case no result will arrive.
     */
    public static void jumpActivityForResult(Activity activity, Class<?> toClass, int requestCode, Bundle bundle) {
        if (!ClickUtils.isFastClick()) {
            Intent intent = new Intent(activity, toClass);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 拨打电话
     */
    public static void callPhone(Activity activity, String phone) {
        // Only strings that TextTools.isPhone accepts reach the dialer. ACTION_DIAL opens the dial
        // pad with the number filled in but places no call, so no call permission is needed.
        if (TextTools.isPhone(phone)) {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }

    /**
     * A plain start of the URL setting screen through the fast-click-gated launcher.
     */
    public static void jumpModifyUrl(Activity activity) {
        jumpActivity(activity, ModifyUrlActivity.class);
    }

}

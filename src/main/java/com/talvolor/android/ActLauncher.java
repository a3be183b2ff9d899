/*
 * Routes the app between its screens. Most public methods build an explicit Intent for one
 * Activity, attach extras and start it, either plainly or for a result with a fixed request code
 * that the caller's onActivityResult must match. Model objects travel as their toString() text and
 * lists as fastjson strings, while bulkier data such as X-ray lists, contacts and ZL contents is
 * put into the static Cache before launch. Many launchers first fetch data through an API class,
 * showing the loader and hiding it inside the callback. Web screens get URLs built from
 * NetworkInit's base URL plus the logged-in dentist's id and cookie.
 */
package com.talvolor.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.api.AppointAPI;
import com.talvolor.android.api.ChatAPI;
import com.talvolor.android.api.CommonAPI;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.DentistFriendsAPI;
import com.talvolor.android.api.PatientAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Appoint;
import com.talvolor.android.model.Chat;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.model.Contact;
import com.talvolor.android.model.DaySchedul;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.DentistGroup;
import com.talvolor.android.model.DentistQuickreply;
import com.talvolor.android.model.Docadvice;
import com.talvolor.android.model.DocadviceRemind;
import com.talvolor.android.model.Docflup;
import com.talvolor.android.model.Docknow;
import com.talvolor.android.model.Hospital;
import com.talvolor.android.model.PatFlupRemind;
import com.talvolor.android.model.Patient;
import com.talvolor.android.model.PatientFilter;
import com.talvolor.android.model.SelectOrderTime;
import com.talvolor.android.model.ShareData;
import com.talvolor.android.model.TimeLong;
import com.talvolor.android.model.XraysImg;
import com.talvolor.android.model.ZLContent;
import com.talvolor.android.push.PushServer;
import com.talvolor.android.push.utils.ChatUtils;
import com.talvolor.android.ui.CaptureActivity;
import com.talvolor.android.ui.ClipPhotoActivity;
import com.talvolor.android.ui.CodeLoginActivity;
import com.talvolor.android.ui.ForgetPswActivity;
import com.talvolor.android.ui.LoginActivity;
import com.talvolor.android.ui.MainActivity;
import com.talvolor.android.ui.TipsActivity;
import com.talvolor.android.ui.calendar.AddCurePlaceActivity;
import com.talvolor.android.ui.calendar.CityActivity;
import com.talvolor.android.ui.calendar.CreateOrderActivity201609001;
import com.talvolor.android.ui.calendar.CurePlaceActivity;
import com.talvolor.android.ui.calendar.DentistCalendarActivity;
import com.talvolor.android.ui.calendar.DiyTimeLongActivity;
import com.talvolor.android.ui.calendar.OrderDetailActivity;
import com.talvolor.android.ui.calendar.ReserveChildPatientListActivity;
import com.talvolor.android.ui.calendar.SchedulActivity;
import com.talvolor.android.ui.calendar.SelectDateActivity;
import com.talvolor.android.ui.calendar.SelectMyDentistActivity;
import com.talvolor.android.ui.calendar.SelectOrderDentistActivity;
import com.talvolor.android.ui.calendar.SelectOrderTimeActivity;
import com.talvolor.android.ui.calendar.TeethChoiceActivity;
import com.talvolor.android.ui.calendar.UnSureOrderActivity;
import com.talvolor.android.ui.card.CardActivity;
import com.talvolor.android.ui.card.CardEditActivity;
import com.talvolor.android.ui.card.CardTempletActivity;
import com.talvolor.android.ui.card.CompleteCardActivity;
import com.talvolor.android.ui.chat.AddReplyActivity;
import com.talvolor.android.ui.chat.ChatDetailActivity;
import com.talvolor.android.ui.chat.FlupDetailActivty;
import com.talvolor.android.ui.chat.FlupNewActivty;
import com.talvolor.android.ui.chat.FlupRemindListActivity;
import com.talvolor.android.ui.chat.FlupTemplateActivity;
import com.talvolor.android.ui.chat.KnowActivity;
import com.talvolor.android.ui.chat.KnowWebActivity;
import com.talvolor.android.ui.chat.MsgImageShowActivity;
import com.talvolor.android.ui.chat.NoReadMsgListActivity;
import com.talvolor.android.ui.chat.ReplyActivity;
import com.talvolor.android.ui.chat.YizhuActivity;
import com.talvolor.android.ui.cost.AddFeeItemActivity;
import com.talvolor.android.ui.cost.FeeSuccessActivity;
import com.talvolor.android.ui.dentist.AddDentistFriendActivity;
import com.talvolor.android.ui.dentist.AddDocRemarkActivity;
import com.talvolor.android.ui.dentist.DentistFriendsActivity;
import com.talvolor.android.ui.dentist.DentistGroupActivity;
import com.talvolor.android.ui.find.CreateGroupActivity;
import com.talvolor.android.ui.find.DentistsActivity;
import com.talvolor.android.ui.find.GroupQrCodeActivity;
import com.talvolor.android.ui.find.MedicalGroupDetailActivity;
import com.talvolor.android.ui.find.MedicalGroupListActivity;
import com.talvolor.android.ui.find.MyGroupActivity;
import com.talvolor.android.ui.find.PatientsActivity;
import com.talvolor.android.ui.find.SettingAssistantActivity;
import com.talvolor.android.ui.my.AboutActivity;
import com.talvolor.android.ui.my.AvatarActivity;
import com.talvolor.android.ui.my.DoctorCertificateActivity;
import com.talvolor.android.ui.my.EditInfoActivity;
import com.talvolor.android.ui.my.EditItemActivity;
import com.talvolor.android.ui.my.FeedBackActivity;
import com.talvolor.android.ui.my.FunctionActivity;
import com.talvolor.android.ui.my.PersonalInfoActivity;
import com.talvolor.android.ui.my.PrivacyActivity;
import com.talvolor.android.ui.my.ProduceCtrlActivity;
import com.talvolor.android.ui.my.SecurityActivity;
import com.talvolor.android.ui.my.SelectHospitalActivity;
import com.talvolor.android.ui.my.SettingActivity;
import com.talvolor.android.ui.my.SettingPasswordActivity;
import com.talvolor.android.ui.patient.AddContactActivity;
import com.talvolor.android.ui.patient.AddPatientActivity;
import com.talvolor.android.ui.patient.AddXrayActivity;
import com.talvolor.android.ui.patient.ChildPatientListActivity;
import com.talvolor.android.ui.patient.CreateNewPatientActivity;
import com.talvolor.android.ui.patient.DentistDetailActivity;
import com.talvolor.android.ui.patient.FilterDoneActivity;
import com.talvolor.android.ui.patient.LabelPatientActivity;
import com.talvolor.android.ui.patient.PatientDetailActivity;
import com.talvolor.android.ui.patient.PatientFilterActivity;
import com.talvolor.android.ui.patient.PatientLabelListActivity;
import com.talvolor.android.ui.patient.PatientListActivity;
import com.talvolor.android.ui.patient.ReferralPatientListActivity;
import com.talvolor.android.ui.patient.SelectPatientActivity;
import com.talvolor.android.ui.patient.SelectTagMembersActivity;
import com.talvolor.android.ui.patient.SetLabelActivity;
import com.talvolor.android.ui.patient.XrayListActivity;
import com.talvolor.android.ui.patient.XrayShowActivity;
import com.talvolor.android.ui.referral.AcceptDentistListActivity;
import com.talvolor.android.ui.referral.DoctorDetailActivity;
import com.talvolor.android.ui.referral.GroupInfoActivity;
import com.talvolor.android.ui.referral.NewsTransferActivity;
import com.talvolor.android.ui.referral.TransferActivity;
import com.talvolor.android.ui.referral.TransferDetailsActivity;
import com.talvolor.android.ui.referral.TransferPatientActivity;
import com.talvolor.android.ui.referral.TransferRecordActivity;
import com.talvolor.android.ui.web.InstrumentWebActivity;
import com.talvolor.android.ui.web.PlantWebActivity;
import com.talvolor.android.ui.web.ShareToDentistActivity;
import com.talvolor.android.ui.web.WebActivity;
import com.talvolor.android.ui.web.YizhuReviewActivity;
import com.talvolor.android.utils.ContactUtils;
import com.talvolor.android.utils.FilterUtils;
import com.talvolor.android.utils.LoginUtils;
import com.talvolor.android.utils.Utils;
import com.torvenex.developtools.utils.CollectionUtils;
import com.torvenex.developtools.utils.TextUtils;

import core.activity.base.BaseActivity;
import core.utils.ActUtils;

import renravik.networkutils.NetworkInit;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and declares no fields, so each call depends on its arguments,
 * LoginUtils, Cache and the API callbacks it registers.
 */
public class ActLauncher {

    /**
     * Starts with the right-in transition through the private startAct helper, as do the other
     * one-line launchers that pass a Class.
     */
    public static void loginAct(Activity act) {
        startAct(act, LoginActivity.class);
    }
    public static void codeLoginAct(Activity act) {
        startAct(act, CodeLoginActivity.class);
    }
    /**
     * The image location travels under "url", and request code 2 is what the caller must check for
     * the clipped result.
     */
    public static void clipPhotoAct(Activity act, String url) {
        Intent intent = getIntent(act, ClipPhotoActivity.class);
        intent.putExtra("url", url);
        startActForResult(act, intent, 2);
    }

    /**
     * The push service is started before the main screen so messages can arrive.
     * startMessageServer silently skips when nobody is logged in, and the main screen still opens.
     */
    public static void mainAct(Activity act) {
        startMessageServer(act);
        startAct(act, MainActivity.class);
    }

    public static void completeCardAct(Activity act) {
        startAct(act, CompleteCardActivity.class);
    }
    public static void forgetPswAct(Activity act) {
        startAct(act, ForgetPswActivity.class);
    }

    /**
     * This short form allows picking another patient by forwarding isEnableSelectPatient as true.
     * It still goes through the assistant-dentist request in the full overload before the screen
     * opens.
     */
    public static void createOrderAct(Activity act, Patient patient, Dentist dentist, int y, int m, int d) {
        createOrderAct(act, patient, dentist, y, m, d, true);
    }

    /**
     * Request code 18 identifies the avatar result in the caller.
     */
    public static void avatarAct(Activity act, String url) {
        Intent intent = getIntent(act, AvatarActivity.class);
        intent.putExtra("url", url);
        startActForResult(act, intent, 18);
    }

    public static void aboutAct(Activity act) {
        startAct(act, AboutActivity.class);
    }

    public static void feedbackAct(Activity act) {
        startAct(act, FeedBackActivity.class);
    }

    public static void settingAct(Activity act) {
        startAct(act, SettingActivity.class);
    }

    public static void privacyAct(Activity act) {
        startAct(act, PrivacyActivity.class);
    }

    public static void securityAct(Activity act) {
        startAct(act, SecurityActivity.class);
    }

    public static void personalInfoAct(Activity act) {
        startAct(act, PersonalInfoActivity.class);
    }

    /**
     * The caller's id is forwarded unchanged under "view_id", and no result is expected back.
     */
    public static void settingPasswordAct(Activity act, int id) {
        Intent intent = getIntent(act, SettingPasswordActivity.class);
        intent.putExtra("view_id", id);
        startAct(act, intent);
    }

    /**
     * Without a "from" value the screen is started plainly. The overload below starts it for a
     * result instead.
     */
    public static void addPatientAct(Activity act) {
        startAct(act, AddPatientActivity.class);
    }

    /**
     * Request code 1001 is also used by forResultNewPatient, the child-patient launchers and
     * jumpToAddDocRemark, so a caller reusing several of them cannot tell the results apart by
     * code alone.
     */
    public static void addPatientAct(Activity act, String from) {
        Intent intent = getIntent(act, AddPatientActivity.class);
        intent.putExtra("from", from);
        startActForResult(act, intent, 1001);
    }

    public static void addDentistFriends(Activity act) {
        startAct(act, AddDentistFriendActivity.class);
    }

    /**
     * CreateNewPatientActivity receives "from" here. jumpToNewChildPatient opens the same screen
     * with "parentPatientId" instead.
     */
    public static void forResultNewPatient(Activity act, String from) {
        Intent intent = getIntent(act, CreateNewPatientActivity.class);
        intent.putExtra("from", from);
        startActForResult(act, intent, 1001);
    }

    /**
     * The type selects what is edited and content pre-fills it. The result comes back under
     * request code 3.
     */
    public static void editInfoAct(Activity act, int type, String content) {
        Intent intent = getIntent(act, EditInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("content", content);
        startActForResult(act, intent, 3);
    }

    /**
     * Request code 4 identifies the result of this picker.
     */
    public static void editItemAct(Activity act, int type) {
        Intent intent = getIntent(act, EditItemActivity.class);
        intent.putExtra("type", type);
        startActForResult(act, intent, 4);
    }

    /**
     * The current labels travel as a single string under "set_labels", and the result comes back
     * under request code 5.
     */
    public static void setLabelAct(Activity act, String labels) {
        Intent intent = getIntent(act, SetLabelActivity.class);
        intent.putExtra("set_labels", labels);
        startActForResult(act, intent, 5);
    }

    /**
     * The X-ray list is stored in Cache keyed by patient id instead of being put in the Intent, so
     * only the id travels. XrayListActivity must read the list back from Cache with that same id.
     */
    public static void xrayListAct(Activity act, String pid, List<XraysImg> xs) {
        Cache.cacheXrayList(pid, xs);
        Intent intent = getIntent(act, XrayListActivity.class);
        intent.putExtra("patient_id", pid);
        // Request code 7 is shared with addXrayAct, so either screen's result lands in the same
        // branch of the caller.
        startActForResult(act, intent, 7);
    }

    /**
     * With a null appoint the "appoint" extra is simply absent, and the receiver must handle its
     * absence.
     */
    public static void addXrayAct(Activity act, String pid, Appoint appoint) {
        Intent intent = getIntent(act, AddXrayActivity.class);
        intent.putExtra("patient_id", pid);
        if (appoint != null) {
            intent.putExtra("appoint", appoint.toString());
        }
        startActForResult(act, intent, 7);
    }

    /**
     * The url is always set and the xray extra only when non-null. The result uses request code 6.
     */
    public static void xrayShowAct(Activity act, String url, XraysImg xray) {
        Intent intent = getIntent(act, XrayShowActivity.class);
        intent.putExtra("url", url);
        if (xray != null) {
            intent.putExtra("xray", xray.toString());
        }
        startActForResult(act, intent, 6);
    }

    /**
     * The index is always passed. The appoint text is left out when TextUtils.isNotBlank rejects
     * it, so the receiver sees no "appoint_content" key rather than a blank one.
     */
    public static void selecToothTreatmentAct(Activity act, int appointContentIndex, String appoint) {
        Intent intent = getIntent(act, TeethChoiceActivity.class);
        intent.putExtra("appoint_content_index", appointContentIndex);
        if (TextUtils.isNotBlank(appoint)) {
            intent.putExtra("appoint_content", appoint);
        }
        startActForResult(act, intent, 8);
    }

    /**
     * No extras are set. The filter screen keeps its selection elsewhere, and filterDoneAct later
     * reads it through FilterUtils.getCheckedFilters.
     */
    public static void patientFilterAct(Activity act) {
        Intent intent = getIntent(act, PatientFilterActivity.class);
        startAct(act, intent);
    }

    public static void dentistFriends(Activity activity) {
        Intent intent = getIntent(activity, DentistFriendsActivity.class);
        startAct(activity, intent);
    }

    public static void transferPatient(Activity activity) {
        Intent intent = getIntent(activity, TransferPatientActivity.class);
        startAct(activity, intent);
    }

    public static void dentistGroup(Activity activity) {
        Intent intent = getIntent(activity, DentistGroupActivity.class);
        startAct(activity, intent);
    }

    /**
     * Both data and dentist are optional, while "from" is put even when null. The result comes
     * back under request code 9.
     */
    public static void selectPatientAct(Activity act, Dentist dentist, String data, String from) {
        Intent intent = getIntent(act, SelectPatientActivity.class);
        if (TextUtils.isNotBlank(data)) {
            intent.putExtra("data", data);
        }
        if (dentist != null) {
            intent.putExtra("dentist", dentist.toString());
        }
        intent.putExtra("from", from);
        startActForResult(act, intent, 9);
    }


    public static void cardAct(Activity act) {
        startAct(act, CardActivity.class);
    }

    /**
     * This calls startActivityForResult directly with request code 0, so no transition animation
     * is applied.
     */
    public static void ScanAct(Activity act) {
        Intent openCameraIntent = new Intent(act, CaptureActivity.class);
        act.startActivityForResult(openCameraIntent, 0);
    }

    /**
     * PushServer is started when the system reports it not running or when its static serviceState
     * flag is false, so a running service whose flag is cleared gets a fresh start command. The
     * uid and token come from the cached logged-in dentist, and with no login nothing starts.
     */
    public static void startMessageServer(Activity act) {
        if (!Utils.isServiceRunning(act, PushServer.class.getName()) || !PushServer.serviceState) {
            Dentist me = LoginUtils.getMe();
            if (me != null) {
                Intent intent = getIntent(act, PushServer.class);
                intent.putExtra("uid", me.getId());
                intent.putExtra("token", me.getCookie());
                act.startService(intent);
            }
        }
    }

    /**
     * toString() is called on know without a check, so know must not be null. The result uses
     * request code 14.
     */
    public static void knowWebAct(Activity act, Docknow know) {
        Intent intent = getIntent(act, KnowWebActivity.class);
        intent.putExtra("know", know.toString());
        startActForResult(act, intent, 14);
    }

    /**
     * Request code 17 is used for the quick-reply list. Adding or editing one uses 16 below.
     */
    public static void replyAct(Activity activity){
        startActForResult(activity,ReplyActivity.class, 17);
    }
    /**
     * With a null reply the "reply" extra is omitted. Otherwise the reply's text form is sent to
     * the edit screen.
     */
    public static void addReplyAct(Activity act, DentistQuickreply r) {
        Intent intent = getIntent(act, AddReplyActivity.class);
        if (r != null) {
            intent.putExtra("reply", r.toString());
        }
        startActForResult(act, intent, 16);
    }

    /**
     * Only shows an image by its url and expects no result back.
     */
    public static void msgImageShowAct(Activity act, String url) {
        Intent intent = getIntent(act, MsgImageShowActivity.class);
        intent.putExtra("url", url);
        startAct(act, intent);
    }

    /**
     * The dentist must be non-null because its toString() is called unconditionally. Request code
     * 26 is shared with flupTemplateAct, createNewFlup and flupDetailAct.
     */
    public static void flupRemindListAct(Activity act, String patId, String chatId, Dentist dentist, String patient) {
        Intent intent = getIntent(act, FlupRemindListActivity.class);
        intent.putExtra("patient_id", patId);
        intent.putExtra("patient", patient);
        intent.putExtra("chat_id", chatId);
        intent.putExtra("dentist", dentist.toString());
        startActForResult(act, intent, 26);
    }

    /**
     * Final step of the Chat-based messageAct path. Messages are filtered through
     * ChatUtils.removeAddMe, then the chat is stored locally with either the last remaining
     * message or a placeholder from createNullMessage. The message list is attached as JSON only
     * when something remains, and the chat screen starts with request code 23.
     */
    private static void messageAct(Activity act, Chat chat, List<ChatMesssage> msgs) {
        Intent intent = getIntent(act, ChatDetailActivity.class);
        intent.putExtra("chat", chat.toString());
        //缓存会话信息到数据库
        List<ChatMesssage> list = ChatUtils.removeAddMe(msgs);
        if (CollectionUtils.isEmpty(list)) {
            ChatUtils.cacheChatToDb(chat, ChatUtils.createNullMessage());
        } else {
            // The last list element is the one recorded with the chat, so the order in which the
            // history arrives decides which message is stored.
            ChatUtils.cacheChatToDb(chat, list.get(list.size() - 1));
            intent.putExtra("chat_messages", JSON.toJSONString(list));
        }
        startActForResult(act,intent,23);
        // The loader is hidden here as well as in the calling callback, so it is cleared even on
        // the path that reaches this method directly.
        ActUtils.loadingHidden(act);
    }

    /**
     * The parameter order puts the Activity last, unlike its neighbours. Dentist must be non-null,
     * and the result shares request code 26.
     */
    public static void flupTemplateAct(String chatId, Dentist dentist, String patientName, Activity act) {
        Intent intent = getIntent(act, FlupTemplateActivity.class);
        intent.putExtra("chat_id", chatId);
        intent.putExtra("dentist", dentist.toString());
        intent.putExtra("patientName", patientName);
        startActForResult(act, intent, 26);
    }

    public static void medicalGroup(Activity act){
        startAct(act, MedicalGroupListActivity.class);
    }
    /**
     * The group arrives already as a string and is forwarded unchanged. The result comes back
     * under request code 25.
     */
    public static void medicalGroupDetail(Activity act,String group){
        Intent intent = getIntent(act, MedicalGroupDetailActivity.class);
        intent.putExtra("dentist_group_detail",group);
        startActForResult(act,intent,25);
    }

    /**
     * The group must be non-null because its toString() is called unconditionally.
     */
    public static void myGroupAct(Activity act,DentistGroup group){
        Intent intent = getIntent(act,MyGroupActivity.class);
        intent.putExtra("dentist_group", group.toString());
        startAct(act, intent);
    }
    public static void dentistsAct(Activity activity){
        startAct(activity,DentistsActivity.class);
    }

    public static void patientsAct(Activity activity){
        startAct(activity,PatientsActivity.class);
    }

    public static void createGroup(Activity activity){
        startAct(activity,CreateGroupActivity.class);
    }
    /**
     * As in myGroupAct, the group is sent as its toString() text under "dentist_group".
     */
    public static void groupQrcodeAct(Activity activity,DentistGroup group){
        Intent intent = getIntent(activity,GroupQrCodeActivity.class);
        intent.putExtra("dentist_group",group.toString());
        startAct(activity,intent);
    }

    /**
     * Request code 19 identifies the edited-card result.
     */
    public static void editCardAct(Activity activity) {
        startActForResult(activity, CardEditActivity.class, 19);
    }

    /**
     * The patient ids are sent as one fastjson array string. The result comes back under request
     * code 20.
     */
    public static void seletTagMembers(Activity activity, List<String> ids) {
        Intent intent = getIntent(activity, SelectTagMembersActivity.class);
        intent.putExtra("patient_ids", JSON.toJSONString(ids));
        startActForResult(activity, intent, 20);
    }

    /**
     * The label name is the only extra, and no result is expected.
     */
    public static void starLabelPatientAct(Activity act, String label) {
        Intent intent = getIntent(act, LabelPatientActivity.class);
        intent.putExtra("label", label);
        startAct(act, intent);
    }

    public static void starLabelListAct(Activity activity) {
        startAct(activity, PatientLabelListActivity.class);
    }

    /**
     * Defaults isComplete to 0 and so shares request code 21 with the two-argument form.
     */
    public static void selectHospitalAct(Activity act) {
        selectHospitalAct(act,0);
    }

    /**
     * The flag travels as "is_complete_card", which the hospital screen reads to know its context.
     */
    public static void selectHospitalAct(Activity act,int isComplete) {
        Intent intent = getIntent(act, SelectHospitalActivity.class);
        intent.putExtra("is_complete_card", isComplete);
        startActForResult(act, intent, 21);
    }

    /**
     * Request code 100 is shared with acceptDentistList, transferDetails and
     * doctorActivity(Activity, String).
     */
    public static void NewsTransfer(Activity activity,String patientId,String dentistId,String chatId,int chatType) {
        Intent intent = getIntent(activity, NewsTransferActivity.class);
        intent.putExtra("patientId", patientId);
        intent.putExtra("did", dentistId);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatType", chatType);
        startActForResult(activity, intent, 100);
    }

    public static void acceptDentistList(Activity activity,String dentistId,String patientId,String did) {
        Intent intent = getIntent(activity, AcceptDentistListActivity.class);
        intent.putExtra("dentistId", dentistId);
        intent.putExtra("patientId", patientId);
        intent.putExtra("did", did);
        startActForResult(activity, intent, 100);
    }

    /**
     * Both sides of the transfer are passed as fromDid and toDid, and the record screen expects no
     * result.
     */
    public static void transferList(Activity activity, String patientId,String dentistId,String fromDid,String toDid) {
        Intent intent = getIntent(activity, TransferRecordActivity.class);
        intent.putExtra("patientId", patientId);
        intent.putExtra("dentistId", dentistId);
        intent.putExtra("fromDid", fromDid);
        intent.putExtra("toDid", toDid);
        startAct(activity, intent);
    }

    public static void transferDetails(Activity activity,String transferId) {
        Intent intent = getIntent(activity, TransferDetailsActivity.class);
        intent.putExtra("transferId", transferId);
        startActForResult(activity, intent, 100);
    }

    /**
     * Nothing happens unless TextUtils.isPhone accepts the number, and then there is no feedback.
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
     */
    public static void actionCall(Activity act, String mobile) {
        if (TextUtils.isPhone(mobile)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
            startAct(act, intent);
        }
    }

    /**
     * Hospital and dentist are each optional. Request code 30 here differs from 29 in
     * addCurePlace, so the caller can tell the two screens apart.
     */
    public static void curePlaceAct(Activity act, Hospital hospital, Dentist dentist) {
        Intent intent = getIntent(act, CurePlaceActivity.class);
        if (hospital != null) {
            intent.putExtra("hospital", hospital.toString());
        }
        if (dentist != null) {
            intent.putExtra("dentist", dentist.toString());
        }
        startActForResult(act, intent, 30);
    }

    public static void addCurePlace(Activity act, Hospital hospital, Dentist dentist) {
        Intent intent = getIntent(act, AddCurePlaceActivity.class);
        if (hospital != null) {
            intent.putExtra("hospital", hospital.toString());
        }
        if (dentist != null) {
            intent.putExtra("dentist", dentist.toString());
        }
        startActForResult(act, intent, 29);
    }

    /**
     * Request code 31 identifies the new fee item in the caller.
     */
    public static void addFeeItemAct(Activity act) {
        Intent intent = getIntent(act, AddFeeItemActivity.class);
        startActForResult(act, intent, 31);
    }

    /**
     * The cost text is forwarded unchanged, and the result comes back under request code 32.
     */
    public static void feeSuccessAct(Activity act, String cost) {
        Intent intent = getIntent(act, FeeSuccessActivity.class);
        intent.putExtra("cost", cost);
        startActForResult(act, intent, 32);
    }

    public static void functionAct(Activity act) {
        Intent intent = getIntent(act, FunctionActivity.class);
        startAct(act, intent);
    }

    public static void produceCtrlAct(Activity act) {
        startAct(act, ProduceCtrlActivity.class);
    }

    /**
     * This uses the no-animation start followed by ActUtils.actBottomIn, so the picker slides up
     * rather than in from the right. Time and dentist must both be non-null; the request code is
     * 34.
     */
    public static void selectOrderTimeAct(Activity act, SelectOrderTime time, Dentist dentist) {
        Intent intent = getIntent(act, SelectOrderTimeActivity.class);
        intent.putExtra("select_order_time", time.toString());
        intent.putExtra("dentist", dentist.toString());
        startActForResultNoAnim(act, intent, 34);
        ActUtils.actBottomIn(act);
    }

    /**
     * The time lengths travel as a fastjson array. Dentist must be non-null, and the request code
     * is 35.
     */
    public static void diyTimeLongAct(Activity act, Dentist dentist, List<TimeLong> timeLongs) {
        Intent intent = getIntent(act, DiyTimeLongActivity.class);
        intent.putExtra("dentist", dentist.toString());
        intent.putExtra("time_longs", JSON.toJSONString(timeLongs));
        startActForResult(act, intent, 35);
    }

    /**
     * Uses the same bottom-in pattern as selectOrderTimeAct with request code 36.
     */
    public static void selectMyDentistAct(Activity act, List<Dentist> dentists) {
        Intent intent = getIntent(act, SelectMyDentistActivity.class);
        intent.putExtra("dentists", JSON.toJSONString(dentists));
        startActForResultNoAnim(act, intent, 36);
        ActUtils.actBottomIn(act);
    }

    /**
     * Uses the bottom-in pattern with request code 37 and the same two extras as
     * selectOrderTimeAct.
     */
    public static void selectDateAct(Activity activity, SelectOrderTime time, Dentist dentist) {
        Intent intent = getIntent(activity, SelectDateActivity.class);
        intent.putExtra("select_order_time", time.toString());
        intent.putExtra("dentist", dentist.toString());
        startActForResultNoAnim(activity, intent, 37);
        ActUtils.actBottomIn(activity);
    }

    /**
     * Dentist must be non-null, and no result is expected.
     */
    public static void unSureOrderAct(Activity activity,Dentist dentist) {
        Intent intent = getIntent(activity, UnSureOrderActivity.class);
        intent.putExtra("dentist", dentist.toString());
        startAct(activity, intent);
    }

    /**
     * Starts the screen directly without a transition or result. The String overload further down
     * fetches the dentist first and expects a result.
     */
    public static void doctorActivity(Activity activity,Dentist dentist){
        Intent intent =new Intent(activity, DoctorDetailActivity.class);
        intent.putExtra("dentist",dentist.toString());
        activity.startActivity(intent);
    }

    /**
     * The boolean "activity" extra records whether the caller is a TransferPatientActivity,
     * letting the group screen adapt to that entry point.
     */
    public static void groupInfo(Activity activity, String chatId){
        Intent intent = new Intent(activity,GroupInfoActivity.class);
        intent.putExtra("chatId",chatId);
        intent.putExtra("activity", activity instanceof TransferPatientActivity);
        activity.startActivity(intent);
    }
    /**
     * Dentist must be non-null. The same single-extra pattern repeats in the two launchers below.
     */
    public static void patientListAct(Activity act,Dentist dentist){
        Intent intent = getIntent(act, PatientListActivity.class);
        intent.putExtra("dentist",dentist.toString());
        startAct(act,intent);
    }

    public static void referralPatientListAct(Activity act,Dentist dentist){
        Intent intent = getIntent(act, ReferralPatientListActivity.class);
        intent.putExtra("dentist",dentist.toString());
        startAct(act,intent);
    }

    public static void dentistCalendarAct(Activity act,Dentist dentist){
        Intent intent = getIntent(act,DentistCalendarActivity.class);
        intent.putExtra("dentist",dentist.toString());
        startAct(act,intent);
    }

    /**
     * Request code 43 identifies the transfer result.
     */
    public static void transferAct(Activity activity) {
        Intent intent = getIntent(activity, TransferActivity.class);
        startActForResult(activity, intent, 43);
    }

    public static void PlantWebAct(Activity act) {
        Intent intent = getIntent(act, PlantWebActivity.class);
        startAct(act, intent);
    }

    /**
     * Calls startActivityForResult directly with request code 44, bypassing the transition helper.
     */
    public static void jumpToInstrument(Activity activity,String appoId,String hospId,String type,String instrument){
        Intent intent = new Intent(activity,InstrumentWebActivity.class);
        intent.putExtra("appoid",appoId);
        intent.putExtra("hospid",hospId);
        intent.putExtra("type",type);
        intent.putExtra("instrument",instrument);
        activity.startActivityForResult(intent, 44);
    }

    /**
     * Uses request code 45 and no transition; the current city name pre-selects the list.
     */
    public static void jumpToCityActivity(Activity act,String uId,String cityName) {
        Intent intent = getIntent(act, CityActivity.class);
        intent.putExtra("uId", uId);
        intent.putExtra("cityName", cityName);
        act.startActivityForResult(intent, 45);
    }

    /**
     * This launcher and the next three call the Activity directly, so they play no right-in
     * animation.
     */
    public static void jumpToChildPatientList(Activity activity, String patientId) {
        Intent intent = new Intent(activity, ChildPatientListActivity.class);
        intent.putExtra("patientId", patientId);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Same screen as forResultNewPatient, but keyed by "parentPatientId", which marks the new
     * patient as a child of that patient.
     */
    public static void jumpToNewChildPatient(Activity activity, String patientId) {
        Intent intent = new Intent(activity, CreateNewPatientActivity.class);
        intent.putExtra("parentPatientId", patientId);
        activity.startActivityForResult(intent, 1001);
    }

    public static void jumpToReserveChildPatientList(Activity activity, String patientId) {
        Intent intent = new Intent(activity, ReserveChildPatientListActivity.class);
        intent.putExtra("patientId", patientId);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * No extras and no result: the assistant settings screen loads its own data.
     */
    public static void jumpToSettingAssistant(Activity activity) {
        Intent intent = new Intent(activity, SettingAssistantActivity.class);
        activity.startActivity(intent);
    }

    public static void jumpToAddDocRemark(Activity activity, String docId) {
        Intent intent = new Intent(activity, AddDocRemarkActivity.class);
        intent.putExtra("docId", docId);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Title and message id are forwarded unchanged, and no result is expected.
     */
    public static void jumpToNoReadMsgList(Activity activity, String title, String msgId) {
        Intent intent = new Intent(activity, NoReadMsgListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("msgId", msgId);
        activity.startActivity(intent);
    }

    /**
     * Opens a chat using only messages already stored locally by getMessagesFromDb, with no
     * network request. It then repeats the removeAddMe, cacheChatToDb and extra steps of the
     * private messageAct, but without touching the loader or playing a transition.
     */
    public static void jumpToChatDetailsActivity(Activity activity, Chat chat) {
        Intent intent = new Intent(activity, ChatDetailActivity.class);
        intent.putExtra("chat", chat.toString());
        List<ChatMesssage> msgs = ChatUtils.getMessagesFromDb(chat.getId());
        // Logs the locally stored message count at error level before filtering.
        Log.e("data====", "消息列表====: "+CollectionUtils.size(msgs));
        msgs = ChatUtils.removeAddMe(msgs);
        if (CollectionUtils.isEmpty(msgs)) {
            ChatUtils.cacheChatToDb(chat, ChatUtils.createNullMessage());
        } else {
            ChatUtils.cacheChatToDb(chat, msgs.get(msgs.size() - 1));
            intent.putExtra("chat_messages", JSON.toJSONString(msgs));
        }
        activity.startActivityForResult(intent, 23);
    }


    public static void tipsAct(Activity act) {
        startAct(act, TipsActivity.class);
    }

    /**
     * The assistant-dentist list is fetched only to set "dentist_show". It is 1 when the list has
     * entries and 0 when CollectionUtils.isEmpty reports none. The response code is not checked,
     * so a failed request also gives 0 and the screen still opens with request code 11.
     */
    public static void orderDetailAct(final Activity act, final Appoint appoint) {
        ActUtils.loadingShow(act);
        new DentistAPI(act).getAssisDocList(new ModelListCallBack<Dentist>() {
            @Override
            public void callBack(int code, String desc, List<Dentist> ts) {
                Intent intent = getIntent(act, OrderDetailActivity.class);
                intent.putExtra("appoint", appoint.toString());
                intent.putExtra("dentist_show", CollectionUtils.isEmpty(ts) ? 0 : 1);
                startActForResult(act, intent, 11);
                ActUtils.loadingHidden(act);
            }
        });
    }

    /**
     * Patient and dentist are optional. Year, month and day are forwarded exactly as given, and
     * dentist_show follows the same rule as in orderDetailAct. Because the response code is
     * ignored, the order screen opens with request code 10 even if the list request fails.
     */
    public static void createOrderAct(final Activity act, final Patient patient, final Dentist dentist, final int y, final int m, final int d, final boolean isEnableSelectPatient) {
        ActUtils.loadingShow(act);
        new DentistAPI(act).getAssisDocList(new ModelListCallBack<Dentist>() {
            @Override
            public void callBack(int code, String desc, List<Dentist> ts) {
                Intent intent = getIntent(act, CreateOrderActivity201609001.class);
                if (patient != null) {
                    intent.putExtra("patient", patient.toString());
                }
                if (dentist != null) {
                    intent.putExtra("dentist", dentist.toString());
                }
                intent.putExtra("dentist_show", CollectionUtils.isEmpty(ts) ? 0 : 1);
                intent.putExtra("year", y);
                intent.putExtra("month", m);
                intent.putExtra("day", d);
                //是否可以选择其它患者
                intent.putExtra("isEnableSelectPatient",isEnableSelectPatient);
                startActForResult(act, intent, 10);
                ActUtils.loadingHidden(act);
            }
        });
    }

    /**
     * Reloads the logged-in dentist from the server and stores it with LoginUtils.cacheMe before
     * opening the certificate screen, so that screen sees current data. Only the returned object
     * is checked, not the code. A null object shows an error toast and the screen is not opened.
     */
    public static void doctorVerifyAct(final Activity act) {
        ActUtils.loadingShow(act);
        new DentistAPI(act).getDentist(LoginUtils.getMeId(), new ModelCallBack<Dentist>() {
            @Override
            public void callBack(int code, String desc, Dentist t) {
                if(t != null) {
                    LoginUtils.cacheMe(t);
                    startAct(act, DoctorCertificateActivity.class);
                } else {
                    ActUtils.toast(act, "数据错误，请稍候再试");
                }
                ActUtils.loadingHidden(act);
            }
        });
    }

    /**
     * Same refresh as doctorVerifyAct but without showing or hiding the loader, so nothing needs
     * clearing when the request returns.
     */
    public static void webJumpdoctorVerifyAct(final Activity act) {
        new DentistAPI(act).getDentist(LoginUtils.getMeId(), new ModelCallBack<Dentist>() {
            @Override
            public void callBack(int code,String desc, Dentist t) {
                if(t != null) {
                    LoginUtils.cacheMe(t);
                    startAct(act, DoctorCertificateActivity.class);
                } else {
                    ActUtils.toast(act, "数据错误，请稍候再试");
                }
            }
        });
    }

    /**
     * An empty pid opens a blank create form at once. Otherwise the patient is loaded for the
     * logged-in dentist and the form opens pre-filled with "patient_id" and "patient" when the
     * code is 0; other codes show the server's desc.
     */
    public static void cretateNewPatientAct(final Activity act, final String pid) {
        if (TextUtils.isEmpty(pid)) {
            Intent intent = getIntent(act, CreateNewPatientActivity.class);
            startAct(act, intent);
        } else {
            ActUtils.loadingShow(act);
            new PatientAPI(act).getPatientDetail(pid, LoginUtils.getMeId(), new ModelCallBack<Patient>() {
                @Override
                public void callBack(int code, String desc, Patient t) {
                    // The loader is cleared first so every branch below leaves it hidden.
                    ActUtils.loadingHidden(act);
                    if (code == 0) {
                        Intent intent = getIntent(act, CreateNewPatientActivity.class);
                        intent.putExtra("patient_id", pid);
                        intent.putExtra("patient", t.toString());
                        startAct(act, intent);
                    } else {
                        ActUtils.toast(act, desc);
                    }
                }
            });
        }
    }

    /**
     * Whatever patient came back is handed to Cache.cachePatient before the code is checked, so
     * that call also runs on failures. Code 0 with a patient opens the detail screen with request
     * code 22. Code 0 without one shows a fixed error toast, and other codes show desc.
     */
    public static void patientDetailAct(final Activity act, String pid, final Dentist dentist) {
        ActUtils.loadingShow(act);
        new PatientAPI(act).getPatientDetail(pid, dentist.getId(), new ModelCallBack<Patient>() {
            @Override
            public void callBack(int code, String desc, Patient patient) {
                Cache.cachePatient(patient);
                if (code == 0) {
                    if (patient != null) {
                        Intent intent = getIntent(act, PatientDetailActivity.class);
                        intent.putExtra("patient", patient.toString());
                        intent.putExtra("dentist", dentist.toString());
                        startActForResult(act, intent, 22);
                    } else {
                        ActUtils.toast(act, "数据错误，请稍候再试");
                    }
                } else {
                    ActUtils.toast(act, desc);
                }
                ActUtils.loadingHidden(act);
            }
        });
    }

    /**
     * Loads the dentist first, then the patient under that dentist id. When the dentist call fails
     * the loader is hidden on that branch as well.
     */
    public static void patientDetailAct(final Activity activity, final String pid, final String dentistId) {
        ActUtils.loadingShow(activity);
        new DentistAPI(activity).getDentist(dentistId, new ModelCallBack<Dentist>() {
            @Override
            public void callBack(int code, String desc, final Dentist t) {
                if(code == 0 && t != null) {
                    // The patient request uses the dentistId argument, while the fetched dentist t
                    // only supplies the "dentist" extra.
                    new PatientAPI(activity).getPatientDetail(pid, dentistId, new ModelCallBack<Patient>() {
                        @Override
                        public void callBack(int code, String desc, Patient patient) {
                            // As in the other overload, caching happens before the code check.
                            Cache.cachePatient(patient);
                            if (code == 0) {
                                if (patient != null) {
                                    Intent intent = getIntent(activity, PatientDetailActivity.class);
                                    intent.putExtra("patient", patient.toString());
                                    intent.putExtra("dentist",t.toString());
                                    startActForResult(activity, intent, 22);
                                } else {
                                    ActUtils.toast(activity, "数据错误，请稍候再试");
                                }
                            } else {
                                ActUtils.toast(activity, desc);
                            }
                            ActUtils.loadingHidden(activity);
                        }
                    });
                }else{
                    ActUtils.toast(activity, desc);
                    ActUtils.loadingHidden(activity);
                }
            }
        });
    }


    /**
     * Performs the same dentist-then-patient chain as patientDetailAct(Activity, String, String),
     * but never shows or hides the loader.
     */
    public static void jumpToPatientDetail(final Activity activity, final String pid, final String dentistId){
        new DentistAPI(activity).getDentist(dentistId, new ModelCallBack<Dentist>() {
            @Override
            public void callBack(int code, String desc, final Dentist t) {
                if(code == 0 && t != null) {
                    new PatientAPI(activity).getPatientDetail(pid, dentistId, new ModelCallBack<Patient>() {
                        @Override
                        public void callBack(int code, String desc, Patient patient) {
                            Cache.cachePatient(patient);
                            if (code == 0) {
                                if (patient != null) {
                                    Intent intent = getIntent(activity, PatientDetailActivity.class);
                                    intent.putExtra("patient", patient.toString());
                                    intent.putExtra("dentist",t.toString());
                                    startActForResult(activity, intent, 22);
                                } else {
                                    ActUtils.toast(activity, "数据错误，请稍候再试");
                                }
                            } else {
                                ActUtils.toast(activity, desc);
                            }
                        }
                    });
                }else{
                    ActUtils.toast(activity, desc);
                }
            }
        });
    }

    /**
     * Requests patients with both filter arguments null, converts them with
     * ContactUtils.dealPatients and stores the contacts in Cache. AddContactActivity reads them
     * from there rather than from extras.
     */
    public static void addContactAct(final Activity act) {
        ActUtils.loadingShow(act);
        new PatientAPI(act).getPatientsByCondition(null, null, new ModelListCallBack<Patient>() {
            @Override
            public void callBack(int code, String desc, List<Patient> ts) {
                ActUtils.loadingHidden(act);
                if (code == 0) {
                    List<Contact> contacts = ContactUtils.dealPatients(ts);
                    Cache.cacheContacts(contacts);
                    Intent intent = getIntent(act, AddContactActivity.class);
                    startAct(act, intent);
                } else {
                    ActUtils.toast(act, desc);
                }
            }
        });
    }

    /**
     * The assistant chat is fetched or created by patient and dentist id. On success control
     * passes to messageAct(Activity, Chat), which shows the loader again and loads the history
     * before opening the chat.
     */
    public static void messageActForAssistant(final Activity act, String did, String pid) {
        ActUtils.loadingShow(act);
        new ChatAPI(act).getOrCreateAssisChat(pid, did, new ModelCallBack<Chat>() {
            @Override
            public void callBack(int code, String desc, Chat t) {
                if (code == 0 && t != null) {
                    messageAct(act, t);
                } else {
                    ActUtils.toast(act, desc);
                }
                ActUtils.loadingHidden(act);
            }
        });
    }

    /**
     * With cutype 2 and pId equal to the logged-in id, a toast refuses the chat with oneself and
     * no request is made. pId must be non-null here because equals is called on it before anything
     * else.
     */
    public static void messageAct(final Activity act, String pId, String dentistId, int dentistType, final int cutype) {
        if (cutype == 2 && pId.equals(LoginUtils.getMeId())) {
            ActUtils.toast(act, "不能跟自己聊天吆~");
        } else {
            ActUtils.loadingShow(act);
            // dentistType is passed after cutype, while getOrCreateChat's remaining arguments
            // follow the method's own parameter order.
            new ChatAPI(act).getOrCreateChat(pId, dentistId, cutype, dentistType, new ModelCallBack<Chat>() {
                @Override
                public void callBack(int code, String desc, Chat t) {
                    if (code == 0 && t != null) {
                        messageAct(act, t);
                    } else {
                        ActUtils.toast(act, desc);
                    }
                    ActUtils.loadingHidden(act);
                }
            });
        }
    }

    /**
     * Applies the same self-chat check as the overload above, on cuid. The chat is then created
     * from just the id and type.
     */
    public static void messageAct(final Activity act, String cuid, final int cutype) {
        if (cutype == 2 && cuid.equals(LoginUtils.getMeId())) {
            ActUtils.toast(act, "不能跟自己聊天吆~");
        } else {
            ActUtils.loadingShow(act);
            new ChatAPI(act).getOrCreateChat(cuid, cutype, new ModelCallBack<Chat>() {
                @Override
                public void callBack(int code, String desc, Chat t) {
                    if (code == 0 && t != null) {
                        messageAct(act, t);
                    } else {
                        ActUtils.toast(act, desc);
                    }
                    ActUtils.loadingHidden(act);
                }
            });
        }
    }

    /**
     * Prefers the chat stored locally and asks the server through getChatInfo only when none is
     * found. On a failed lookup only code -2103 produces a toast; other failures just hide the
     * loader.
     */
    public static void messageAct(final Activity act, String chatId) {
        ActUtils.loadingShow(act);
        Chat chat = ChatUtils.getChatFromDb(chatId);
        if (chat != null) {
            messageAct(act, chat);
        } else {
            new ChatAPI(act).getChatInfo(chatId, new ModelCallBack<Chat>() {
                @Override
                public void callBack(int code, String desc, Chat t) {
                    if (code == 0 && t != null) {
                        messageAct(act, t);
                    } else if (code == -2103) {
                        TextUtils.toast(act, desc);
                    }
                    ActUtils.loadingHidden(act);
                }
            });
        }
    }

    /**
     * Loads the chat's history with a null second argument to getOldMsgList. Any non-empty result
     * is stored locally before the code is checked, so messages are kept even when the code is
     * non-zero. With code 0 the list, possibly empty, goes to the private messageAct.
     */
    public static void messageAct(final Activity act, final Chat chat) {
        ActUtils.loadingShow(act);
        new ChatAPI(act).getOldMsgList(chat.getId(), null, new ModelListCallBack<ChatMesssage>() {
            @Override
            public void callBack(int code, String desc, List<ChatMesssage> ts) {
                ActUtils.loadingHidden(act);
                if (CollectionUtils.isNotBlank(ts)) {
                    ChatUtils.cacheMessagesToDb(chat.getId(), ts, true);
                }
                if (code == 0) {
                    messageAct(act, chat, ts);
                } else {
                    ActUtils.toast(act, desc);
                }
            }
        });
    }

    /**
     * The isLoadingShow guard ignores repeated taps while a request is in flight. The contents go
     * into Cache for YizhuActivity. With code 0 but an empty list the screen is not opened and no
     * message is shown.
     */
    public static void yizhuAct(final Activity act) {
        if(!ActUtils.isLoadingShow(act)){
            ActUtils.loadingShow(act);
            new AppointAPI(act).getAllZLContent(new ModelListCallBack<ZLContent>() {
                @Override
                public void callBack(int code, String desc, List<ZLContent> ts) {
                    if(code == 0){
                        if (CollectionUtils.isNotBlank(ts)) {
                            Cache.cacheZLContents(ts);
                            startActForResult(act, YizhuActivity.class,12);
                        }
                    }
                    ActUtils.loadingHidden(act);
                }
            });
        }
    }

    /**
     * Uses the same in-flight guard. The reminds extra is added only when the list is non-null, a
     * non-zero code just hides the loader, and the screen uses request code 13.
     */
    public static void yizhuReviewAct(final Activity act,final Docadvice adv){
        if(!ActUtils.isLoadingShow(act)){
            ActUtils.loadingShow(act);
            new ChatAPI(act).getDocadviceRemind(adv.getId(),new ModelListCallBack<DocadviceRemind>() {
                @Override
                public void callBack(int code, String desc, List<DocadviceRemind> ts) {
                    if(code == 0){
                        Intent intent = getIntent(act,YizhuReviewActivity.class);
                        intent.putExtra("doc_advice",adv.toString());
                        if (ts != null) {
                            intent.putExtra("reminds", JSON.toJSONString(ts));
                        }
                        startActForResult(act,intent,13);
                    }
                    ActUtils.loadingHidden(act);
                }
            });
        }
    }

    /**
     * Fetches and caches the same ZL contents as yizhuAct, but opens KnowActivity under request
     * code 15. Both screens therefore read one shared Cache entry.
     */
    public static void knowAct(final Activity act) {
        if(!ActUtils.isLoadingShow(act)){
            ActUtils.loadingShow(act);
            new AppointAPI(act).getAllZLContent(new ModelListCallBack<ZLContent>() {
                @Override
                public void callBack(int code, String desc, List<ZLContent> ts) {
                    if(code == 0) {
                        if (CollectionUtils.isNotBlank(ts)) {
                            Cache.cacheZLContents(ts);
                            startActForResult(act,KnowActivity.class,15);
                        }
                    }
                    ActUtils.loadingHidden(act);
                }
            });
        }
    }

    /**
     * Two chained requests: the chat's dentist, then its users, where the first user is treated as
     * the patient. The loader is hidden after the first request returns, before the second
     * finishes. An empty user list with code 0 shows an error instead.
     */
    public static void flupRemindListAct(final Activity act,final String chatId) {
        ActUtils.loadingShow(act);
        new ChatAPI(act).getChatDent(chatId, new ModelCallBack<Dentist>() {
            @Override
            public void callBack(int code, String desc, final Dentist dentist) {
                if (code == 0) {
                    if (dentist != null) {
                        new ChatAPI(act).getChatUserList(chatId, new ModelListCallBack<Patient>() {
                            @Override
                            public void callBack(int code, String desc, List<Patient> ts) {
                                if (code == 0 && CollectionUtils.isNotBlank(ts)) {
                                    // The first user's id and nickname feed the five-argument
                                    // overload. That overload calls dentist.toString(), which the
                                    // null check above keeps from failing.
                                    flupRemindListAct(act, ts.get(0).getId(), chatId, dentist, ts.get(0).getNickName());
                                } else if (code == 0) {
                                    ActUtils.toast(act, "获取数据失败，请稍后再试");
                                } else {
                                    ActUtils.toast(act, desc);
                                }
                            }
                        });
                    } else {
                        ActUtils.toast(act, "获取数据失败，请稍后再试");
                    }
                } else {
                    ActUtils.toast(act, desc);
                }
                ActUtils.loadingHidden(act);
            }
        });

    }

    /**
     * The reminds string is passed through exactly as the server returned it, alongside the
     * template flup. Flup and dentist must be non-null.
     */
    public static void createNewFlup(final Activity act, final String chatId, final Docflup flup, final Dentist dentist, final String patientName) {
        ActUtils.loadingShow(act);
        new ChatAPI(act).getDocFlupReminds(flup.getId(), new ModelCallBack<String>() {
            @Override
            public void callBack(int code, String desc, String reminds) {
                if (code == 0) {
                    Intent intent = getIntent(act, FlupNewActivty.class);
                    intent.putExtra("flup_reminds", reminds);
                    intent.putExtra("doc_flup", flup.toString());
                    intent.putExtra("chat_id", chatId);
                    intent.putExtra("dentist", dentist.toString());
                    intent.putExtra("patientName", patientName);
                    startActForResult(act, intent, 26);
                } else {
                    ActUtils.toast(act, desc);
                }
                ActUtils.loadingHidden(act);
            }
        });
    }

    /**
     * The isLoadingShow guard stops a second tap from starting a duplicate patient query while one
     * is running.
     */
    public static void filterDoneAct(final Activity act) {
        if (!ActUtils.isLoadingShow(act)) {
            ActUtils.loadingShow(act);
            String dlen, types;
            StringBuilder sb = new StringBuilder();
            List<PatientFilter> checkedFilters = FilterUtils.getCheckedFilters();
            if (CollectionUtils.isNotBlank(checkedFilters)) {
                dlen = "";
                types = "";
                // Filter id "-2" sets dlen to "w" and "-3" sets it to "m", with the later one
                // winning. Every other id is appended to types with a trailing comma. For example,
                // A("-2"), B("5"), C("7") give dlen "w", types "5,7," and the label "A,B,C".
                for (int i = 0; i < checkedFilters.size(); i++) {
                    PatientFilter patientFilter = checkedFilters.get(i);
                    sb.append((i == 0 ? "" : ",") + patientFilter.getName());
                    if ("-2".equals(patientFilter.getId())) {
                        dlen = "w";
                    } else if ("-3".equals(patientFilter.getId())) {
                        dlen = "m";
                    } else {
                        types += patientFilter.getId() + ",";
                    }
                }
            } else {
                dlen = "";
                types = "";
            }
            final String filter;
            // Both parameters stay empty only when no filter is checked, so the label falls back
            // to "全部" in exactly that case.
            if (TextUtils.isEmpty(dlen) && TextUtils.isEmpty(types)) {
                filter = "全部";
            } else {
                filter = sb.toString();
            }
            new PatientAPI(act).getPatientsByCondition(dlen, types, new ModelListCallBack<Patient>() {
                @Override
                public void callBack(final int code, final String desc, final List<Patient> ts) {
                    // On failure the loader is hidden and desc is shown, leaving the current
                    // screen open.
                    if (code != 0) {
                        ActUtils.loadingHidden(act);
                        ActUtils.toast(act, desc);
                        return;
                    }
                    // Caching patients and building contacts runs on a new thread to keep that
                    // work off the UI thread. The launch, loader hide and finish are posted back
                    // with runOnUiThread because activities and views must be touched on the UI
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ChatUtils.cachePatients(ts);
                            List<Contact> contacts = ContactUtils.dealPatients(ts);
                            Cache.cacheContacts(contacts);
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = getIntent(act, FilterDoneActivity.class);
                                    intent.putExtra("filter", filter);
                                    startAct(act, intent);
                                    // The following statement casts act to BaseActivity to finish
                                    // it without animation, so callers must be BaseActivity
                                    // subclasses.
                                    ActUtils.loadingHidden(act);
                                    ((BaseActivity) act).finishWithoutAnim();
                                }
                            });
                        }
                    }).start();
                }
            });
        }
    }

    /**
     * Share data is fetched first. Only a code of 0 with a non-null result opens the share screen;
     * otherwise a fixed error toast is shown.
     */
    public static void shareToDentistAct(final Activity act){
        ActUtils.loadingShow(act);
        new CommonAPI(act).getShareappData(new ModelCallBack<ShareData>() {
            @Override
            public void callBack(int code, String desc, ShareData t) {
                if (code == 0 && t != null) {
                    Intent intent = getIntent(act,ShareToDentistActivity.class);
                    intent.putExtra("share_data",t.toString());
                    startAct(act,intent);
                } else {
                    ActUtils.toast(act,"数据错误，请稍后再试");
                }
                ActUtils.loadingHidden(act);
            }
        });
    }

    public static void cardTempletAct(Activity act) {
        startAct(act,CardTempletActivity.class);
    }

    /**
     * The remind is reloaded by id, and the fresh server copy is sent under "pat_flup_remind"
     * instead of the argument object. Dentist must be non-null.
     */
    public static void flupDetailAct(final Activity act, PatFlupRemind remind, final Dentist dentist, final String patientName) {
        ActUtils.loadingShow(act);
        new ChatAPI(act).getDocflupremindDetail(remind.getId(), new ModelCallBack<PatFlupRemind>() {
            @Override
            public void callBack(int code, String desc, PatFlupRemind t) {
                if (code == 0 && t != null) {
                    Intent intent = getIntent(act, FlupDetailActivty.class);
                    intent.putExtra("pat_flup_remind", t.toString());
                    intent.putExtra("dentist",dentist.toString());
                    intent.putExtra("patientName", patientName);
                    startActForResult(act, intent, 26);
                } else {
                    ActUtils.toast(act, desc);
                }
                ActUtils.loadingHidden(act);
            }
        });
    }

    /**
     * The day query is built as year, then m + 1, then d, with month and day each passed through
     * TextUtils.getTwoNumStr; for example m = 0 sends month value 1. The original y, m and d are
     * forwarded unchanged as extras.
     */
    public static void schedulAct(final int y, final int m, final int d, final Activity act) {
        ActUtils.loadingShow(act);
        // A final list is shared by both callbacks. The day's schedule is added first at index 0,
        // then the week's entries are appended after it.
        final ArrayList<DaySchedul> dss = new ArrayList<DaySchedul>();
        new AppointAPI(act).getDentistDaySchedul(y + "-" + TextUtils.getTwoNumStr(m + 1) + "-" + TextUtils.getTwoNumStr(d), new ModelCallBack<DaySchedul>() {
            @Override
            public void callBack(int code, String desc, DaySchedul t) {
                if (code == 0) {
                    dss.add(t);
                    new AppointAPI(act).getDentistWeekSchedul(new ModelListCallBack<DaySchedul>() {
                        @Override
                        public void callBack(int code, String desc, List<DaySchedul> ts) {
                            ActUtils.loadingHidden(act);
                            if (code == 0) {
                                dss.addAll(ts);
                                Intent intent = getIntent(act, SchedulActivity.class);
                                intent.putExtra("day_scheduls", JSON.toJSONString(dss));
                                intent.putExtra("year", y);
                                intent.putExtra("month", m);
                                intent.putExtra("day", d);
                                // Request code 33 returns the schedule result. The loader was
                                // already hidden at the top of this callback.
                                startActForResult(act, intent, 33);
                            } else {
                                ActUtils.toast(act, desc);
                            }
                        }
                    });
                } else {
                    ActUtils.toast(act, desc);
                    // On a failed day request the week request is never sent, so the loader must
                    // be hidden here.
                    ActUtils.loadingHidden(act);
                }
            }
        });
    }


    /**
     * No loader is shown. The fetched dentist, not the id, becomes the extra, and failures show
     * desc.
     */
    public static void dentistDetailAct(final Activity act, String dentistId) {
        new DentistAPI(act).getDentist(dentistId, new ModelCallBack<Dentist>() {
            @Override
            public void callBack(int code, String desc, Dentist t) {
                if (code == 0 && t != null) {
                    Intent intent = getIntent(act, DentistDetailActivity.class);
                    intent.putExtra("dentist", t.toString());
                    startAct(act, intent);
                } else {
                    ActUtils.toast(act, desc);
                }
            }
        });
    }

    /**
     * Uses DentistFriendsAPI rather than DentistAPI. It starts the screen directly for request
     * code 100, with no transition.
     */
    public static void doctorActivity(final Activity activity,String dentistId){
        new DentistFriendsAPI(activity).getDentist(dentistId, new ModelCallBack<Dentist>() {
            @Override
            public void callBack(int code, String desc, Dentist t) {
                if (code == 0 && t != null) {
                    Intent intent = new Intent(activity, DoctorDetailActivity.class);
                    intent.putExtra("dentist", t.toString());
                    activity.startActivityForResult(intent, 100);
                } else {
                    ActUtils.toast(activity, desc);
                }
            }
        });
    }

    /**
     * Request code 42 is used. The optional current dentist is marked alongside the full assistant
     * list, which is sent as JSON.
     */
    public static void selectOrderDentistAct(final Activity act, final Dentist dentist) {
        ActUtils.loadingShow(act);
        new DentistAPI(act).getAssisDocList(new ModelListCallBack<Dentist>() {
            @Override
            public void callBack(int code, String desc, List<Dentist> ts) {
                if (code == 0) {
                    Intent intent = getIntent(act, SelectOrderDentistActivity.class);
                    if (dentist != null) {
                        intent.putExtra("dentist", dentist.toString());
                    }
                    intent.putExtra("dentists", JSON.toJSONString(ts));
                    startActForResult(act, intent, 42);
                } else {
                    ActUtils.toast(act, desc);
                }
                ActUtils.loadingHidden(act);
            }
        });
    }

    /**
     * The id and cookie query keys are added only when isAppUrl matches the configured base. Any
     * other scanned URL opens unchanged under the "scan" title.
     */
    public static void showScanResult(Activity activity, String url) {
        if (isAppUrl(url)) {
            webAct(activity, "scan", url+cookieAndId());
        } else {
            webAct(activity, "scan", url);
        }
    }

    /**
     * True only when the URL's scheme and host match the configured base URL, ignoring case. A
     * null URL, or a target with no host or no scheme, returns false.
     */
    public static boolean isAppUrl(String url) {
        if (url == null) return false;
        Uri target = Uri.parse(url);
        // Only host and scheme are compared. Path, port and query are ignored, so the same host
        // written in upper case passes while a different scheme on the same host fails.
        Uri base = Uri.parse(NetworkInit.getBaseUrl());
        String host = target.getHost();
        String scheme = target.getScheme();
        return host != null && scheme != null
                && host.equalsIgnoreCase(base.getHost())
                && scheme.equalsIgnoreCase(base.getScheme());
    }

    /**
     * The url is treated as a path under the base URL. For example "/p" becomes base +
     * "/p?x-uid=<id>&x-cookie=<cookie>&id=<id>".
     */
    public static void jumpWeb(Activity act, String url) {
        jumpToWeb(act, url+"?x-uid=","");
    }


    /**
     * The patient id rides in otherParams as "&userId=", placed after the cookie and before the
     * trailing id.
     */
    public static void jumpToCardWeb(Activity act, String patientId) {
        jumpToWeb(act, "/dryorkH5/dryork_app/html/iDentist/member.html?x-uid=", "&userId=" + patientId);
    }

    /**
     * The URL is built directly with cookieAndId rather than through jumpToWeb, so it still opens
     * when nobody is logged in, with empty values. The title is the fixed text followed by the
     * patient's name.
     */
    public static void jumpToSendTips(Activity activity, Patient patient) {
        webAct(activity,"发消息给"+patient.getYkuserName(),NetworkInit.getBaseUrl() + "/yueke/appweb/app_invitation.htm?did="+ LoginUtils.getMeId()+"&pid="+patient.getId()+cookieAndId());
    }

    /**
     * This is the only jumpToWeb call that supplies a title, "管理". The others pass none and get an
     * empty one.
     */
    public static void jumpToDentistGroupManager(Activity activity) {
        jumpToWeb(activity, "管理", "/yueke/appweb/group_manager.htm?x-uid=","");
    }


    public static void yuekeNumAct(Activity act) {
        jumpToWeb(act, "/dryorkH5/dryork_app/html/other/whatdryork.html?x-uid=","");
    }

    public static void dentistFundWebAct(Activity act) {
        jumpToWeb(act, "/dryorkH5/dryork_app/html/account/?x-uid=","");
    }

    public static void morePointListWebAct(Activity act) {
        jumpToWeb(act, "/yueke/appweb/morepoint_list.htm?x-uid=","");
    }

    public static void recommendsListWebAct(Activity act) {
        jumpToWeb(act, "/yueke/appweb/2c/recommend_list.htm?x-uid=","");
    }

    /**
     * Does nothing when appoint is null. The path ends in "?did=", so the dentist id that
     * jumpToWeb appends becomes the did value.
     */
    public static void morePlacePriceWebAct(Activity act, Appoint appoint,String userId) {
        if (appoint != null)
            jumpToWeb(act, "/dryorkH5/dryork_app/html/settlement/?did=", "&userId="+userId+"&appoId="+ appoint.getId());
    }



    /**
     * Defaults the title to an empty string.
     */
    private static void jumpToWeb(Activity activity, String functionUrl, String otherParams) {
        jumpToWeb(activity, "",functionUrl, otherParams);
    }

    /**
     * Returns without opening anything when nobody is logged in. functionUrl must end with a query
     * key, because the dentist id is appended right after it. For example "/a.htm?x-uid=" with
     * "&userId=9" gives base + "/a.htm?x-uid=<id>&x-cookie=<cookie>&userId=9&id=<id>".
     */
    private static void jumpToWeb(Activity activity, String title, String functionUrl, String otherParams) {
        Dentist me = LoginUtils.getMe();
        if (me == null) return;
        String url = NetworkInit.getBaseUrl() + functionUrl + me.getId() + "&x-cookie=" + me.getCookie() + otherParams+"&id="+me.getId();
        webAct(activity, title, url);
    }

    /**
     * Every web page in this class opens through here with the right-in transition and no result.
     */
    public static void webAct(Activity act, String title, String url) {
        Intent intent = getIntent(act, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startAct(act, intent);
    }

    /**
     * When logged out it returns the same keys with empty values, so the resulting URL keeps its
     * shape. Both forms begin with "&" and assume a query string already precedes them.
     */
    public static String cookieAndId() {
        Dentist me = LoginUtils.getMe();
        String cookieAndId = "&id=&x-cookie=";
        if(me != null)
            cookieAndId = "&id="+me.getId()+"&x-cookie="+me.getCookie();
        return cookieAndId;
    }

    /**
     * Each result launcher routes through here or the Intent overload so the right-in transition
     * is applied in one place.
     */
    private static void startActForResult(Activity act, Class actClass, int requestCode) {
        startActForResult(act, getIntent(act, actClass), requestCode);
    }

    /**
     * The transition must follow the start call, because overridePendingTransition-style calls
     * affect only the activity change just requested.
     */
    private static void startActForResult(Activity act, Intent intent, int requestCode) {
        startActForResultNoAnim(act, intent, requestCode);
        ActUtils.actRightIn(act);
    }

    private static void startAct(Activity act, Class actClass) {
        startAct(act, getIntent(act, actClass));
    }

    private static void startAct(Activity act, Intent intent) {
        startActNoAnim(act, intent);
        ActUtils.actRightIn(act);
    }

    /**
     * Starts the activity with no transition. Launchers that want the bottom-in slide call this
     * directly and add their own animation.
     */
    private static void startActForResultNoAnim(Activity act, Intent intent, int requestCode) {
        act.startActivityForResult(intent, requestCode);
    }

    private static void startActNoAnim(Activity act, Intent intent) {
        act.startActivity(intent);
    }

    /**
     * Builds an explicit Intent for the given class. The callers then add extras and choose how to
     * start it.
     */
    private static Intent getIntent(Context context, Class actClass) {
        return new Intent(context, actClass);
    }
}

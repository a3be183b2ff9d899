/*
 * Wraps the chat endpoints under the "/chat" prefix: message lists and sending, quick replies,
 * doctor advice, follow-up reminders, unread counts, recall and read status. Most methods call
 * setUrl, then addParam, then doGet or doPost with the caller's callback. getNewMsgList and
 * getChatInfo(String) instead return the string from doGetSync directly. Image and voice sends
 * pass true as setUrl's second argument and attach a File built from the given path. Several
 * endpoints have overloads that add optional parameters, such as appMsgId and lastMsgId, dentistId
 * or isSend, on top of the shorter form.
 */
package com.talvolor.android.api;

import android.content.Context;

import com.talvolor.android.api.base.BaseAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.CreateChatResponse;
import com.talvolor.android.model.NoReadResponse;
import com.talvolor.android.model.PatFlupRemind;
import com.torvenex.developtools.utils.TextUtils;

import core.model.BaseModel;

import renravik.networkutils.CoreCallBack;

import java.io.File;

public class ChatAPI extends BaseAPI {
    /**
     * Stored because each doGet and doPost call takes the Context explicitly.
     */
    private Context context;

    public ChatAPI(Context context) {
        super("/chat", context);
        this.context = context;
    }

    //获取消息列表
    public void getSyschatList(int noMsg, CoreCallBack<String> coreCallBack) {
        setUrl("get_syschatlist.json");
        // noMsg is an int passed unchanged as nomsg.
        addParam("nomsg", noMsg);
        doGet(context, coreCallBack);
    }

    //发送文字消息
    public void sendTextMsg(String chatid, String txtcontent, CoreCallBack<String> coreCallBack) {
        setUrl("send_txtmsg.json");
        addParam("chatid", chatid);
        addParam("txtcontent", txtcontent);
        doPost(context, coreCallBack);
    }

    /**
     * Same as the two-argument overload, plus spMagId sent as appMsgId and lastMsgId; both are
     * added without a null check.
     */
    public void sendTextMsg(String chatid, String txtcontent, String spMagId, String lastMsgId, CoreCallBack<String> coreCallBack) {
        setUrl("send_txtmsg.json");
        addParam("chatid", chatid);
        addParam("txtcontent", txtcontent);
        addParam("appMsgId", spMagId);
        addParam("lastMsgId", lastMsgId);
        doPost(context, coreCallBack);
    }

    //发送image消息
    public void sendImageMsg(String chatid, String img, CoreCallBack<String> coreCallBack) {
        // true is passed here and on every other chat endpoint that attaches a File, and the path
        // is wrapped in a File without checking that it exists.
        setUrl("send_imgmsg.json", true);
        addParam("chatid", chatid);
        addParam("imgdata", new File(img));
        doPost(context, coreCallBack);
    }


    public void sendImageMsg(String chatid, String img, String spMagId, String lastMsgId, CoreCallBack<String> coreCallBack) {
        setUrl("send_imgmsg.json", true);
        addParam("chatid", chatid);
        addParam("imgdata", new File(img));
        addParam("appMsgId", spMagId);
        addParam("lastMsgId", lastMsgId);
        doPost(context, coreCallBack);
    }

    //发送语音消息
    public void sendVoiceMsg(String chatid, String voice, int lensec, CoreCallBack<String> coreCallBack) {
        // lensec is sent as an int alongside the voice File.
        setUrl("send_voicemsg.json", true);
        addParam("chatid", chatid);
        addParam("lensec", lensec);
        addParam("voicedata", new File(voice));
        doPost(context, coreCallBack);
    }

    public void sendVoiceMsg(String chatid, String voice, int lensec, String spMagId, String lastMsgId, CoreCallBack<String> coreCallBack) {
        setUrl("send_voicemsg.json", true);
        addParam("chatid", chatid);
        addParam("lensec", lensec);
        addParam("voicedata", new File(voice));
        addParam("appMsgId", spMagId);
        addParam("lastMsgId", lastMsgId);
        doPost(context, coreCallBack);
    }


    //获取医嘱列表
    public void getDocadviceList(String zltype, CoreCallBack<String> coreCallBack) {
        // zltype selects the advice list; getDocKnowList and getFlupListByType send the same
        // zltype parameter to their own endpoints.
        setUrl("get_docadvicelist.json");
        addParam("zltype", zltype);
        doGet(context, coreCallBack);
    }

    //获取我的聊天列表（牙医）最新消息同步
    public String getNewMsgList(String array) {
        // Returns the response string from doGetSync rather than using a callback; array is sent
        // unchanged as the data parameter.
        setUrl("get_newmsglist.json");
        addParam("data", array);
        return doGetSync();
    }

    //创建聊天
    public void getOrCreateChat(String cuid, int cutype, CoreCallBack<String> coreCallBack) {
        setUrl("getorcreate_chat.json");
        addParam("cuid", cuid);
        addParam("cutype", cutype);
        doGet(context, coreCallBack);
    }


    //创建聊天
    public void getOrCreateChat(String cuid, String dentistId, int cutype, int dentistType, CoreCallBack<String> coreCallBack) {
        // Extends the two-argument form with dentistId and dentistType; createChat also uses this
        // endpoint, with cutype fixed to "1".
        setUrl("getorcreate_chat.json");
        addParam("cuid", cuid);
        addParam("dentistId", dentistId);
        addParam("cutype", cutype);
        addParam("dentistType", dentistType);
        doGet(context, coreCallBack);
    }

    /**
     * 跳转到助手聊天页面
     *
     * @param pid
     * @param did
     * @param coreCallBack
     */
    public void getOrCreateAssisChat(String pid, String did, CoreCallBack<String> coreCallBack) {
        // pid and did go to a separate assistant-chat endpoint rather than getorcreate_chat.json.
        setUrl("getorcreate_assischat.json");
        addParam("pid", pid);
        addParam("did", did);
        doGet(context, coreCallBack);
    }

    //获取聊天信息
    public String getChatInfo(String chatid) {
        // Synchronous counterpart of getChatInfo(String, CoreCallBack), returning doGetSync's
        // result.
        setUrl("get_chatinfo.json");
        addParam("chatid", chatid);
        return doGetSync();
    }

    public void getChatInfo(String chatid, CoreCallBack<String> coreCallBack) {
        setUrl("get_chatinfo.json");
        addParam("chatid", chatid);
        doGet(context, coreCallBack);
    }

    //获取历史聊天消息
    public void getOldMsgList(String chatid, String fromid, CoreCallBack<String> coreCallBack) {
        setUrl("get_oldmsglist.json");
        addParam("chatid", chatid);
        // When TextUtils.isEmpty accepts fromid, Long.MAX_VALUE is sent in its place, so the
        // parameter is never sent empty; otherwise the given id string is sent.
        if (TextUtils.isEmpty(fromid)) {
            addParam("fromid", Long.MAX_VALUE);
        } else {
            addParam("fromid", fromid);
        }
        doGet(context, coreCallBack);
    }

    //设置是否提醒
    public void sendDocadviceRemind(String chatid, String adviceid, int isremind, CoreCallBack<String> coreCallBack) {
        setUrl("send_docadvice_remind.json");
        addParam("chatid", chatid);
        addParam("adviceid", adviceid);
        // isremind is an int passed unchanged, unlike the boolean-to-1/0 conversions used for
        // follow-up reminders.
        addParam("isremind", isremind);
        doGet(context, coreCallBack);
    }

    //获取医嘱提醒
    public void getDocadviceRemind(String adviceid, CoreCallBack<String> coreCallBack) {
        setUrl("get_docadvice_remind.json");
        addParam("adviceid", adviceid);
        doGet(context, coreCallBack);
    }

    //获取预约列表
    public void getDocKnowList(String zltype, CoreCallBack<String> coreCallBack) {
        setUrl("get_docknowlist.json");
        addParam("zltype", zltype);
        doGet(context, coreCallBack);
    }

    //发送预约消息
    public void sendDocknow(String chatid, String knowid, CoreCallBack<String> coreCallBack) {
        setUrl("send_docknow.json");
        addParam("chatid", chatid);
        addParam("knowid", knowid);
        doGet(context, coreCallBack);
    }

    //获取快捷回复列表
    public void getQuickReplyList(CoreCallBack<String> coreCallBack) {
        setUrl("get_quickreply_list.json");
        doGet(context, coreCallBack);
    }

    //添加快捷回复
    public void addQuickReply(String content, CoreCallBack<String> coreCallBack) {
        // Adding and editing quick replies use POST with reply_content, while listing and deleting
        // use GET.
        setUrl("add_quickreply.json");
        addParam("reply_content", content);
        doPost(context, coreCallBack);
    }

    //编辑快捷回复
    public void editQuickReply(String replyid, String content, CoreCallBack<String> coreCallBack) {
        setUrl("edit_quickreply.json");
        addParam("replyid", replyid);
        addParam("reply_content", content);
        doPost(context, coreCallBack);
    }

    //删除快捷回复
    public void delQuickReply(String replyid, CoreCallBack<String> coreCallBack) {
        setUrl("del_quickreply.json");
        addParam("replyid", replyid);
        doGet(context, coreCallBack);
    }


    //获取群聊用户列表
    public void getChatUserList(String chatid, CoreCallBack<String> coreCallBack) {
        setUrl("get_chat_userlist.json");
        addParam("chatid", chatid);
        doGet(context, coreCallBack);
    }

    //根据类型获取复诊提醒列表
    public void getFlupListByType(String zltype, CoreCallBack<String> coreCallBack) {
        setUrl("get_docfluplist.json");
        addParam("zltype", zltype);
        doGet(context, coreCallBack);
    }

    //获取复诊提醒列表
    public void getDocFlupReminds(String flupid, CoreCallBack<String> coreCallBack) {
        setUrl("get_docflup_remind.json");
        addParam("flupid", flupid);
        doGet(context, coreCallBack);
    }

    //创建复诊提醒
    public void createNewDocflupMind(String flupid, String chatId, boolean isNotifyPatient, boolean isNotifySelf, String time, String did, CoreCallBack<String> coreCallBack) {
        // time must contain a space between the date and time parts: an input of the form
        // "yyyy-MM-dd HH:mm" gives ymd "yyyy-MM-dd" and hm "HH:mm". With no space, timeArray has
        // one element and reading timeArray[1] throws ArrayIndexOutOfBoundsException. Two spaces
        // in a row make hm empty.
        String[] timeArray = time.split(" ");
        String ymd = timeArray[0];
        String hm = timeArray[1];
        setUrl("send_docflup_remind.json");
        addParam("flupid", flupid);
        addParam("chatid", chatId);
        // The booleans are sent as 1 or 0.
        addParam("remind_pat", isNotifyPatient ? 1 : 0);
        addParam("remind_dent", isNotifySelf ? 1 : 0);
        addParam("ymd", ymd);
        addParam("hm", hm);
        addParam("did", did);
        doGet(context, coreCallBack);
    }

    //获取用药提醒列表
    public void getFlupRemindList(String patid, String did, String fromdate, boolean isNew, CoreCallBack<String> coreCallBack) {
        setUrl("get_docflupremind_list.json");
        // patid goes out as pid.
        addParam("pid", patid);
        // fromdate is omitted entirely when blank.
        if (TextUtils.isNotBlank(fromdate))
            addParam("fromdate", fromdate);
        // isNew is sent as 1 or 0.
        addParam("isnew", isNew ? 1 : 0);
        addParam("did", did);
        doGet(context, coreCallBack);
    }

    public void getDocflupremindDetail(String id, CoreCallBack<String> coreCallBack) {
        setUrl("get_docflupremind_detail.json");
        addParam("flupremindid", id);
        doGet(context, coreCallBack);
    }

    //删除复诊提醒
    public void delDocflupremindDetail(String id, CoreCallBack<String> coreCallBack) {
        setUrl("del_docflupremind_detail.json");
        addParam("flupremindid", id);
        doGet(context, coreCallBack);
    }

    public void getChatDent(String id, CoreCallBack<String> coreCallBack) {
        // The chat id is sent as chat_id here, unlike chatid or chatId on other endpoints.
        setUrl("get_chatdent.json");
        addParam("chat_id", id);
        doGet(context, coreCallBack);
    }

    //修改用药提醒
    public void editDocflupremindDetail(PatFlupRemind remind, String time, CoreCallBack<String> coreCallBack) {
        // The reminder flags come from the model as stored; only the id, the flags and the split
        // time are sent, with no chat or dentist id.
        setUrl("edit_docflupremind_detail.json");
        addParam("flupremindid", remind.getId());
        addParam("remind_pat", remind.getRemindPat());
        addParam("remind_dent", remind.getRemindDent());
        // Same split rule as createNewDocflupMind: time needs a space, or reading timeArray[1]
        // throws.
        String[] timeArray = time.split(" ");
        String ymd = timeArray[0];
        String hm = timeArray[1];
        addParam("hm", hm);
        addParam("ymd", ymd);
        doGet(context, coreCallBack);
    }

    //获取所有未读数量
    public void getAllNewCount(String chatId, String lastmsgid, CoreCallBack<String> coreCallBack) {
        // chatId and lastmsgid go out as chatId and lastmsgId; the overload below also adds
        // isSend.
        setUrl("get_AllNewCount.json");
        addParam("chatId", chatId);
        addParam("lastmsgId", lastmsgid);
        doGet(context, coreCallBack);
    }

    public void getAllNewCount(String chatId, String lastmsgid, String isSend, CoreCallBack<String> coreCallBack) {
        setUrl("get_AllNewCount.json");
        addParam("chatId", chatId);
        addParam("lastmsgId", lastmsgid);
        addParam("isSend", isSend);
        doGet(context, coreCallBack);
    }

    public void clearAllNewCount(CoreCallBack<String> coreCallBack) {
        setUrl("reset_doc_chatcount.json");
        doGet(context, coreCallBack);
    }

    /**
     * 创建会话
     *
     * @param patientId
     * @param dentistId
     * @param modelCallBack
     */
    public void createChat(String patientId, String dentistId, ModelCallBack<CreateChatResponse> modelCallBack) {
        // Same endpoint as getOrCreateChat, with cutype fixed to the string "1" and a
        // ModelCallBack typed to CreateChatResponse for the reply.
        setUrl("getorcreate_chat.json");
        addParam("cutype", "1");
        addParam("cuid", patientId);
        addParam("dentistId", dentistId);
        doGet(context, modelCallBack);
    }

    /**
     * 清空红点
     *
     * @param data
     */
    public void cleanNoRead(String data, ModelCallBack<NoReadResponse> modelCallBack) {
        // data is sent unchanged as one POST parameter, so its format is set by the caller.
        setUrl("clear_no_read.json");
        addParam("data", data);
        doPost(context, modelCallBack);
    }

    /**
     * 撤回消息
     *
     * @param msgId
     */
    public void recallMsg(String msgId, ModelCallBack<BaseModel> modelCallBack) {
        // Only the message id is sent, and the reply goes to a ModelCallBack typed to BaseModel.
        setUrl("recall_msg.json");
        addParam("msgId", msgId);
        doPost(context, modelCallBack);
    }


    public void getNoReadPeople(String msgId, CoreCallBack<String> coreCallBack) {
        // Fetches the read status for one message by GET, with msgId as the only parameter.
        setUrl("get_msg_read.json");
        addParam("msgId", msgId);
        doGet(context, coreCallBack);
    }

}

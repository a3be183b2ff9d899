/*
 * Sends the chat and follow-up endpoints under the "/chat" path. Each method chooses an endpoint
 * with setUrl, adds its parameters and dispatches through ApiRequest2, which adds the shared
 * headers. Most calls are asynchronous and report to a callback, while fetchNewMsgsSync,
 * fetchAllNewMsgsSync and fetchAllChatInfoSync return the response string directly from getSync2
 * or postSync2. Image and voice messages use the file variant of setUrl with File parameters, and
 * the follow-up remind methods split one time string into separate date and time fields.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.NoReadResponse;
import com.talvolor.android.ui.chat.bean.PatFlupRemind;
import com.torvenex.developtools.tools.TextTools;

import java.io.File;

public class ChatApi extends ApiRequest2 {
    /**
     * Passed to every asynchronous doGet and doPost.
     */
    private Context appContext;

    public ChatApi(Context appContext) {
        super("/chat", appContext);
        this.appContext = appContext;
    }

    public void fetchSysChatList(int page_size,ApiCallback<String> callback){
        this.setUrl("get_syschatlist.json");
        // page_size is sent under the name nomsg.
        this.addParam("nomsg", page_size);
        this.doGet(appContext,callback);
    }
    
    //文字
    public void sendTextMsg(String chatid, String txtcontent, String unique, String nextUnique, ApiCallback<String> callback){
        // unique and nextUnique go out as appMsgId and lastMsgId; the image and voice senders use
        // the same pair.
        this.setUrl("send_txtmsg.json");
        this.addParam("chatid", chatid);
        this.addParam("txtcontent",txtcontent);
        this.addParam("appMsgId",unique);
        this.addParam("lastMsgId",nextUnique);
        this.doPost(appContext, callback);
    }
    //图片
    public void sendImageMsg(String chatid, String imgPath, String unique, String nextUnique, ApiCallback<String> callback){
        // The file variant of setUrl is used because the image goes out as a File built from
        // imgPath. The path is not checked here.
        this.setUrl("send_imgmsg.json", true);
        this.addParam("chatid", chatid);
        this.addParam("imgdata", new File(imgPath));
        this.addParam("appMsgId",unique);
        this.addParam("lastMsgId",nextUnique);
        this.doPost(appContext, callback);
    }
    //音频
    public void sendVoiceMsg(String chatid, String voicePath,int voiceLen, String unique, String nextUnique, ApiCallback<String> callback){
        // Voice also uses the file variant, sending voiceLen as lensec alongside the File built
        // from voicePath.
        this.setUrl("send_voicemsg.json", true);
        this.addParam("chatid", chatid);
        this.addParam("lensec", voiceLen);
        this.addParam("voicedata", new File(voicePath));
        this.addParam("appMsgId",unique);
        this.addParam("lastMsgId",nextUnique);
        this.doPost(appContext, callback);
    }

    public void fetchDocAdvices(String searchKey, ApiCallback<String> callback){
        this.setUrl("get_docadvicelist.json");
        this.addParam("zltype", searchKey);
        this.doGet(appContext, callback);
    }

    /**
     * 拉取新消息
     */
    public String fetchNewMsgsSync(String parameters) {
        // Same endpoint as fetchNewMsgs, but sent as a synchronous GET, with the result returned
        // instead of passed to a callback.
        this.setUrl("get_newmsglist.json");
        this.addParam("data", parameters);
        return this.getSync2();
    }

    /**
     * 拉取所有新消息
     */
    public String fetchAllNewMsgsSync(String parameters) {
        // Synchronous POST; the parameters string is sent unchanged as the single data field.
        this.setUrl("get_allnewmsglist.json");
        this.addParam("data", parameters);
        return this.postSync2();
    }

    /**
     * 拉取新消息
     */
    public void fetchNewMsgs(String parameters, ApiCallback<String> callback) {
        this.setUrl("get_newmsglist.json");
        this.addParam("data", parameters);
        this.doGet(appContext, callback);
    }
    
    /**
     * 获取或新建聊天
     */
    public void getOrCreateChat(String cuid, int cutype, ApiCallback<String> callback){
        // getOrCreateChat, getOrCreateGroupChat and getOrCreateChatWithDentist all hit
        // getorcreate_chat.json and differ only in the extra fields they send.
        this.setUrl("getorcreate_chat.json");
        this.addParam("cuid", cuid);
        this.addParam("cutype", cutype);
        this.doGet(appContext, callback);
    }

    /**
     * 获取或新建群聊(cuid 为多个成员id)
     */
    public void getOrCreateGroupChat(String cuid, String name, int isGroup, int cutype, ApiCallback<String> callback){
        this.setUrl("getorcreate_chat.json");
        this.addParam("cuid", cuid);
        this.addParam("name", name);
        this.addParam("isGroup", isGroup);
        this.addParam("cutype", cutype);
        this.doGet(appContext, callback);
    }

    /**
     * 获取或新建聊天(患者与指定的医生聊天)
     */
    public void getOrCreateChatWithDentist(String cuid,String dentistId, int cutype, int dentistType,ApiCallback<String> callback){
        this.setUrl("getorcreate_chat.json");
        this.addParam("cuid", cuid);
        this.addParam("dentistId", dentistId);
        this.addParam("cutype", cutype);
        this.addParam("dentistType", dentistType);
        this.doGet(appContext, callback);
    }

    /**
     * 获取聊天信息
     */
    public void fetchChatInfo(String chatId, ApiCallback<String> callback){
        this.setUrl("get_chatinfo.json");
        this.addParam("chatid", chatId);
        this.doGet(appContext, callback);
    }

    /**
     * 获取所有会话信息
     */
    public String fetchAllChatInfoSync(String parameters) {
        // Synchronous POST that returns the raw response string instead of using a callback.
        this.setUrl("get_all_chatinfo.json");
        this.addParam("data", parameters);
        return this.postSync2();
    }

    /**
     * 获取聊天记录
     * @param chatId
     * @param fromId
     * @param callback
     */
    public void fetchOldMsgs(String chatId, String fromId, ApiCallback<String> callback){
        this.setUrl("get_oldmsglist.json");
        this.addParam("chatid", chatId);
        // TextUtils.isEmpty treats null and "" alike. Either is replaced by Long.MAX_VALUE, so a
        // fromid field is always sent.
        if (TextUtils.isEmpty(fromId)) {
            this.addParam("fromid", Long.MAX_VALUE);
        } else {
            this.addParam("fromid", fromId);
        }
        this.doGet(appContext, callback);
    }

    /**
     * 发送复诊消息
     * chatid
     * adviceid
     * isremind 1 发送复诊，0取消
     */
    public void sendDocAdviceRemind(String chatId, String adviceId, int isremind, ApiCallback<String> callback){
        this.setUrl("send_docadvice_remind.json");
        this.addParam("chatid", chatId);
        this.addParam("adviceid", adviceId);
        this.addParam("isremind", isremind);
        doGet(appContext, callback);
    }

    /**
     * 复诊详情
     * @param adviceId
     * @param callback
     */
    public void fetchDocAdviceRemind(String adviceId, ApiCallback<String> callback){
        this.setUrl("get_docadvice_remind.json");
        this.addParam("adviceid", adviceId);
        doGet(appContext, callback);
    }

    /**
     * 获取医生注意事项
     * @param searchKey
     * @param callback
     */
    public void fetchDocKnowList(String searchKey, ApiCallback<String> callback){
        this.setUrl("get_docknowlist.json");
        this.addParam("zltype", searchKey);
        this.doGet(appContext, callback);
    }

    /**
     * 发送注意事项
     * @param mid
     * @param adviceId
     * @param callback
     */
    public void sendDocKnow(String mid, String adviceId, ApiCallback<String> callback){
        this.setUrl("send_docknow.json");
        // mid is sent as chatid, and adviceId as knowid.
        this.addParam("chatid", mid);
        this.addParam("knowid", adviceId);
        this.doGet(appContext, callback);
    }

    /**
     * 快捷回复列表
     * @param callback
     */
    public void fetchQuickReplies(ApiCallback<String> callback) {
        this.setUrl("get_quickreply_list.json");
        this.doGet(appContext, callback);
    }

    /**
     * 添加快捷回复
     * @param content
     * @param callback
     */
    public void addQuickReply(String content, ApiCallback<String> callback) {
        this.setUrl("add_quickreply.json");
        this.addParam("reply_content", content);
        this.doPost(appContext, callback);
    }

    /**
     * 编辑快捷回复
     *
     * @param replyId
     * @param content
     * @param callback
     */
    public void editQuickReply(String replyId, String content, ApiCallback<String> callback) {
        this.setUrl("edit_quickreply.json");
        this.addParam("replyid", replyId);
        this.addParam("reply_content", content);
        this.doPost(appContext, callback);
    }

    /**
     * 删除快捷回复
     * @param replyId
     * @param callback
     */
    public void deleteQuickReply(String replyId, ApiCallback<String> callback) {
        this.setUrl("del_quickreply.json");
        this.addParam("replyid", replyId);
        this.doGet(appContext, callback);
    }

    /**
     * 拉取当前会话谁是对方
     * @param chatId
     * @param callback
     */
    public void fetchChatUsers(String chatId, ApiCallback<String> callback) {
        this.setUrl("get_chat_userlist.json");
        this.addParam("chatid", chatId);
        this.doGet(appContext, callback);
    }

    /**
     * 跟进计划列表
     * @param searchKey
     * @param callback
     */
    public void fetchDocFlups(String searchKey, ApiCallback<String> callback) {
        this.setUrl("get_docfluplist.json");
        this.addParam("zltype", searchKey);
        this.doGet(appContext, callback);
    }

    /**
     * 获取提醒
     * @param flupId
     * @param callback
     */
    public void fetchDocFlupRemind(String flupId, ApiCallback<String> callback) {
        this.setUrl("get_docflup_remind.json");
        this.addParam("flupid", flupId);
        this.doGet(appContext, callback);
    }

    /**
     *
     * @param flupId        跟进计划id
     * @param chatId        会话id
     * @param patient_remind    是否提醒患者
     * @param dentist_remind    是否提醒自己
     * @param time          时间
     * @param dentistId     医生id
     * @param callback
     */
    public void sendDocFlupRemind(String flupId, String chatId, boolean patient_remind,
                                  boolean dentist_remind, String time, String dentistId, ApiCallback<String> callback) {
        // time must contain a space. The part before the first space becomes ymd and the next part
        // becomes hm, so "A B" gives ymd "A" and hm "B". Without a space, times[1] throws
        // ArrayIndexOutOfBoundsException, and any parts after a second space are dropped.
        String[] times = time.split(" ");
        String ymd = times[0];
        String hm = times[1];
        this.setUrl("send_docflup_remind.json");
        this.addParam("flupid", flupId);
        this.addParam("chatid", chatId);
        // Both booleans are sent as 1 for true and 0 for false.
        this.addParam("remind_pat", patient_remind ? 1 : 0);
        this.addParam("remind_dent", dentist_remind ? 1 : 0);
        this.addParam("ymd", ymd);
        this.addParam("hm", hm);
        this.addParam("did", dentistId);
        this.doGet(appContext, callback);
    }

    /**
     * 获取跟进计划列表
     * @param pid
     * @param dentistId
     * @param fromDate
     * @param newFlag 是否获取第一页到当前最大的（0：不获取；1：获取）
     * @param callback
     */
    public void fetchDocFlupRemindList(String pid, String dentistId, String fromDate,
                                       boolean newFlag, ApiCallback<String> callback) {
        this.setUrl("get_docflupremind_list.json");
        this.addParam("pid", pid);
        // fromdate is left out when blank. isnew is always sent: 1 when newFlag is true, otherwise
        // 0.
        if (TextTools.isNotBlank(fromDate)) {
            this.addParam("fromdate", fromDate);
        }
        this.addParam("isnew", newFlag ? 1 : 0);
        this.addParam("did", dentistId);
        this.doGet(appContext, callback);
    }

    /**
     * 获取复诊提醒详情
     * @param id
     * @param callback
     */
    public void fetchDocFlupRemindDetail(String id, ApiCallback<String> callback) {
        this.setUrl("get_docflupremind_detail.json");
        this.addParam("flupremindid", id);
        this.doGet(appContext, callback);
    }

    /**
     * 删除复诊详情
     * @param id
     * @param callback
     */
    public void deleteDocFlupRemindDetail(String id, ApiCallback<String> callback) {
        this.setUrl("del_docflupremind_detail.json");
        this.addParam("flupremindid", id);
        this.doGet(appContext, callback);
    }

    /**
     * 获取会话id对应的会话主信息
     * @param chId
     * @param callback
     */
    public void fetchChatDentist(String chId, ApiCallback<String> callback) {
        this.setUrl("get_chatdent.json");
        this.addParam("chat_id", chId);
        this.doGet(appContext, callback);
    }

    /**
     * 编辑复诊提醒详情
     * @param patient
     * @param time
     * @param callback
     */
    public void editDocFlupRemindDetail(PatFlupRemind patient, String time, ApiCallback<String> callback) {
        // The remind flags are taken from the PatFlupRemind as they are. time is split exactly as
        // in sendDocFlupRemind and needs the same space.
        this.setUrl("edit_docflupremind_detail.json");
        this.addParam("flupremindid", patient.getId());
        this.addParam("remind_pat", patient.getRemindPat());
        this.addParam("remind_dent", patient.getRemindDent());
        String[] times = time.split(" ");
        String ymd = times[0];
        String hm = times[1];
        this.addParam("hm", hm);
        this.addParam("ymd", ymd);
        this.doGet(appContext, callback);
    }

    /**
     * 消息中心拉取所有新信息总数
     * @param chatIds
     * @param lastmsgIds
     * @param callback
     */
    public void fetchAllNewCount(String chatIds, String lastmsgIds, ApiCallback<String> callback) {
        this.setUrl("get_AllNewCount.json");
        // Both lists arrive already joined as strings and are passed through unchanged.
        this.addParam("chatId",chatIds);
        this.addParam("lastmsgId",lastmsgIds);
        this.doGet(appContext, callback);
    }

    /**
     * 重置聊天未读数量
     * @param callback
     */
    public void resetDocChatCount(ApiCallback<String> callback) {
        this.setUrl("reset_doc_chatcount.json");
        this.doGet(appContext, callback);
    }

    /**
     * 清除对话列表未读
     * @param chatUnReads
     * @param callback
     */
    public void clearNoRead(String chatUnReads, ResponseCallback<NoReadResponse> callback) {
        // Posts the unread data string; the callback here is declared for NoReadResponse rather
        // than a plain string.
        this.setUrl("clear_no_read.json");
        this.addParam("data", chatUnReads);
        this.doPost(appContext, callback);
    }

    /**
     * 撤回消息
     * @param msgIds
     * @param callback
     */
    public void recallMsg(String msgIds, ResponseCallback<BaseResponse> callback) {
        // msgIds is sent under the singular name msgId.
        this.setUrl("recall_msg.json");
        this.addParam("msgId", msgIds);
        this.doPost(appContext, callback);
    }

    /**
     * 获取消息已读人数
     * @param msgId
     * @param callback
     */
    public void fetchMsgRead(String msgId, ApiCallback<String> callback) {
        this.setUrl("get_msg_read.json");
        this.addParam("msgId", msgId);
        this.doGet(appContext, callback);
    }

    /**
     * 清空所有消息
     * @param callback
     */
    public void deleteAllChats(ApiCallback<String> callback) {
        // Posts with no parameters beyond the shared headers.
        this.setUrl("del_all_chat.json");
        this.doPost(appContext, callback);
    }

    /**
     * 批量删除消息
     * @param callback
     */
    public void deleteChats(String chatIds, ApiCallback<String> callback) {
        // All chat ids travel as one string in the chatIds field.
        this.setUrl("del_chats.json");
        this.addParam("chatIds", chatIds);
        this.doPost(appContext, callback);
    }
}

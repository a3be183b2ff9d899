/*
 * Base chat screen: initViews looks up the views, and initEvents, which uses them, reads the chat
 * from the "chat" intent extra, loads the newest stored page of messages, wires input, recording
 * and push observers, and for chat type 1 requests participant details. Every path that changes
 * messages (history paging, push notices, reloads, text send results) ends in refreshMessageList,
 * which rebuilds currentMessages from the saved messages plus this chat's unsent text messages
 * kept in preferences. Network replies return through successObjListener and errorObjListener,
 * dispatched on the request type string. Subclasses supply appendMessages, sendNextQueuedText and
 * the send queue. onDestroy unregisters the observers and reports the last read message.
 */
package com.talvolor.android.ui.chat;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.adapter.ChatMessageAdapter;
import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.talvolor.android.ui.chat.bean.MsgUser;
import com.talvolor.android.ui.chat.bean.SendTextData;
import com.talvolor.android.ui.chat.bean.appoint.ZLContent;
import com.talvolor.android.ui.chat.cache.Cache;
import com.talvolor.android.ui.chat.db.DAO;
import com.talvolor.android.ui.chat.push.PushNames;
import com.talvolor.android.ui.chat.push.PushObserver;
import com.talvolor.android.ui.chat.push.PushSubject;
import com.talvolor.android.ui.chat.push.utils.ChatUtils;
import com.talvolor.android.utils.MyPreference;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import renravik.cacheutils.bean.DentistResponse;
import renravik.cacheutils.bean.Patient;
import unnamed.DentistPatientCache;
import unnamed.MoreMenuBuilder;
import unnamed.SessionStore;
import unnamed.VoiceRecorder;

/**
 * 聊天详情页的基类：界面、消息列表、推送与录音
 */
public abstract class ChatDetailInitActivity extends ActionActivity implements NetRequest.RequestObjListener,
        PushObserver, View.OnClickListener {

    /**
     * Set from the intent in initEvents; its id keys every database query, the unsent filter, the
     * push handling and the read report.
     */
    protected Chat chat;
    /**
     * Set only when a participant reply contains a user of type 1; otherwise it stays null.
     */
    protected Patient patient;
    /**
     * Starts from the session's dentist info and is replaced only by a chat-dentist reply whose id
     * is not blank.
     */
    protected DentistResponse dentist;
    /**
     * 已保存的消息(由旧到新)；发送中的文字消息另存于未发送列表
     */
    protected List<ChatMessage> messages;
    /**
     * Only checked for null here; when non-null, each finished text send starts the next queued
     * one.
     */
    protected List<SendTextData> sendQueue;
    /**
     * Cleared on every text send result, before the next queued send begins.
     */
    protected boolean isSending;
    protected List<String> expressionNames;

    protected EditText messageInput;
    protected LinearLayout faceLayout;
    protected LinearLayout moreLayout;
    protected TextView sendButton;
    protected ImageView moreButton;
    protected TextView recordButton;
    protected ImageView keyboardIv;
    protected ImageView voiceIv;
    protected ViewPager expressionPager;
    protected LinearLayout expressionIndicator;

    private ListView listView;
    private ChatMessageAdapter adapter;
    /**
     * 列表显示的消息：已保存的消息加上本会话未发送的文字消息
     */
    private List<ChatMessage> currentMessages = new ArrayList<>();
    /**
     * Created lazily on the first press and then reused for every later recording.
     */
    private VoiceRecorder voiceRecorder;

    @Override
    protected void initViews() {
        // The layout supplies its own title_content and title_back views, so the action bar is
        // hidden.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.chat_detail);
        listView = (ListView) findView(R.id.chat_list);
        messageInput = (EditText) findView(R.id.chat_input);
        faceLayout = (LinearLayout) findView(R.id.faceLl);
        moreLayout = (LinearLayout) findView(R.id.moreLl);
        sendButton = (TextView) findView(R.id.send_text);
        moreButton = (ImageView) findView(R.id.moreIb);
        recordButton = (TextView) findView(R.id.recordTv);
        keyboardIv = (ImageView) findView(R.id.keybroadIv);
        voiceIv = (ImageView) findView(R.id.voiceIv);
        expressionPager = (ViewPager) findView(R.id.facePager);
        expressionIndicator = (LinearLayout) findView(R.id.facePointLl);
    }

    @Override
    protected void initEvents() {
        // The extra must be present, because the next line calls chat.getTitle() without a null
        // check.
        chat = getJsonExtra(getIntent(), "chat", Chat.class);
        TextTools.setText((TextView) findView(R.id.title_content), chat.getTitle());
        dentist = JSON.parseObject(SessionStore.getDentistInfo(this), DentistResponse.class);
        // The replies arrive later in successObjListener; until then patient is null and dentist
        // is the session's own.
        if (chat.getChatType() == 1) {
            NetRequest.getChatPatient(this, chat.getId(), this);
            NetRequest.getChatDentist(this, chat.getId(), this);
        }

        messages = ChatUtils.getMessagesFromDb(chat.getId(), null);
        if (messages == null) {
            // An empty list stands in for null, so loadHistory, containsMessage and onDestroy can
            // use messages without null checks.
            messages = new ArrayList<>();
        }
        adapter = new ChatMessageAdapter(this, chat.getChatType());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑到顶部时加载更早的消息
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                    loadHistory();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Shows the stored page together with any unsent text messages for this chat.
        refreshMessageList();
        ChatUtils.getUnreadMsgs(chat.getId());

        MoreMenuBuilder.buildMenu(this, chat, moreLayout, this);
        // onClick here only handles title_back; the other registered views do nothing unless a
        // subclass overrides onClick.
        ViewUtils.setListenser(this, findView(R.id.title_back), sendButton, findView(R.id.sendFaceTv),
                findView(R.id.faceIb), keyboardIv, voiceIv, moreButton);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 有文字时显示发送按钮，否则显示更多按钮
                if (s.toString().trim().length() > 0) {
                    ViewUtils.viewVisible(sendButton);
                    ViewUtils.viewInvisible(moreButton);
                } else {
                    ViewUtils.viewInvisible(sendButton);
                    ViewUtils.viewVisible(moreButton);
                }
            }
        });
        // onRecordTouch always returns true, so the button keeps receiving move, up and cancel
        // events after the initial down.
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onRecordTouch(event);
            }
        });

        // Registered for three names and removed with the same three in onDestroy; tellObserver
        // treats MSG differently from the other two.
        PushSubject.getInstance().addObserver(this, PushNames.MSG, PushNames.READ_MSG, PushNames.RECALL_MSG);
    }

    /**
     * 列表中的消息，供各行取前一条消息的时间
     */
    public List<ChatMessage> getMessageList() {
        return currentMessages;
    }

    public List<ChatMessage> getCurrentMessages() {
        return currentMessages;
    }

    /**
     * 合并已保存消息与本会话未发送的文字消息并刷新列表
     */
    public void refreshMessageList() {
        // Copies the list, so appending unsent entries never changes messages itself.
        List<ChatMessage> list = new ArrayList<>(messages);
        List<ChatMessage> unsentList = MyPreference.getUnsentMsgList(this);
        for (int i = 0; i < CollectionUtils.size(unsentList); i++) {
            ChatMessage unsent = unsentList.get(i);
            // An unsent entry is dropped once its server id appears among the saved messages. For
            // example, an entry with scoketMsgId "m9" is hidden after a saved message with id "m9"
            // arrives, which prevents the same message from showing twice.
            if (chat.getId().equals(unsent.getChatId()) && !containsMessage(unsent.getScoketMsgId())) {
                list.add(unsent);
            }
        }
        currentMessages = list;
        adapter.setMessages(currentMessages);
        // Scrolls to the newest row; with an empty list this is setSelection(-1).
        listView.setSelection(adapter.getCount() - 1);
    }

    private boolean containsMessage(String id) {
        // Entries not yet acknowledged have no server id, so they never match and are always
        // listed.
        if (TextTools.isEmpty(id)) {
            return false;
        }
        // A linear scan of the saved messages, repeated once for each unsent entry.
        for (int i = 0; i < messages.size(); i++) {
            if (id.equals(messages.get(i).getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 先取本地更早的一页，本地没有时向服务器取
     */
    private void loadHistory() {
        // With nothing loaded there is no oldest message to page before, and no request is made.
        if (messages.isEmpty()) {
            return;
        }
        ChatMessage first = messages.get(0);
        List<ChatMessage> older = ChatUtils.getMessagesFromDb(chat.getId(), first.getSendTime().getTime());
        if (CollectionUtils.isNotBlank(older)) {
            // Prepending keeps messages ordered from oldest to newest.
            messages.addAll(0, older);
            int count = adapter.getCount();
            refreshMessageList();
            // Keeps the viewport in place: with 20 rows and 15 older rows added there are 35 rows,
            // so the selection goes to row 15, the row that was on top before.
            listView.setSelection(adapter.getCount() - count);
        } else {
            // The local database has nothing older, so the server is asked for messages before the
            // oldest id, and the reply is handled in successObjListener.
            NetRequest.getOldMsg(this, chat.getId(), first.getId(), this);
        }
    }

    /**
     * 从本地重新读取最新一页消息
     */
    protected void reloadChat(List<ChatMessage> list, String from) {
        if (list != null) {
            // Saving first means the re-read below includes the given list; with null the method
            // only re-reads.
            ChatUtils.cacheMessagesToDb(chat.getId(), list, true);
        }
        // Replaces messages entirely, so older pages prepended by loadHistory leave the list until
        // the user scrolls back to them.
        messages = ChatUtils.getMessagesFromDb(chat.getId(), null);
        if (messages == null) {
            messages = new ArrayList<>();
        }
        refreshMessageList();
    }

    /**
     * 收到新消息时加入列表
     */
    protected abstract void appendMessages(List<ChatMessage> list);

    /**
     * 发送队列中的下一条文字消息
     */
    protected abstract void sendNextQueuedText();

    /**
     * 文字消息发送结束：成功时记下服务器的消息id(状态"1")，失败时状态为"2"，长按可重发或删除
     */
    public void onTextSendResult(String msgId, ChatMessage sent) {
        // The whole preference list is read, changed and written back; entries are matched on
        // their local id, so msgId must not be null.
        List<ChatMessage> unsentList = MyPreference.getUnsentMsgList(this);
        for (int i = 0; i < CollectionUtils.size(unsentList); i++) {
            ChatMessage unsent = unsentList.get(i);
            if (msgId.equals(unsent.getId())) {
                if (sent != null) {
                    unsent.setIsSendState("1");
                    // The server id stored here is what refreshMessageList compares with saved
                    // ids, so the entry disappears once the real message is stored.
                    unsent.setScoketMsgId(sent.getId());
                    // Read counts are copied only when both are present, so a partial reply does
                    // not overwrite them.
                    if (TextTools.isNotBlank(sent.getReadNum()) && TextTools.isNotBlank(sent.getChatUserNum())) {
                        unsent.setReadNum(sent.getReadNum());
                        unsent.setChatUserNum(sent.getChatUserNum());
                    }
                } else {
                    unsent.setIsSendState("2");
                }
            }
        }
        MyPreference.saveUnsentMsgList(this, unsentList);
        // Cleared before sendNextQueuedText, so the subclass sees that nothing is in flight when
        // it starts the next send.
        isSending = false;
        if (sendQueue != null) {
            sendNextQueuedText();
        }
        refreshMessageList();
    }

    @Override
    public boolean tellObserver(Object arg) {
        // Ignored while the screen is finishing; arguments that are not strings do nothing.
        if (!isFinishing() && arg instanceof String) {
            final String name = (String) arg;
            if (PushNames.MSG.equals(name)) {
                // A new-message notice pulls this chat's unread messages; an empty result changes
                // nothing.
                List<ChatMessage> list = ChatUtils.getUnreadMsgs(chat.getId());
                if (CollectionUtils.isNotBlank(list)) {
                    appendMessages(list);
                }
            } else {
                // Read and recall notices alter messages already stored, so the newest page is
                // re-read rather than appended to.
                reloadChat(null, name);
            }
        }
        return false;
    }

    /**
     * 长按消息
     */
    public void onMessageLongClick(View v, int pos, String chatId, String msgId) {
        // The base version only hides the soft keyboard.
        TextTools.inputHidden(this, messageInput);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    /**
     * Request code 10 is not started from this screen, so no scan result arrives here.
     */
    protected void handleScanResult(Intent data) {
    }

    protected void loadZLContents() {
        // The reply is cached through the TREATMENT branch of successObjListener.
        NetRequest.getTreatment(this, this);
    }

    /**
     * 录音结束，文件已写好
     */
    protected void onVoiceRecorded(File file) {
        // The base version only hides the recording overlay.
        ViewUtils.viewGone(findView(R.id.recordingLl));
    }

    /**
     * 按住录音，松开发送，上滑取消
     */
    private boolean onRecordTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (voiceRecorder == null) {
                    // The handler keeps this activity, so its updates and the 60-second stop act
                    // on this screen.
                    voiceRecorder = new VoiceRecorder(new RecordHandler(this));
                }
                recordButton.setText("松开 结束");
                // The button text changes on every press, but the overlay appears only when
                // startRecording returns non-null.
                if (voiceRecorder.startRecording(SessionStore.getId(this), "2", this) != null) {
                    ViewUtils.viewVisible(findView(R.id.recordingLl));
                }
                return true;
            case MotionEvent.ACTION_UP:
                recordButton.setText("按住 说话");
                // A negative Y means the finger was lifted above the button's top edge, that is,
                // it slid up, so the recording is discarded.
                if (event.getY() < 0) {
                    voiceRecorder.stopRecording();
                    ViewUtils.viewGone(findView(R.id.recordingLl));
                } else {
                    finishRecording();
                }
                return true;
            // A gesture cancelled by the system discards the recording, the same as sliding up.
            case MotionEvent.ACTION_CANCEL:
                recordButton.setText("按住 说话");
                voiceRecorder.stopRecording();
                ViewUtils.viewGone(findView(R.id.recordingLl));
                return true;
        }
        // Other actions, such as moves, are consumed without effect.
        return true;
    }

    private void finishRecording() {
        // Both the button release and the 60-second auto-stop call this; it returns early when no
        // recording is running.
        if (voiceRecorder == null || !voiceRecorder.isRecording()) {
            return;
        }
        int seconds = voiceRecorder.finishRecording();
        // A result of zero seconds is treated as too short and produces a toast instead of a file.
        if (seconds > 0) {
            onVoiceRecorded(voiceRecorder.getOutputFile());
        } else {
            ViewUtils.viewGone(findView(R.id.recordingLl));
            showToast("录音时间太短");
        }
    }

    /**
     * 录音音量与时长；满60秒自动结束
     */
    private static class RecordHandler extends Handler {
        final ChatDetailInitActivity activity;

        RecordHandler(ChatDetailInitActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // arg1 is shown with a ″ suffix, so 12 displays as "12″".
            TextTools.setText((TextView) activity.findView(R.id.recordingTv), msg.arg1 + "″");
            // At 60 the recording ends through the same path as a normal release.
            if (msg.arg1 >= 60) {
                activity.finishRecording();
            }
        }
    }

    public <T> T getJsonExtra(Intent intent, String name, Class<T> clazz) {
        return getExtraObject(intent, name, clazz);
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String requestType) {
        if (NetRequest.CHAT_USER_INFO.equals(requestType)) {
            // Only users of type 1 are used; if several are present, the last one wins.
            List<MsgUser> users = JSON.parseArray(baseResponse.returndata, MsgUser.class);
            for (int i = 0; i < CollectionUtils.size(users); i++) {
                MsgUser user = users.get(i);
                if (user.getUserType() == 1) {
                    // A cached patient is preferred; otherwise one is built from the reply's id,
                    // nickname and image.
                    patient = DentistPatientCache.loadPatient(user.getId());
                    if (patient == null) {
                        patient = new Patient();
                        patient.setId(user.getId());
                        patient.setNickName(user.getNickName());
                        patient.setHeadimgurl(user.getImgUrl());
                    }
                }
            }
        } else if (NetRequest.GET_CHAT_DENTIST.equals(requestType)) {
            DentistResponse chatDentist = JSON.parseObject(baseResponse.returndata, DentistResponse.class);
            if (chatDentist != null && TextTools.isNotBlank(chatDentist.getId())) {
                dentist = chatDentist;
            }
        } else if (NetRequest.GET_OLD_MSG_LIST.equals(requestType)) {
            List<ChatMessage> older = JSON.parseArray(baseResponse.returndata, ChatMessage.class);
            if (CollectionUtils.isNotBlank(older)) {
                // Cached first so later local paging finds these messages, then prepended to keep
                // the order from oldest to newest.
                ChatUtils.cacheMessagesToDb(chat.getId(), older, true);
                messages.addAll(0, older);
                refreshMessageList();
                // Selecting row older.size() keeps the former top row in view; with 10 older
                // messages that is row 10.
                listView.setSelection(older.size());
            }
        } else if (NetRequest.TREATMENT.equals(requestType)) {
            Cache.cacheZLContents(JSON.parseArray(baseResponse.returndata, ZLContent.class));
        }
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String errorInfo, String requestType) {
        // Failures of these two request types stay silent; every other failure shows its error
        // text.
        if (!NetRequest.GET_OLD_MSG_LIST.equals(requestType) && !"clear_no_read.json".equals(requestType)) {
            showToast(errorInfo);
        }
    }

    /**
     * 离开时清除本会话未读数；无网络时记下，联网后由SocketService上报
     */
    @Override
    protected void onDestroy() {
        PushSubject.getInstance().removeObserver(this, PushNames.MSG, PushNames.READ_MSG, PushNames.RECALL_MSG);
        // Skipped when nothing was loaded, so no read report is sent for an empty chat.
        if (chat != null && !messages.isEmpty()) {
            // The newest saved message marks the read position; unsent entries are not in
            // messages, so they never count.
            String lastMsgId = messages.get(messages.size() - 1).getId();
            ChatUtils.clearUnreadNums(chat.getId());
            NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                // Sends a one-element JSON array; chat "c1" with last message "m9" gives
                // [{"chatid":"c1","fromid":"m9"}].
                NetRequest.clearReadNum(this, "[{\"chatid\":\"" + chat.getId() + "\",\"fromid\":\"" + lastMsgId + "\"}]", this);
            } else {
                // With no active network, the pair is stored locally instead of being sent.
                new DAO(this).noNetInsert(chat.getId(), lastMsgId);
            }
        }
        super.onDestroy();
    }
}

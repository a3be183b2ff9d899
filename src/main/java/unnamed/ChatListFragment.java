/*
 * Shows the chat list: it loads chats from the local database, merges in unsent messages and
 * unread counts, and hands the list to ChatListAdapter. Push events, system-message replies,
 * resume and visibility changes re-run loadChats, while TickRunnable and TickHandler count seconds
 * since the last push to toggle a no-network view. Search swaps chats for a filtered copy of
 * allChats, and an edit mode, tracked by the edit button's label, lets the user mark chats and
 * send bulk delete or read requests whose callbacks return into this fragment. Observers
 * registered in initView are removed in onDestroy.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.MainActivity;
import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.talvolor.android.ui.chat.push.PushObserver;
import com.talvolor.android.ui.chat.push.PushSubject;
import com.talvolor.android.ui.chat.push.utils.ChatUtils;
import com.talvolor.android.ui.chat.service.SocketService;
import com.talvolor.android.utils.MyPreference;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.ArrayList;
import java.util.List;

public class ChatListFragment extends BaseFragment implements ActionSheetDialog.ActionSheetListener, View.OnClickListener, PushObserver, NetRequest.RequestObjListener, ChatListAdapter.ChatListAdapterListener {


    LinearLayout searchLayout;
    EditText searchEdit;
    ChatListAdapter adapter;
    /**
     * Chats currently shown; holds a filtered list while searching and is null right after the
     * search bar opens.
     */
    List<Chat> chats;
    /**
     * Full list kept for search: filterChats reads it and SearchWatcher restores chats from it
     * when the query becomes empty.
     */
    List<Chat> allChats;
    /**
     * Loop flag read by TickRunnable's thread; startTicker sets it and onPause clears it.
     */
    boolean refreshing;
    /**
     * Ticks since the last push event; TickHandler shows the no-network view above 30, and
     * tellObserver and onPause reset it to 0.
     */
    int noNetCount;
    TextView noNetView;
    RelativeLayout loadingView;
    RelativeLayout dealLayout;
    TextView editButton;
    CheckBox selectAllBox;
    private List<Chat> systemChats;
    private ImageButton addButton;
    /**
     * Id of the first type-6 chat in the last system list reply that was followed up; it is never
     * cleared, so a later reply without such a chat reuses the earlier id.
     */
    private String mChatId = "";
    /**
     * Last message of that chat, kept until the GET_CHAT_INFO reply caches the chat together with
     * it.
     */
    private ChatMessage mLastMsg = null;
    /**
     * Constructed without a looper argument, so it handles ticks on the thread that created the
     * fragment, which lets TickHandler change views while the ticks are posted from a background
     * thread.
     */
    @SuppressLint("HandlerLeak")
    final Handler tickHandler = new TickHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.msg_fragment;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Subscribes to four push topics; onDestroy removes the same four.
        PushSubject.getInstance().addObserver(this, "msg", "change", "alive", "recall_msg");
        ListView listView = (ListView) rootView.findViewById(R.id.lv);
        searchLayout = (LinearLayout) rootView.findViewById(renravik.viewtools.R.id.searchLl);
        searchEdit = (EditText) rootView.findViewById(renravik.viewtools.R.id.searchEt);
        addButton = (ImageButton) rootView.findViewById(R.id.message_right_add);
        noNetView = (TextView) rootView.findViewById(R.id.no_net);
        loadingView = (RelativeLayout) rootView.findViewById(renravik.viewtools.R.id.loadingView);
        dealLayout = (RelativeLayout) rootView.findViewById(R.id.deal_msg_layout);
        editButton = (TextView) rootView.findViewById(R.id.message_edit);
        selectAllBox = (CheckBox) rootView.findViewById(R.id.select_all_msg);
        ViewUtils.setListenser(this, addButton, rootView.findViewById(R.id.searchBarLl), rootView.findViewById(renravik.viewtools.R.id.cancelTv), rootView.findViewById(R.id.delete_select_msg),
                editButton, selectAllBox, rootView.findViewById(R.id.read_all_msg));
        adapter = new ChatListAdapter(getActivity(), this);
        listView.setAdapter(adapter);
        bindSearch();
        requestSystemMsg();
        listView.setOnItemClickListener(new ChatItemClickListener(this));
        listView.setOnItemLongClickListener(new ChatItemLongClickListener(this));
    }

    /**
     * Only non-system chats get the dialog; its single menu item carries the chat id, which comes
     * back as the id argument of onItemClick.
     */
    void showDeleteDialog(Chat chat) {
        if (!ChatUtils.isSystemChat(chat)) {
            List<MenuItem2> adviceMenus = new ArrayList<>();
            MenuItem2 adviceMenu = new MenuItem2();
            adviceMenu.id = chat.getId();
            adviceMenu.title = "删除";
            adviceMenus.add(adviceMenu);
            DialogUtils2.showListDialog(getActivity(), this, "操作", adviceMenus);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Runs on resume and on every visibility change; each call starts another ticker thread, which
     * keeps posting while refreshing stays true.
     */
    private void refreshData() {
        loadChats();
        startTicker();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refreshData();
        requestSystemMsg();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            exitEditMode();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        exitEditMode();
    }

    /**
     * Acts only when the edit button reads "取消", the label it carries in edit mode, then restores
     * "管理", hides the action panel and clears every selection flag.
     */
    private void exitEditMode() {
        if ("取消".equals(editButton.getText().toString())) {
            editButton.setText("管理");
            ViewUtils.viewGone(dealLayout);
            selectAllBox.setChecked(false);
            adapter.setEditMode(false);
            for (int i = 0; i < CollectionUtils.size(chats); i++) {
                chats.get(i).isDelete = false;
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void startTicker() {
        refreshing = true;
        new Thread(new TickRunnable(this)).start();
    }

    private void requestSystemMsg() {
        // Requests system messages only when SocketService is running and its serviceState flag is
        // set; otherwise nothing is sent and no reply arrives.
        if (ServiceUtils.isServiceRunning(getActivity(), SocketService.class.getName()) && SocketService.serviceState) {
            NetRequest.getSystemMsg(getActivity(), 1, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops the ticker thread after its current sleep, and resetting the
        // count hides the no-network view on the next tick.
        noNetCount = 0;
        refreshing = false;
    }

    private void loadChats() {
        // Skipped while the edit panel is shown, so a reload cannot replace the list the user is
        // marking.
        if (dealLayout.getVisibility() != View.VISIBLE) {
            chats = ChatUtils.getChatsFromDb();
            List<ChatMessage> messageList = MyPreference.getUnsentMsgList(getActivity());
            for (int i = 0; i < CollectionUtils.size(chats); i++) {
                chats.get(i).setNoReadNum(ChatUtils.getUnreadNums(chats.get(i).getId()));
                // Unsent messages are scanned from the end of the stored list; one whose chat id
                // matches replaces the chat's last message when its topMsgId is at least the id of
                // the chat's last message at that moment. A missing last message id counts as 0
                // and a missing topMsgId as -1: last id 120 with topMsgId 120 replaces it, while
                // an absent topMsgId never does.
                for (int j = CollectionUtils.size(messageList) - 1; j >= 0; j--) {
                    Chat chat = chats.get(i);
                    if (messageList.get(j).getChatId().equals(chat.getId())) {
                        long chatMsgId = 0;
                        ChatMessage message = chat.getLastMsg();
                        if (message != null && !TextUtils.isEmpty(message.getId())) {
                            chatMsgId = Long.parseLong(message.getId());
                        }
                        long unSendMsgId = -1;
                        message = messageList.get(j);
                        if (message != null && !TextUtils.isEmpty(message.getTopMsgId())) {
                            unSendMsgId = Long.parseLong(message.getTopMsgId());
                        }
                        if (unSendMsgId >= chatMsgId) {
                            chats.get(i).setLastMsg(messageList.get(j));
                        }
                    }
                }
            }
            allChats = chats;
            // needUpdate stays true unless the sizes match and every adapter row already shows the
            // stored unread count; e.g. three chats on both sides with one count changed from 2 to
            // 5 sets it back to true.
            boolean needUpdate = true;
            if (CollectionUtils.size(chats) == adapter.getCount()) {
                needUpdate = false;
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getChat(i).getNoReadNum() != ChatUtils.getUnreadNums(adapter.getChat(i).getId())) {
                        needUpdate = true;
                        break;
                    }
                }
            }
            // The adapter gets the new list when chats is non-empty and compareList returns true,
            // or when counts changed; only the latter also recomputes the badge as the sum of
            // every chat's stored unread count.
            if ((CollectionUtils.size(chats) > 0 && ChatUtils.compareList(chats, adapter.getChats())) || needUpdate) {
                adapter.setChats(chats);
                if (needUpdate) {
                    int totalCount = 0;
                    for (int i = 0; i < chats.size(); i++) {
                        totalCount += ChatUtils.getUnreadNums(chats.get(i).getId());
                    }
                    ((MainActivity) getActivity()).updateUnreadBadge(totalCount);
                }
            }
        }
    }

    @Override
    public boolean tellObserver(Object arg) {
        if (!getActivity().isFinishing() && arg instanceof String) {
            String msg = (String) arg;
            noNetCount = 0;
            if ("alive".equals(msg)) {
                int systemCount = 0;
                for (int i = 0; i < CollectionUtils.size(chats); i++) {
                    if (ChatUtils.isSystemChat(chats.get(i))) {
                        systemCount++;
                    }
                }
                if (systemCount <= 0) {
                    requestSystemMsg();
                }
            } else if ("recall_msg".equals(msg)) {
                loadChats();
                adapter.setChats(chats);
            } else {
                loadChats();
            }
        }
        return false;
    }

    private void bindSearch() {
        searchEdit.addTextChangedListener(new SearchWatcher(this));
    }

    /**
     * Keeps a chat when every single character of the expression appears somewhere in its title,
     * in any order: "ab" matches a title "bxa". Returns null, not an empty list, when isNotBlank
     * rejects allChats.
     */
    List<Chat> filterChats(String expression) {
        List<Chat> searchList = null;
        if (CollectionUtils.isNotBlank(allChats)) {
            searchList = new ArrayList<>();
            for (int i = 0; i < allChats.size(); i++) {
                Chat chat = allChats.get(i);
                boolean isFind = true;
                for (int j = 0; j < expression.length(); j++) {
                    isFind = chat.getTitle().contains(expression.substring(j, j + 1));
                    if (!isFind) {
                        break;
                    }
                }
                if (isFind) {
                    searchList.add(chat);
                }
            }
        }
        return searchList;
    }

    @Override
    public void onItemClick(ActionSheetDialog dialog, String type, String id, int position) {
        dialog.dismiss();
        ChatMsgLoader.loadOldMessages(getActivity(), id);
        ChatMsgLoader.loadUnreadCount(getActivity(), id);
        ChatUtils.deleteChat(id);
        loadChats();
    }

    @Override
    public void successObjListener(BaseResponse response, String requestTag) {
        // Two requests in this class reply here: getChatInfo, tagged GET_CHAT_INFO, and
        // getSystemMsg, handled by the else branch.
        if (NetRequest.GET_CHAT_INFO.equals(requestTag)) {
            if (!TextTools.isEmpty(response.returndata)) {
                ChatUtils.cacheChatToDb(JSON.parseObject(response.returndata, Chat.class), mLastMsg);
                chats = ChatUtils.getChatsFromDb();
                adapter.setChats(chats);
            }
        } else {
            int systemCount = 0;
            for (int i = 0; i < CollectionUtils.size(chats); i++) {
                if (ChatUtils.isSystemChat(chats.get(i))) {
                    systemCount++;
                }
            }
            systemChats = JSON.parseArray(response.returndata, Chat.class);
            MyPreference.setSystemTotalNum(getActivity(), CollectionUtils.size(systemChats));
            // The system list is saved and followed up only when its size differs from the number
            // of system chats already loaded; e.g. 2 loaded and 3 returned triggers the save, the
            // chat-info request and the message load.
            if (systemCount != CollectionUtils.size(systemChats)) {
                for (Chat chat : systemChats) {
                    if (chat.getChatType() == 6) {
                        mChatId = chat.getId();
                        mLastMsg = chat.getLastMsg();
                        break;
                    }
                }
                ChatCacheWriter.saveChats(systemChats);
                // mLastMsg is set before getChatInfo is sent, because the GET_CHAT_INFO branch
                // caches the returned chat with that message.
                if (!TextTools.isEmpty(mChatId)) {
                    NetRequest.getChatInfo(getActivity(), mChatId, this);
                }
                ChatMsgLoader.loadSystemMessages(getActivity());
            }
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String err, String requestTag) {
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case renravik.viewtools.R.id.cancelTv://取消搜索
                clearSearch();
                break;
            case R.id.message_right_add://添加
                PopupUtils.showAddMenu(getActivity(), addButton);
                break;
            case R.id.searchBarLl:
                showViews(searchLayout);   //显示搜索框布局
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus(); // 设置编辑框获取焦点
                TextTools.inputShow(getActivity(), searchEdit);
                // Opening search moves the shown list into allChats and empties the adapter until
                // the user types.
                allChats = chats;
                chats = null;
                adapter.setChats(chats);
                break;
            case R.id.message_edit:
                // The button label is the edit-mode state: "管理" enters edit mode, any other label
                // leaves it.
                String index = editButton.getText().toString().trim();
                switch (index) {
                    case "管理":
                        editButton.setText("取消");
                        ViewUtils.viewVisible(dealLayout);
                        adapter.setEditMode(true);
                        for (int i = 0; i < CollectionUtils.size(chats); i++) {
                            chats.get(i).isDelete = false;
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        editButton.setText("管理");
                        // Leaving edit mode resets the flags on the adapter's list and hands that
                        // same list back to the adapter.
                        List<Chat> chatList = adapter.getChats();
                        for (int i = 0; i < CollectionUtils.size(chatList); i++) {
                            chatList.get(i).isDelete = false;
                        }
                        adapter.setEditMode(false);
                        selectAllBox.setChecked(false);
                        adapter.setChats(chatList);
                        ViewUtils.viewGone(dealLayout);
                        break;
                }
                break;
            case R.id.select_all_msg:
                boolean flag = selectAllBox.isChecked();
                // Iterates chats by size, so a null list, as while search is open with no query,
                // is skipped.
                for (int i = 0; i < CollectionUtils.size(chats); i++) {
                    chats.get(i).isDelete = flag;
                }
                adapter.setChats(chats);
                break;
            case R.id.delete_select_msg:
                List<String> chatIdList = new ArrayList<>();
                List<Chat> deleteChatList = new ArrayList<>();
                // Ids are joined as "[a,b," and the last character cut off: two marked chats give
                // "[a,b" and the request body "[a,b]". With none marked the builder holds only
                // "[", the cut leaves an empty string and the toast is shown instead.
                StringBuilder chatIds = new StringBuilder("[");
                List<Chat> chats = adapter.getChats();
                for (int i = 0; i < CollectionUtils.size(chats); i++) {
                    // A type-6 chat at index 0 and any type-4 chat are never sent, even if marked.
                    if (chats.get(i).isDelete && !(i == 0 && chats.get(i).getChatType() == 6) && chats.get(i).getChatType() != 4) {
                        chatIds.append(chats.get(i).getId()).append(",");
                        // chatIdList and deleteChatList are filled together, so their indices line
                        // up for DeleteSelectedCallback.
                        chatIdList.add(chats.get(i).getId());
                        deleteChatList.add(chats.get(i));
                    }
                }
                String temp = chatIds.substring(0, chatIds.length() - 1);
                if (temp.length() == 0) {
                    showToast("请选择要删除的聊天室");
                    return;
                }
                ViewUtils.viewVisible(loadingView);
                NetRequest.deleteChat(getActivity(), chatIds.substring(0, chatIds.length() - 1) + "]", new DeleteSelectedCallback(this, chatIdList, deleteChatList));
                break;
            case R.id.read_all_msg:
                // With select-all checked one request marks everything read; otherwise the marked
                // ids, filtered and joined like the delete path, go through the deleteChat request
                // with DeleteAllCallback handling the reply.
                if (selectAllBox.isChecked()) {
                    ViewUtils.viewVisible(loadingView);
                    NetRequest.setAllMsgRead(getActivity(), new ReadAllCallback(this));
                } else {
                    StringBuilder chatIds1 = new StringBuilder("[");
                    List<Chat> noReadList = adapter.getChats();
                    for (int i = 0; i < CollectionUtils.size(noReadList); i++) {
                        if (adapter.getChats().get(i).isDelete && !(i == 0 && noReadList.get(i).getChatType() == 6) && noReadList.get(i).getChatType() != 4) {
                            chatIds1.append(noReadList.get(i).getId()).append(",");
                        }
                    }
                    String temp1 = chatIds1.substring(0, chatIds1.length() - 1);
                    if (temp1.length() == 0) {
                        showToast("请选择置为已读的聊天室");
                        return;
                    }
                    ViewUtils.viewVisible(loadingView);
                    NetRequest.deleteChat(getActivity(), chatIds1.substring(0, chatIds1.length() - 1) + "]", new DeleteAllCallback(this));
                }
                break;
        }
    }

    /**
     * Ends edit mode after a bulk action and clears the local unread count of every loaded chat.
     */
    final void finishDelete() {
        editButton.setText("管理");
        for (int i = 0; i < CollectionUtils.size(chats); i++) {
            ChatUtils.clearUnreadNums(chats.get(i).getId());
        }
        for (int i = 0; i < CollectionUtils.size(adapter.getChats()); i++) {
            adapter.getChats().get(i).isDelete = false;
        }
        ViewUtils.viewGone(loadingView, dealLayout);
        adapter.setEditMode(false);
        selectAllBox.setChecked(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectionChanged() {
        updateSelectAll();
    }

    /**
     * Checks select-all when every row is either marked or excluded, counting a type-6 row at
     * index 0 and type-4 rows elsewhere as excluded; e.g. five rows, the first of type 6 and the
     * other four marked, gives 1 + 4 = 5 and checks the box.
     */
    private void updateSelectAll() {
        List<Chat> chats = adapter.getChats();
        int no_show_count = 0;
        int selectCount = 0;
        for (int i = 0; i < CollectionUtils.size(chats); i++) {
            if (i == 0) {
                if (chats.get(i).getChatType() == 6) {
                    no_show_count++;
                } else {
                    if (chats.get(i).isDelete) {
                        selectCount++;
                    }
                }
            } else {
                if (chats.get(i).getChatType() == 4) {
                    no_show_count++;
                } else {
                    if (chats.get(i).isDelete) {
                        selectCount++;
                    }
                }
            }

        }
        if (adapter.getCount() == selectCount + no_show_count) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }
    }

    /***
     * 清除搜索关键字
     */
    private void clearSearch() {
        // Emptying the text fires SearchWatcher, which restores the full list and hides the search
        // layout.
        if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            searchEdit.setText("");
        }
        if (searchEdit.getVisibility() == View.VISIBLE) {
            searchEdit.setText("");
        }
        TextTools.inputHidden(getActivity(), searchEdit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PushSubject.getInstance().removeObserver(this, "msg", "change", "alive", "recall_msg");
    }

    /**
     * Returns true only for a back key press going down, closing search when its layout is visible
     * and otherwise navigating back; any other key or action returns false.
     */
    public boolean onBackKey(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (ViewUtils.isVisible(searchLayout)) {
                clearSearch();
            } else {
                goBack();
            }
        } else {
            flag = false;
        }

        return flag;
    }

}

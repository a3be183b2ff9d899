/*
 * Feeds a list of ChatMessage objects to a list view and hands each row to one of seven shared row
 * renderers, chosen by the message's type. The constructor builds every renderer once and gives
 * all of them the same chat type. setMessages swaps in a new list and asks for a redraw. getView
 * then looks up the message at the position, picks its renderer in getChatItem and lets that
 * renderer build or reuse the row view.
 */
package com.talvolor.android.ui.chat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.talvolor.android.ui.chat.push.MessageTypes;
import com.torvenex.developtools.tools.CollectionUtils;

import java.util.List;

import unnamed.ChatItemBase;
import unnamed.ImageChatItem;
import unnamed.NullChatItem;
import unnamed.PicTextChatItem;
import unnamed.PicTextListChatItem;
import unnamed.TextChatItem;
import unnamed.TextMessageChatItem;
import unnamed.VoiceChatItem;

/**
 * 聊天详情的消息列表，每种消息类型由对应的行处理
 */
public class ChatMessageAdapter extends BaseAdapter {

    /**
     * Kept by reference as passed to setMessages, so later changes to that list show only after
     * the next notifyDataSetChanged.
     */
    private List<ChatMessage> messages;
    /**
     * One renderer per message kind, shared by all rows. Which rows each one serves is decided in
     * getChatItem.
     */
    private final ChatItemBase addItem, textItem, imageItem, voiceItem, picTextItem, picTextListItem, nullItem;

    public ChatMessageAdapter(Activity activity, int chatType) {
        addItem = new TextChatItem(activity);
        textItem = new TextMessageChatItem(activity);
        imageItem = new ImageChatItem(activity);
        voiceItem = new VoiceChatItem(activity);
        picTextItem = new PicTextChatItem(activity);
        picTextListItem = new PicTextListChatItem(activity);
        nullItem = new NullChatItem(activity);
        // Grouped only so that one loop can set the chat type on all seven. A new renderer must be
        // added here too, or it is never given the chat type.
        ChatItemBase[] items = {addItem, textItem, imageItem, voiceItem, picTextItem, picTextListItem, nullItem};
        for (ChatItemBase item : items) {
            item.setChatType(chatType);
        }
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(messages);
    }

    @Override
    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps the message type to a renderer. Both picture-text kinds share one, and any type not
     * listed falls to nullItem.
     */
    private ChatItemBase getChatItem(ChatMessage message) {
        switch (message.getMsgType()) {
            case MessageTypes.ADD:
                return addItem;
            case MessageTypes.TEXT:
                return textItem;
            case MessageTypes.IMAGE:
                return imageItem;
            case MessageTypes.VOICE:
                return voiceItem;
            case MessageTypes.PIC_TEXT:
            case MessageTypes.PIC_TEXT_TRANSFER:
                return picTextItem;
            case MessageTypes.PIC_TEXT_LIST:
                return picTextListItem;
            default:
                return nullItem;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage message = messages.get(position);
        // convertView is passed on unchanged, so the chosen renderer decides whether a recycled
        // row is reused.
        return getChatItem(message).getRowView(position, convertView, message);
    }
}

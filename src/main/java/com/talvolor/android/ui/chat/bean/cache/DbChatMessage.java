/*
 * xUtils table row for cached chat messages, keyed by an id the caller supplies, with chatId tying
 * each row to a chat. The message is kept as one string column. sendTime is a long here, where
 * ChatMessage carries a Date, so values must be converted between the two.
 */
package com.talvolor.android.ui.chat.bean.cache;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "chat_message")
public class DbChatMessage {
    @Column(name = "id", isId = true, autoGen = false)
    private String id;
    @Column(name = "chatId")
    private String chatId;
    @Column(name = "sendTime")
    private long sendTime;
    @Column(name = "message")
    private String message;
    /**
     * An int column rather than a boolean. The values it takes are set outside this class.
     */
    @Column(name = "isRead")
    private int isRead;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}

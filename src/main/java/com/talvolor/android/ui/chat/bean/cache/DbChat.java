/*
 * xUtils table row for the chat table. The id is a primary key that the caller supplies and that
 * is never generated, and the only other column is one string named chat.
 */
package com.talvolor.android.ui.chat.bean.cache;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "chat")
public class DbChat {
    @Column(name = "id", isId = true, autoGen = false)
    private String id;
    @Column(name = "chat")
    private String chat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }
}

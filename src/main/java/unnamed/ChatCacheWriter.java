package unnamed;

import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.ui.chat.bean.cache.DbChat;
import com.talvolor.android.ui.chat.cache.Db;
import com.torvenex.developtools.tools.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatCacheWriter {

    /**
     * Null or empty input is saved as an empty list, because the size check treats null as zero.
     * Each chat is stored as its toString form under its id.
     */
    public static void saveChats(List<Chat> chats) {
        List<DbChat> dbChats = new ArrayList<>();
        for (int i = 0; i < CollectionUtils.size(chats); i++) {
            Chat chat = chats.get(i);
            DbChat dbChat = new DbChat();
            dbChat.setId(chat.getId());
            dbChat.setChat(chat.toString());
            dbChats.add(dbChat);
        }
        Db.saveAll(dbChats);
    }
}

/*
 * Gson type token that keeps the generic type List<ChatMessage> at runtime, so a JSON array can be
 * deserialized into that list.
 */
package unnamed;

import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ChatMessageListType extends TypeToken<List<ChatMessage>> {
}

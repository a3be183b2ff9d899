/*
 * Feeds the chat list view. setChats replaces the list and redraws; getView reuses row views
 * through a ViewHolder kept in the view tag and fills avatar, title, last-message preview, time
 * and unread badge. In edit mode a checkbox writes straight into Chat.isDelete and calls the
 * listener, so the screen reads the choices back from getChats. setEditMode only stores the flag,
 * so the caller must redraw the list for it to show.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.List;

/**
 * 消息列表：头像、标题、最后一条消息、时间、未读数；编辑模式下可勾选（Chat.isDelete）
 */
public class ChatListAdapter extends BaseAdapter {

    /**
     * Called after every checkbox click so the screen can react to the new selection.
     */
    public interface ChatListAdapterListener {
        void onSelectionChanged();
    }

    private final Activity activity;
    private final ChatListAdapterListener listener;
    private List<Chat> chats;
    private boolean editMode;

    public ChatListAdapter(Activity activity, ChatListAdapterListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setChats(List<Chat> chats) {
        this.chats = chats;
        notifyDataSetChanged();
    }

    public List<Chat> getChats() {
        return chats;
    }

    public Chat getChat(int position) {
        // getItem passes straight through, so an out-of-range position throws from the list.
        return chats.get(position);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(chats);
    }

    @Override
    public Object getItem(int position) {
        return getChat(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when setChats brings a different order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row; otherwise the saved holder is reused and every field
        // below is overwritten, since a reused row still shows its previous chat.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.chat_list_item, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chat_item_check);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
            holder.titleView = (TextView) convertView.findViewById(R.id.chat_item_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.chat_item_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.chat_item_time);
            holder.unreadView = (TextView) convertView.findViewById(R.id.chat_item_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Chat chat = chats.get(position);
        GlideUtils.getInstance().loadImage(activity, chat.getChatImg(), holder.avatarView, R.mipmap.default_avatar);
        TextTools.setText(holder.titleView, chat.getTitle());

        ChatMessage message = chat.getLastMsg();
        if (message == null) {
            // Clearing both texts keeps a recycled row from showing an older chat's preview and
            // time.
            TextTools.setText(holder.contentView, "");
            TextTools.setText(holder.timeView, "");
        } else {
            String content = message.getTxtcontent();
            // Preview choice: text first, then "[图片]" for an image, then "[语音]" for a voice
            // message, else the message title.
            if (TextTools.isEmpty(content)) {
                if (TextTools.isNotBlank(message.getMsgImgurl())) {
                    content = "[图片]";
                } else if (TextTools.isNotBlank(message.getMsgVoiceurl())) {
                    content = "[语音]";
                } else {
                    content = message.getTitle();
                }
            }
            TextTools.setText(holder.contentView, content);
            TextTools.setText(holder.timeView, message.getSendTime() == null ? "" : DateUtils.formatChatTime(message.getSendTime()));
        }

        int unread = chat.getNoReadNum();
        if (unread > 0) {
            ViewUtils.viewVisible(holder.unreadView);
            // Counts above 99 collapse: 99 shows "99", 100 shows "···".
            TextTools.setText(holder.unreadView, unread > 99 ? "···" : "" + unread);
        } else {
            ViewUtils.viewGone(holder.unreadView);
        }

        // 编辑模式下可勾选；第一行的系统消息（类型6）和类型4的会话不能删除
        if (editMode && !(position == 0 && chat.getChatType() == 6) && chat.getChatType() != 4) {
            ViewUtils.viewVisible(holder.checkBox);
            // The checked state comes from the chat, not from whatever the recycled box last
            // showed.
            holder.checkBox.setChecked(chat.isDelete);
            // A new listener is bound on every call so the box writes into the chat this row shows
            // now.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chat.isDelete = ((CheckBox) v).isChecked();
                    listener.onSelectionChanged();
                }
            });
        } else {
            ViewUtils.viewGone(holder.checkBox);
            // Clearing the listener keeps a recycled, hidden box from writing into a chat it no
            // longer shows.
            holder.checkBox.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Holds the row's views so findViewById runs once per inflated row, not on every bind.
     */
    private static class ViewHolder {
        CheckBox checkBox;
        ImageView avatarView;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        TextView unreadView;
    }
}

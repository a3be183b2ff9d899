/*
 * Renders a multi-article message from the message's article list. The first article fills the
 * fixed row, and every later article gets a freshly inflated child row inside picTextLayout. Each
 * row stores its article as its tag, and the shared click listener opens that article's URL in a
 * web page. The first article's picture only shows a toast.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.talvolor.android.utils.JumpUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.List;

public class PicTextListChatItem extends ChatItemBase implements View.OnClickListener {

    public PicTextListChatItem(Activity activity) {
        super(activity);
    }

    @Override
    public void bindItem(int position, ChatMessage message, ChatViewHolder holder) {
        // The list must hold at least one article, since the first is read unconditionally.
        final List<ChatMessage> list = message.getTxtpicList();
        TextView titleTv = (TextView) holder.picTextRow.findViewById(R.id.titleTv);
        ImageView picIv = (ImageView) holder.picTextRow.findViewById(R.id.picIv);
        TextTools.setText(titleTv, list.get(0).getTitle());
        GlideUtils.getInstance().loadImage(activity, list.get(0).getPicurl(), picIv, R.mipmap.default_avatar);
        picIv.setOnClickListener(new PicTextToastListener(this));

        // A recycled row still holds the child rows of its last message, so they are removed
        // before the new ones are added.
        holder.picTextLayout.removeAllViews();
        holder.picTextRow.setTag(list.get(0));
        holder.picTextRow.setOnClickListener(getClickListener());
        // Starts at 1 because the first article is shown in the fixed row above.
        for (int i = 1; i < list.size(); i++) {
            View childView = inflateLayout(R.layout.row_msg_pic_text_list_item);
            holder.picTextLayout.addView(childView);
            TextView itemTitleTv = (TextView) childView.findViewById(R.id.titleTv);
            ImageView itemPicIv = (ImageView) childView.findViewById(R.id.picIv);
            TextTools.setText(itemTitleTv, list.get(i).getTitle());
            GlideUtils.getInstance().loadImage(activity, list.get(i).getPicurl(), itemPicIv, R.mipmap.default_avatar);
            View view = childView.findViewById(R.id.itemLl);
            view.setTag(list.get(i));
            view.setOnClickListener(getClickListener());
        }
    }

    @Override
    public ChatViewHolder createHolder(ChatMessage message, View view) {
        ChatViewHolder holder = new ChatViewHolder();
        holder.picTextLayout = (LinearLayout) view.findViewById(R.id.picTextLl);
        holder.picTextRow = (RelativeLayout) view.findViewById(R.id.picTextRl);
        return holder;
    }

    @Override
    public int getLayoutId(ChatMessage message) {
        return R.layout.row_msg_pic_text_list;
    }

    private View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Child rows are handled by their itemLl view, which carries the article tag; other ids
        // are ignored.
        if (v.getId() == R.id.picTextRl || v.getId() == R.id.itemLl) {
            ChatMessage message = (ChatMessage) v.getTag();
            openArticle(message);
        }
    }

    private void openArticle(ChatMessage message) {
        JumpUtils.openWeb(activity,message.getTitle(), message.getUrl());
    }
}

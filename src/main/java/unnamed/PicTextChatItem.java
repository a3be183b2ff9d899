/*
 * Renders article card messages in left, right or cover layouts. A recalled non-cover message
 * shows a recall notice. Otherwise the title, optional picture, description, publish date and
 * nickname are bound, and the message is stored as the card's tag. One shared click listener reads
 * the message back from the tag and routes by its URL prefix: appointment links start a details
 * request, friend-apply links open the dentist friends page, and any other URL opens in a web
 * page. Long press is added unless chatType is 3.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.Date;

public class PicTextChatItem extends ChatItemBase implements View.OnClickListener {

    /**
     * The appointment id is the rest of the URL after this prefix.
     */
    private final String deepLinkPrefix = "interiorurl:appoint_id:";

    public PicTextChatItem(Activity activity) {
        super(activity);
    }

    @Override
    public void bindItem(int position, ChatMessage message, ChatViewHolder holder) {
        bindTime(holder, position, message);
        // Cover cards stay visible even when their status is "-1".
        if ("-1".equals(message.getStatus()) && message.getShowCoverPic()!=1) { // 撤回(封面消息除外)
            ViewUtils.viewGone(holder.baseLayout);
            ViewUtils.viewVisible(holder.recallView);
            if (isSelf(message)) {
                holder.recallView.setText("您撤回了一条消息");
            } else {
                holder.recallView.setText(message.getMsguser().getNickName()+"撤回了一条消息");
            }
        } else {
            ViewUtils.viewGone(holder.recallView);
            ViewUtils.viewVisible(holder.baseLayout);
            // Avatar lookups only run when the chosen layout has an avatar view.
            if (holder.avatarView != null) {
                loadAvatar(holder, message);
            }
            TextTools.setText(holder.titleView, message.getTitle());
            // Without a picture, the picture and details views are hidden and the see layout is
            // shown in their place.
            if(TextTools.isEmpty(message.getPicurl())){
                ViewUtils.viewGone(holder.picView,holder.detailsView);
                ViewUtils.viewVisible(holder.seeLayout);
            }else{ // 如果图片不为空,显示图片
                ViewUtils.viewVisible(holder.picView,holder.detailsView);
                ViewUtils.viewGone(holder.seeLayout);
                GlideUtils.getInstance().loadImage(activity, message.getPicurl(), holder.picView, R.mipmap.default_avatar);
            }
            TextTools.setText(holder.contentView, message.getDescription());
            bindPubTime(holder.pubTimeView, message);

            holder.picTextLayout.setTag(message);
            holder.picTextLayout.setOnClickListener(getClickListener());
            if(chatType != 3){ // chatType为3时不响应长按
                holder.picTextLayout.setOnLongClickListener(new CardLongClickListener(this,message,holder));
            }
            bindNickName(holder, message);
        }
    }

    private void bindPubTime(TextView timeView, ChatMessage message) {
        if (null != timeView && null != message.getPubTime()) {
            Date date = message.getPubTime();
            // Date.getMonth is zero-based, and the addition runs before any string is joined, so
            // March 5 becomes 2 + 1 = 3, giving "3月5日".
            String dateString = date.getMonth() + 1 + "月" + date.getDate() + "日";
            TextTools.setText(timeView, dateString);
        }
    }

    private View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picTextLl:
                handleClick(v);
                break;
        }
    }

    private void handleClick(View v) {
        ChatMessage message = (ChatMessage) v.getTag();
        String url = message.getUrl();
        // For example "interiorurl:appoint_id:123" gives appointment id "123".
        if (url.startsWith(deepLinkPrefix)) {
            String appointId = url.substring(deepLinkPrefix.length());
            NetRequest.appointDetails(activity, appointId, new AppointRequestListener(this) );
        } else if (url.startsWith("interiorurl:apply_doc_friend:")) {
            JumpUtils.jumpDentistFriends(activity);
        } else { // 其他链接用网页打开
            JumpUtils.openWeb(activity,message.getTitle(), message.getUrl());
        }
    }

    @Override
    public ChatViewHolder createHolder(ChatMessage message, View view) {
        ChatViewHolder holder = new ChatViewHolder();
        holder.titleView = (TextView) view.findViewById(R.id.titleTv);
        holder.picView = (ImageView) view.findViewById(R.id.picIv);
        holder.contentView = (TextView) view.findViewById(R.id.contentTv);
        holder.avatarView = (ImageView) view.findViewById(R.id.avatarIv);
        holder.timeView = (TextView) view.findViewById(R.id.timeTv);
        holder.pubTimeView = (TextView) view.findViewById(R.id.pubTimeTv);
        holder.picTextLayout = (LinearLayout) view.findViewById(R.id.picTextLl);
        holder.seeLayout = (LinearLayout) view.findViewById(R.id.seeLl);
        holder.nickNameView = (TextView) view.findViewById(R.id.groupUserNameTv);
        holder.detailsView = (TextView) view.findViewById(R.id.details);
        holder.baseLayout = (LinearLayout) view.findViewById(R.id.msg_base_layout);
        holder.recallView = (TextView) view.findViewById(R.id.recall_tips);
        return holder;
    }

    @Override
    public int getLayoutId(ChatMessage message) {
        boolean isSelf = isSelf(message);
        // The cover layout is used whoever sent the message; only non-cover cards depend on
        // isSelf.
        boolean isCoverPic = (message.getShowCoverPic() == 1);
        if (isCoverPic) {
            return R.layout.row_msg_pic_text;
        }
        return isSelf ? R.layout.row_msg_right_pic_text : R.layout.row_msg_left_pic_text;
    }
}

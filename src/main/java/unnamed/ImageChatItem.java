/*
 * Renders image messages in a left or right layout, chosen by whether the user sent them; a
 * recalled message shows only a recall notice. Otherwise the image box is sized to fit within
 * imageMaxPx when the message already knows its size, the image path is replaced by the one
 * ImageUtils returns, and the path is stored as the box's tag. The image then loads asynchronously
 * through xUtils. ImageLoadCallback checks the tag to drop stale results and sizes the box once
 * the real bitmap size is known. The same tag feeds the click handler that opens the picture
 * viewer, and long press opens the recall menu unless chatType is 3.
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
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.ConversionUnits;
import com.torvenex.developtools.tools.TextTools;

import org.xutils.x;

import renravik.cacheutils.CacheDir;
import renravik.viewtools.utils.ImageUtils;

public class ImageChatItem extends ChatItemBase implements View.OnClickListener {

    /**
     * The bound in pixels for the image box's longer side, taken from 130dp.
     */
    final int imageMaxPx;

    public ImageChatItem(Activity activity)
    {
        super(activity);
        imageMaxPx = ConversionUnits.dp2px(activity, 130.0F);
    }

    @Override
    public void bindItem(int position, ChatMessage message, ChatViewHolder holder) {
        bindTime(holder, position,message);
        // A status of "-1" marks a recalled message.
        if ("-1".equals(message.getStatus())) {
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

            // When the size is unknown the box is left as is here and ImageLoadCallback sizes it
            // after loading. Example: a 400x200 image with imageMaxPx 390 gives width 390 and
            // height 390*200/400 = 195. A square image takes the else branch and gets 390x390.
            if (message.getImgW() > 0 && message.getImgH() > 0) {
                int width = message.getImgW();
                int height = message.getImgH();
                int w = 0;
                int h = 0;
                // 计算出宽高比
                if (width / (float) height > 1) { // 宽>高
                    w = imageMaxPx; // 固定宽度,按宽度计算高度
                    // The multiplication comes first so integer division does not truncate the
                    // ratio to 0.
                    h = imageMaxPx * height / width;
                } else {
                    h = imageMaxPx; // 固定高度,按高度计算宽度
                    w = imageMaxPx * width / height;
                }
                ViewUtils.setWH(holder.imageLayout,w,h); // 设置图片的宽高
            }

            loadAvatar(holder, message);
            if(TextTools.isNotBlank(message.getMsgImgurl())){ // 处理图片方向问题
                String path = ImageUtils.getImageDegreeZero(activity, message.getMsgImgurl(), CacheDir.getImageDir().getAbsolutePath());
                // The message itself now holds the returned path, so the tag, the loader and later
                // binds all use it.
                message.setMsgImgurl(path);
            }

            // The click handler reads the image path back from this tag, and the load callback
            // checks it to skip a row that has since been bound to another message.
            holder.imageLayout.setTag(message.getMsgImgurl());
            loadImage2(holder, message);
            // All rows share this one listener; onClick takes the path from the view's tag instead
            // of a captured message.
            holder.imageLayout.setOnClickListener(getClickListener());
            if(chatType != 3){ // chatType为3时不响应长按
                holder.imageLayout.setOnLongClickListener(new ImageLongClickListener(this,message,holder));
            }
            bindNickName(holder, message);
            bindReadStatus(message,holder.readStatusView);
        }
    }

    private void loadImage2(ChatViewHolder holder,ChatMessage message) {
        // Clears the drawable from a recycled row so the previous message's picture does not show
        // while the new one loads.
        holder.imageView.setImageDrawable(null);
        x.image().loadDrawable(message.getMsgImgurl(),null,new ImageLoadCallback(this,message,holder));
    }

    @Override
    public ChatViewHolder createHolder(ChatMessage message, View view) {
        ChatViewHolder holder = new ChatViewHolder();
        holder.imageLayout = (RelativeLayout) view.findViewById(R.id.imageRl);
        holder.imageView = (ImageView) view.findViewById(R.id.imageIv);
        holder.avatarView = (ImageView) view.findViewById(R.id.avatarIv);
        holder.timeView = (TextView) view.findViewById(R.id.timeTv);
        holder.nickNameView = (TextView) view.findViewById(R.id.groupUserNameTv);
        holder.readStatusView = (TextView) view.findViewById(R.id.is_read);
        holder.baseLayout = (LinearLayout) view.findViewById(R.id.msg_base_layout);
        holder.recallView = (TextView) view.findViewById(R.id.recall_tips);
        return holder;
    }

    @Override
    public int getLayoutId(ChatMessage message) { // 根据是否是本人发出的消息分别为其加载不同的布局
        int layout = R.layout.row_msg_left_img;
        if (isSelf(message)) { // 如果是自己发送的消息
            layout = R.layout.row_msg_right_img;
        }
        return layout;
    }

    private View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageRl:
                // The tag holds the path set during binding.
                JumpUtils.jumpToShowPic(activity, (String)v.getTag());
                break;
        }
    }
}

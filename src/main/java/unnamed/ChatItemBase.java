/*
 * Base for chat row renderers: a list adapter calls getRowView with a message and a recycled or
 * null view. getRowView asks the subclass for a layout id through getLayoutId and reuses the view
 * only if it already holds a holder built for that same layout. Otherwise it inflates the layout
 * and builds a holder with createHolder, and in both cases it then calls bindItem. Subclasses fill
 * the row with the shared helpers for time headers, avatars, nicknames and read status. The
 * constructor needs an ActionActivity, and bindTime also needs the activity to be a
 * ChatDetailActivity whose message list matches the positions passed in.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.ui.chat.ChatDetailActivity;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.talvolor.android.ui.chat.bean.MsgUser;
import com.talvolor.android.utils.JumpUtils;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;
import renravik.cacheutils.bean.Patient;

import java.util.List;

/**
 * 列表项目布局的基类
 *
 */
public abstract class ChatItemBase {

    /**
     * Created on the first inflation by getInflater and reused for every later one.
     */
    private LayoutInflater inflater;

    /**
     * The constructor cast throws ClassCastException if the given activity is not an
     * ActionActivity.
     */
    protected final ActionActivity activity;

    /**
     * Subclasses test this against 3 to drop long-press handling, and bindNickName tests it
     * against 4; it stays 0 until setChatType is called.
     */
    protected int chatType;

    public ChatItemBase(Activity activity) {
        this.activity = (ActionActivity) activity;
    }

    public abstract int getLayoutId(ChatMessage message);

    public abstract ChatViewHolder createHolder(ChatMessage message, View view);

    public abstract void bindItem(int position, ChatMessage message, ChatViewHolder holder);

    public View getRowView(int position, View view, ChatMessage message) {
        final int layout = getLayoutId(message);
        ChatViewHolder holder;
        // The view is reused only when both tags are present and the stored layout id equals the
        // one just chosen. A recycled view from another layout, such as a left row offered for a
        // right row, fails the last test and is inflated fresh, so a holder is never bound to
        // views of a different layout.
        if (view == null || view.getTag(R.id.tag_first) == null || view.getTag(R.id.tag_second) == null
                || (int) view.getTag(R.id.tag_second) != layout) {
            view = inflateLayout(layout);
            holder = createHolder(message, view);
            // The holder and the layout id are stored together because the reuse test above reads
            // both of them back.
            view.setTag(R.id.tag_first, holder);
            view.setTag(R.id.tag_second, layout);
        } else {
            holder = (ChatViewHolder) view.getTag(R.id.tag_first);
        }
        bindItem(position, message, holder);
        return view;
    }

    protected View inflateLayout(int layout) {
        // A null root means the layout is inflated without a parent, so no parent layout params
        // are applied at this point.
        return getInflater().inflate(layout, null);
    }

    private LayoutInflater getInflater() {
        if (null == inflater) {
            inflater = LayoutInflater.from(activity);
        }
        return inflater;
    }

    /**
     * 设置聊天类型
     */
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * True only for a sender of user type 2 whose id equals the logged-in session id. Any
     * exception, such as a null sender or a null id, is swallowed and leaves the result false.
     */
    protected boolean isSelf(ChatMessage message) {

        boolean res = false;
        try {
            res = message.getMsguser().getUserType() == 2 && message.getMsguser().getId()
                    .equals(SessionStore.getId(activity));
        } catch (Exception e) {

        }
        return res;
    }

    /**
     * Shows the formatted send time only when it differs from the previous message's formatted
     * time. For example, if two messages both format to the same minute string, only the first
     * shows a header. Position 0 shows its time whenever it is not blank.
     */
    protected void bindTime(ChatViewHolder viewHolder, int position,ChatMessage message) {
        String currentDate = DateUtils.formatChatTime(message.getSendTime());
        if (position > 0) {
            // Reads the previous message from the activity's list, so position must index that
            // same list.
            String previousDate = DateUtils.formatChatTime(getMessages().get(position - 1).getSendTime());
            if (null != currentDate && currentDate.equals(previousDate)) {
                currentDate = null;
            }
        }
        if (TextTools.isNotBlank(currentDate)) {
            ViewUtils.viewVisible(viewHolder.timeView);
            TextTools.setText(viewHolder.timeView, currentDate);
        } else {
            ViewUtils.viewGone(viewHolder.timeView);
        }
    }

    private List<ChatMessage> getMessages() {
        ChatDetailActivity activity1 = (ChatDetailActivity)activity;
        return activity1.getMessageList();
    }

    /**
     * Type 1 senders prefer a cached patient's head image and type 2 senders prefer a cached
     * dentist's image. If nothing is cached, or for any other type, the image URL carried by the
     * message is used, with the default avatar as placeholder.
     */
    protected void loadAvatar(ChatViewHolder holder, ChatMessage message) {
        MsgUser msgUser = message.getMsguser();
        switch (msgUser.getUserType()) {
            case 1:
                Patient patient = DentistPatientCache.loadPatient(msgUser.getId());
                if (null == patient) {
                    GlideUtils.getInstance().loadImage(activity, msgUser.getImgUrl(), holder.avatarView, R.mipmap.default_avatar);
                } else {
                    GlideUtils.getInstance().loadImage(activity, patient.getHeadimgurl(), holder.avatarView, R.mipmap.default_avatar);
                }
                break;
            case 2:
                DentistResponse dentist = DentistPatientCache.loadDentist(msgUser.getId());
                if (null == dentist) {
                    GlideUtils.getInstance().loadImage(activity, msgUser.getImgUrl(), holder.avatarView, R.mipmap.default_avatar);
                } else {
                    GlideUtils.getInstance().loadImage(activity, dentist.getImgUrl(), holder.avatarView, R.mipmap.default_avatar);
                }
                break;
            default:
                GlideUtils.getInstance().loadImage(activity, msgUser.getImgUrl(), holder.avatarView, R.mipmap.default_avatar);
                break;
        }
        // A new listener is made on each bind, so a recycled avatar always opens the sender of the
        // message bound last.
        holder.avatarView.setOnClickListener(new UserAvatarClickListener(this,msgUser));
    }

    /**
     * Type 1 opens the patient detail page. Type 2 opens dentist info unless the id is "1", "2",
     * "3" or the user's own id, in which case nothing happens. Other types are ignored.
     */
    public void openUserProfile(MsgUser msgUser) {
        if (msgUser.getUserType() == 1) { // 1代表患者
            JumpUtils.jumpPatientDetail(activity, msgUser.getId());
        } else if (msgUser.getUserType() == 2) { // 2代表牙医
            if (!msgUser.getId().equals("1") && !msgUser.getId().equals("2") && !msgUser.getId().equals("3")
                    && !msgUser.getId().equals(SessionStore.getId(activity))) {
                JumpUtils.jumpToDentistInfo(activity, msgUser.getId());
            }
        }
    }

    protected void bindNickName(ChatViewHolder holder, ChatMessage message) {
        // Layouts without a nickname view leave this field null, so the step is skipped for them.
        if (null != holder.nickNameView) {
            ViewUtils.viewVisible(holder.nickNameView);
            // The role is appended unless it is empty or chatType is 4; for example, nickname A
            // with role B shows "A-B".
            if (TextUtils.isEmpty(message.getMsguser().getRoleName())||chatType==4) {
                TextTools.setText(holder.nickNameView,message.getMsguser().getNickName());
            } else {
                TextTools.setText(holder.nickNameView,message.getMsguser().getNickName()+ "-" + message.getMsguser().getRoleName());
            }
        }
    }

    protected void bindReadStatus(ChatMessage message,TextView readStatusView) {
        // Once the count is not "-1" the view is made visible. Its text, color and click listener
        // are set only for the user's own messages.
        if ("-1".equals(message.getChatUserNum())) { // 成员数为-1时不显示已读未读
            ViewUtils.viewGone(readStatusView);
        } else {
            ViewUtils.viewVisible(readStatusView);
            if (isSelf(message)) { // 如果是自己发的消息,显示已读未读
                // Both counts are parsed from strings, so a non-numeric value throws
                // NumberFormatException here.
                int chatUerNum = Integer.parseInt(message.getChatUserNum()); // 成员总数
                int readNum = Integer.parseInt(message.getReadNum()); // 已读数
                if(chatUerNum>readNum){ // 未读数大于0
                    // When the read count string is exactly "1", a plain "未读" is shown with no
                    // number. For other counts the unread total is shown, for example 5 members
                    // with 2 read gives "3人未读".
                    if ("1".equals(message.getReadNum())) {
                        readStatusView.setText("未读");
                    }else{
                        int nReadNum = chatUerNum - readNum; // 未读数
                        readStatusView.setText(nReadNum + "人未读");
                    }
                    readStatusView.setTextColor(activity.getResources().getColor(R.color.blue_58B4D9));
                }else{ // 小于等于0,显示已读
                    readStatusView.setText("已读");
                    readStatusView.setTextColor(activity.getResources().getColor(renravik.viewtools.R.color.gray_c3));
                }
                readStatusView.setOnClickListener(new NoReadClickListener(this,message,readStatusView));
            }
        }
    }

    /**
     * Shared field set for all row types; each createHolder fills only the views its layout has,
     * and the rest stay null. As an inner class it can only be created through a renderer
     * instance.
     */
    public class ChatViewHolder {
        /**
         * 基本视图组件
         */
        public LinearLayout baseLayout;
        public RelativeLayout imageLayout;
        public LinearLayout picTextLayout;
        public LinearLayout seeLayout;
        public RelativeLayout audioLayout;
        public RelativeLayout picTextRow;

        /**
         * 详细视图组件
         */
        public ImageView avatarView;
        public TextView timeView;
        public TextView nickNameView;
        public TextView contentView;
        public ImageView picView;
        public ImageView imageView;
        public ImageView audioView;
        public TextView titleView;
        public TextView priceView;
        public TextView extraView;
        public TextView subTitleView;
        public TextView pubTimeView;
        public TextView detailsView;
        public TextView readStatusView;

        public TextView recallView;

        protected ChatViewHolder() {}
    }
}

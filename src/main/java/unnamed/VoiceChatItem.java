/*
 * Binds voice-message rows of the chat list. A message with status "-1" shows only the recall tip;
 * any other shows avatar, nickname, read status and a voice bubble whose width grows with the clip
 * length. The length comes from the message or, when unknown, from probing the audio with
 * MediaPlayer on a background thread. The probed length is written back to the message and applied
 * on the UI thread only if the recycled row still shows that message, checked through a tag on
 * audioLayout. Taps play through VoicePlayer; long-press offers recall on own messages.
 */
package unnamed;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.ConversionUnits;
import com.torvenex.developtools.tools.TextTools;

public class VoiceChatItem extends ChatItemBase {
    /**
     * Bubble widths in pixels: max for a 60-second clip (213dp), min for a zero-length one (50dp).
     */
    private int max;
    private int min;

    public VoiceChatItem(Activity act) {
        super(act);
        max = ConversionUnits.dp2px(act, 213);
        min = ConversionUnits.dp2px(act, 50);
    }

    @Override
    public void bindItem(int position, final ChatMessage cm, final ChatViewHolder vh) {
        bindTime(vh, position, cm);

        // Recalled message: the whole body is hidden, and the tip text depends on whether the
        // current user sent it.
        if("-1".equals(cm.getStatus())) {
            ViewUtils.viewGone(vh.baseLayout);
            ViewUtils.viewVisible(vh.recallView);
            if(isSelf(cm)) {
                vh.recallView.setText("您撤回了一条消息");
            } else {
                vh.recallView.setText(cm.getMsguser().getNickName() + "撤回了一条消息");
            }
        } else {
            ViewUtils.viewGone(vh.recallView);
            ViewUtils.viewVisible(vh.baseLayout);

            loadAvatar(vh, cm);
            // Marks which message this recycled row now shows; the background width task compares
            // against this tag before touching the views.
            vh.audioLayout.setTag(R.id.voiceRl, cm);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    int voiceTime = cm.getVoiceTime();
                    // Zero or negative means the length is unknown. The probed value is stored on
                    // the message, so later binds of the same message skip MediaPlayer, unless the
                    // probe also returned 0.
                    if (voiceTime <= 0) {
                        voiceTime = getVoiceTime(cm.getMsgVoiceurl());
                        cm.setVoiceTime(voiceTime);
                    }
                    final int time = voiceTime;
                    // Linear from min at 0 s to max at 60 s. With min 100 px and max 426 px, a 30
                    // s clip gives 100 + 326 × 30 / 60 = 263 px. Nothing caps the width here, so
                    // clips over 60 s come out wider than max.
                    final int w = (int) (min + ((max - min) * time) / 60f);
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Between the probe and this post, the row may have been rebound to
                            // another message; the stale length is then dropped.
                            if (vh.audioLayout.getTag(R.id.voiceRl) != cm) {
                                return;
                            }
                            TextTools.setText(vh.extraView, time + "″");
                            ViewUtils.setW(vh.audioLayout, w);
                        }
                    });
                }
            }).start();

            vh.audioLayout.setOnClickListener(new VoicePlayer(activity, cm, vh.audioView));
            // The long-press listener is only set when chatType is not 3. It returns false for
            // other users' messages, so the event is not consumed.
            if (chatType != 3) {
                final ChatMessage message = cm;
                vh.audioLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Reads the final copy captured for the listener; the recall menu is
                        // anchored on the avatar and carries the message id.
                        if (isSelf(message)) {
                            PopupUtils.showRecallMenu(activity, vh.avatarView, message.getId());
                            return true;
                        }
                        return false;
                    }
                });
            }
            bindNickName(vh, cm);
            bindReadStatus(cm, vh.readStatusView);
        }
    }

    /**
     * 获取音频时长
     */
    private int getVoiceTime(String voice) {
        // Stays 0 when the source cannot be set or prepared. The caller then stores 0, which makes
        // the next bind probe again.
        int time = 0;
        try {
            // 有的时候会存在获取不到时间的情况
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(voice);
            mp.prepare();
            time = CollectionUtils.size(mp.getDuration(), 1000);
            mp.release();
        } catch (Exception e) {
        }
        return time;
    }

    @Override
    public ChatViewHolder createHolder(ChatMessage cm, View convertView) {

        // Looks the views up once per convert view. Both the left and the right voice layouts must
        // carry all these ids.
        ChatViewHolder vh = new ChatViewHolder();
        vh.extraView = (TextView) convertView.findViewById(R.id.timeLongTv);
        vh.audioLayout = (RelativeLayout) convertView.findViewById(R.id.voiceRl);
        vh.audioView = (ImageView) convertView.findViewById(R.id.voiceIv);
        vh.avatarView = (ImageView) convertView.findViewById(R.id.avatarIv);
        vh.timeView = (TextView) convertView.findViewById(R.id.timeTv);
        vh.nickNameView = (TextView) convertView.findViewById(R.id.groupUserNameTv);
        vh.readStatusView = (TextView) convertView.findViewById(R.id.is_read);
        vh.baseLayout = (LinearLayout) convertView.findViewById(R.id.msg_base_layout);
        vh.recallView = (TextView) convertView.findViewById(R.id.recall_tips);
        return vh;
    }

    @Override
    public int getLayoutId(ChatMessage cm) {
        boolean isMe = isSelf(cm);
        // Own messages use the right-side layout, others the left.
        return isMe ? R.layout.row_msg_right_voice : R.layout.row_msg_left_voice;
    }

}

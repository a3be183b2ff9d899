/*
 * Renders image messages, choosing the right or left row by whether the user sent them.
 * setViewHandler either swaps the bubble for a recall notice, or sizes the image frame, sets the
 * avatar, starts an asynchronous picture load and wires the click handlers. loadImage fills in
 * missing dimensions once the picture arrives. One instance is the click listener for every row
 * and reads the image url or the sender from each clicked view's tag.
 */
package com.talvolor.android.ui.chat.msgctrl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.model.MsgUser;
import com.talvolor.android.ui.fragment.MessageTools;
import com.torvenex.developtools.utils.TextUtils;

import core.utils.MobileUtils;

import renravik.cacheutils.CacheDir;
import renravik.viewtools.ViewUtils;
import renravik.viewtools.utils.ImageUtils;

import org.xutils.common.Callback;
import org.xutils.x;

public class ImageMsgCtrl extends ChatDetailCtrl implements View.OnClickListener {
    /**
     * Longest side of the image frame: 130 dp, converted to pixels once per instance.
     */
    private int d130 = MobileUtils.dpToPx(130.0);

    public ImageMsgCtrl(Activity act) {
        super(act);
    }

    @Override
    public void setViewHandler(int position, final ChatMesssage cm, final ViewHandler vh) {
        setTimeTv(vh, position, cm);
        // A status of "-1" marks a recalled message. The bubble is hidden and a notice names
        // either the user or the sender.
        if ("-1".equals(cm.getStatus())) {//撤回的消息
            ViewUtils.viewGone(vh.mLayoutMsgBase);
            ViewUtils.viewVisible(vh.mTextRecallTips);
            if (isMe(cm)) {
                vh.mTextRecallTips.setText("您撤回了一条消息");
            } else {
                vh.mTextRecallTips.setText(cm.getMsguser().getNickName() + "撤回了一条消息");
            }
        } else {
            ViewUtils.viewGone(vh.mTextRecallTips);
            ViewUtils.viewVisible(vh.mLayoutMsgBase);
            if (cm.getImgW() > 0 && cm.getImgH() > 0) {
                int cmW = cm.getImgW();
                int cmH = cm.getImgH();
                int width;
                int height;
                // Scales the stored size so the longer side becomes d130 and the ratio is kept.
                // For example, 400×200 gives d130 wide by d130/2 high, and 200×400 the reverse.
                // Square images take the else branch and become d130 by d130. Integer division
                // floors the short side.
                if (((float) cmW / cmH) > 1.0f) {
                    width = d130;
                    height = d130 * cmH / cmW;
                } else {
                    width = d130 * cmW / cmH;
                    height = d130;
                }
                ViewUtils.setWH(vh.imageRl, width, height);
            }
            setAvatar1(vh, cm);
            // The path returned for the image cache dir is written back on the message, so the tag
            // and the viewer below use the same path.
            if (TextUtils.isNotBlank(cm.getMsgImgurl())) {
                String path = ImageUtils.getImageDegreeZero(act, cm.getMsgImgurl(), CacheDir
                        .getImageDir().getAbsolutePath());
                cm.setMsgImgurl(path);
            }
            loadImage(vh, cm);
            // onClick reads the url from this tag to open the image viewer.
            vh.imageRl.setTag(cm.getMsgImgurl());
            vh.imageRl.setOnClickListener(getOnClickListener());
            // No long-press handler is set when chatType is 3. Otherwise a long press opens the
            // MessageTools popup, anchored at the avatar, for own messages only. Returning false
            // leaves the event unconsumed.
            if (chatType != 3) {
                vh.imageRl.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (isMe(cm)) {
                            MessageTools.msgRightOnePop(act, vh.avatarIv, cm.getId());
                        }
                        return false;
                    }
                });
            }
            setUserName(vh, cm);
            // The sender travels in the tag so the shared onClick can open the profile. This
            // replaces the listener that setAvatar1 just set.
            vh.avatarIv.setTag(cm.getMsguser());
            vh.avatarIv.setOnClickListener(getOnClickListener());
            //设置是否已读
            isRead(cm, vh.mTextIsRead);
        }
    }

    private void loadImage(final ViewHandler vh, final ChatMesssage cm) {
        final String url = cm.getMsgImgurl();
        // Clears the old picture and tags the view with this url, so that a late callback from an
        // earlier binding can be told apart.
        vh.imageIv.setImageDrawable(null);
        vh.imageIv.setTag(url);
        x.image().loadDrawable(url, null, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                // Compares by reference with the url captured for this load. If the row has been
                // rebound meanwhile, the result is dropped.
                if (vh.imageIv.getTag() != url) {
                    return;
                }
                // When the message had no size, the size is taken from the bitmap and stored on
                // the message, so later binds can size the frame up front. The frame is then
                // scaled as in setViewHandler. The drawable is cast to BitmapDrawable.
                if (cm.getImgW() <= 0 || cm.getImgH() <= 0) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    int cmW = bitmap.getWidth();
                    int cmH = bitmap.getHeight();
                    cm.setImgW(cmW);
                    cm.setImgH(cmH);
                    int width;
                    int height;
                    if (((float) cmW / cmH) > 1.0f) {
                        width = d130;
                        height = d130 * cmH / cmW;
                    } else {
                        width = d130 * cmW / cmH;
                        height = d130;
                    }
                    ViewUtils.setWH(vh.imageRl, width, height);
                }
                vh.imageIv.setImageDrawable(drawable);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public ViewHandler getViewHandler(ChatMesssage cm, View convertView) {
        ViewHandler vh = new ViewHandler();
        // The resend icon and progress bar are looked up only for own messages, which use the
        // right-side layout.
        if (isMe(cm)) {
            vh.resendIv = (ImageView) convertView.findViewById(R.id.resendIv);
            vh.pb = (ProgressBar) convertView.findViewById(R.id.pb);
        }
        vh.imageRl = (RelativeLayout) convertView.findViewById(R.id.imageRl);
        vh.imageIv = (ImageView) convertView.findViewById(R.id.imageIv);
        vh.avatarIv = (ImageView) convertView.findViewById(R.id.avatarIv);
        vh.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
        vh.groupUserNameTv = (TextView) convertView.findViewById(R.id.groupUserNameTv);
        vh.mTextIsRead = (TextView) convertView.findViewById(R.id.is_read);//是否已读
        vh.mLayoutMsgBase = (LinearLayout) convertView.findViewById(R.id.msg_base_layout);
        vh.mTextRecallTips = (TextView) convertView.findViewById(R.id.recall_tips);
        return vh;
    }

    @Override
    public int getLayout(ChatMesssage cm) {
        if (isMe(cm)) {
            return R.layout.row_msg_right_img;
        }
        return R.layout.row_msg_left_img;
    }

    private View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageRl:
                ActLauncher.msgImageShowAct(act, (String) view.getTag());
                break;
            case R.id.avatarIv: {
                MsgUser msguser = (MsgUser) view.getTag();
                clickAvatar(msguser);
            }
            break;
        }
    }

}

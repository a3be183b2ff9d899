/*
 * Renders image chat rows and sends pictures taken with the camera or picked from the gallery. The
 * constructor wires the activity's gallery and camera buttons to a TakePic helper. The activity
 * later passes the pick result to sendPic, which uploads a thumbnail on a worker thread. On each
 * bind, setViewHandler sizes the image box so its longer side is d130, then loadImage fetches the
 * picture asynchronously. The box's tag holds the image url: loadImage uses it to discard results
 * for recycled rows, and onClick uses it to open the full image.
 */
package com.talvolor.android.ui.chat.ctrl;

import android.content.Intent;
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
import com.talvolor.android.api.ChatAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.ui.chat.MsgActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torvenex.developtools.utils.TextUtils;

import core.image.TakePic;
import core.utils.BackgroundUtils;

import renravik.cacheutils.CacheDir;
import renravik.networkutils.CoreCallBack;
import renravik.viewtools.ViewUtils;
import renravik.viewtools.utils.ImageUtils;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

@NBSInstrumented
public class ImageMessageCtrl extends MessageCtrl implements View.OnClickListener{
    private MsgActivity activity;
    /**
     * Length in pixels of the longer side of every image box; the shorter side is scaled to keep
     * the picture's aspect ratio.
     */
    private int d130;
    private TakePic tp;
    private LinearLayout moreLl;
    public ImageMessageCtrl(MsgActivity act, LinearLayout moreLl) {
        super(act);
        activity = act;
        // getDimension returns a float pixel size, and the cast truncates it toward zero.
        d130 = (int)act.getResources().getDimension(R.dimen.d130);
        tp = new TakePic(act);
        // The lookups search the activity's current content, so the activity must have its layout
        // set before this controller is created.
        act.findViewById(R.id.galleryIv).setOnClickListener(getOnClickListener());
        act.findViewById(R.id.cameraIv).setOnClickListener(getOnClickListener());
        this.moreLl = moreLl;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.imageRl:
                // The tag is the message image url, stored on imageRl in setViewHandler.
                ActLauncher.msgImageShowAct(act, (String)v.getTag());
                break;
            case R.id.galleryIv:
                clickGallery();
                break;
            case R.id.cameraIv:
                clickTakePic();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void clickTakePic() {
        tp.clickTakePic();
    }

    public void clickGallery() {
        tp.clickGallery();
    }

    /**
     * requestCode and data come from the camera or gallery result and are used to resolve a file
     * path. A blank path does nothing. Otherwise the more panel is hidden and loading is shown.
     * The callback then adds the returned message through sendMsg on success or toasts the server
     * description on failure, and it hides loading in both cases.
     */
    public void sendPic(int requestCode, Intent data) {

        String imageUrl = ImageUtils.getPicPathFormIntent(act, data,
                requestCode);
        LogUtil.i("===========picUrl:" + imageUrl);
        if (TextUtils.isNotBlank(imageUrl)) {
            act.viewGone(moreLl);
            act.loadingShow();
            // The thumbnail is built and the request started off the calling thread; imageUrl must
            // be effectively final to be captured here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new ChatAPI(activity).sendImageMsg(act.getChatId(), ImageUtils.getDegreeZeroThumbnail(act, imageUrl), new ModelCallBack<ChatMesssage>() {
                        @Override
                        public void callBack(int code, String desc, ChatMesssage t) {
                            if (code == 0) {
                                sendMsg(t);
                            } else {
                                act.toast(desc);
                            }
                            act.loadingHidden();
                        }
                    });
                }
            }) .start();

        }

    }

    @Override
    public void setViewHandler(int position, ChatMesssage cm, ViewHandler vh) {
        // Known sizes are scaled before the image loads so the row keeps its final height. For
        // example, if d130 were 260: 400x200 gives a ratio of 2, so h = 260*200/400 = 130 and w =
        // 260. A 200x400 picture instead gets w = 130 and h = 260. A square picture takes the else
        // branch and becomes 260x260. Integer division truncates.
        if (cm.getImgW() > 0 && cm.getImgH() > 0) {
            int w = cm.getImgW();
            int h = cm.getImgH();
            if ((float)w/h > 1) {
                h = d130*h/w;
                w = d130;
            } else {
                w = d130*w/h;
                h = d130;
            }
            ViewUtils.setWH(vh.imageRl, w, h);
        }
        BackgroundUtils.set(vh.avatarIv, cm.getMsguser().getImgUrl());
        setTimeTv(vh, position, cm);
        // The resolved path is written back into the message, so later binds and the tag below use
        // the path from getImageDegreeZero under the image cache directory.
        if (TextUtils.isNotBlank(cm.getMsgImgurl())) {
            cm.setMsgImgurl(ImageUtils.getImageDegreeZero(act, cm.getMsgImgurl(), CacheDir.getImageDir().getAbsolutePath()));
        }
        // Set before loadImage starts, so the callback can tell whether this row has since been
        // rebound to another message.
        vh.imageRl.setTag(cm.getMsgImgurl());
        loadImage(vh, cm);
        vh.imageRl.setOnClickListener(getOnClickListener());
    }
    private View.OnClickListener getOnClickListener() {
        return this;
    }

    /**
     * The base method does nothing. This override sends the image at the path from
     * getImageDegreeZero and reports to the caller's callback.
     */
    @Override
    protected void send(ChatMesssage cm, CoreCallBack<String> callback) {
        super.send(cm, callback);
        new ChatAPI(activity).sendImageMsg(act.getChatId(), ImageUtils.getImageDegreeZero(act, cm.getMsgImgurl(), CacheDir.getImageDir().getAbsolutePath()), callback);
    }

    /**
     * The load is asynchronous and the row view may be recycled before it finishes. onSuccess
     * therefore draws only when the box's tag still equals the url captured here. Errors and
     * cancellations change nothing on the row.
     */
    private void loadImage(final ViewHandler vh, final ChatMesssage cm) {

        final String url = cm.getMsgImgurl();
        x.image().loadDrawable(url, null, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                if (url == null || !url.equals(vh.imageRl.getTag())) {
                    return;
                }
                // When the message had no size, the size is read from the decoded bitmap and
                // stored in the message. The next bind can then size the box before loading; the
                // cast assumes the loader returns a BitmapDrawable.
                if (cm.getImgW() <= 0 || cm.getImgH() <= 0) {
                    Bitmap bm = ((BitmapDrawable)result).getBitmap();
                    int w = bm.getWidth();
                    int h = bm.getHeight();
                    cm.setImgW(w);
                    cm.setImgH(h);
                    if ((float) w / h > 1) {
                        h = d130 * h / w;
                        w = d130;
                    } else {
                        w = d130 * w / h;
                        h = d130;
                    }
                    ViewUtils.setWH(vh.imageRl, w, h);
                }
                vh.imageIv.setImageDrawable(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public ViewHandler getViewHandler(ChatMesssage cm, View convertView) {
        ViewHandler vh = new ViewHandler();
        // Only the layout for the user's own messages has the progress and resend views; for
        // others these holder fields stay null.
        if (isMe(cm)) {
            vh.resendIv = (ImageView)convertView.findViewById(R.id.resendIv);
            vh.pb = (ProgressBar)convertView.findViewById(R.id.pb);
        }
        vh.imageRl = (RelativeLayout)convertView.findViewById(R.id.imageRl);
        vh.imageIv = (ImageView)convertView.findViewById(R.id.imageIv);
        vh.avatarIv = (ImageView)convertView.findViewById(R.id.avatarIv);
        vh.timeTv = (TextView)convertView.findViewById(R.id.timeTv);
        return vh;
    }

    @Override
    public int getLayout(ChatMesssage cm) {
        // The user's own images use the right-side row and everyone else's use the left-side row,
        // so the same controller yields two layouts that getView keeps apart.
        return isMe(cm) ? R.layout.row_msg_right_img : R.layout.row_msg_left_img;
    }
}

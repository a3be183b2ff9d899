/*
 * Shows the current user's card image scaled to fit the screen, with a "more" menu to edit the
 * card, save a screenshot or share the card link. onCreate waits for the first global layout of
 * totalRl to measure the free box, then loads the image. onResume reads the URL from the cached
 * user again and reloads it. The loaded bitmap is sized by dealBitmap against totalW and totalH.
 * The menu and share panels are built on first use, and the back key closes whichever one is open.
 */
package com.talvolor.android.ui.card;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvolor.android.CoreApplication;
import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.qq.QQ;
import com.bravonix.core.utils.ImageUtils;
import com.bravonix.core.utils.ViewUtils;
import com.bravonix.core.wechat.Wechat;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.cache.CacheDir;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.ui.view.MenuView;
import com.talvolor.android.ui.view.ShareView;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CardActivity extends BaseActivity {

    @ViewInject(R.id.cardRl)
    private RelativeLayout cardRl;
    @ViewInject(R.id.cardIv)
    private ImageView cardIv;
    @ViewInject(R.id.totalRl)
    private RelativeLayout totalRl;

    /**
     * Read again from the cached user in onCreate and in every onResume; used both to load the
     * image and as the link that is shared or copied.
     */
    private String cardUrl;

    /**
     * Free width for the card: totalRl's width minus a d27 margin on each side. Set in the first
     * layout callback.
     */
    private int totalW;
    /**
     * Free height: totalRl's height minus a d24 margin at the top and bottom.
     */
    private int totalH;

    private ShareView shareView;

    private MenuView mv;

    private int d3;
    private int d6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_card);

        setText(titleTv, "我的名片");

        viewVisible(titleRightTv);
        setText(titleRightTv, "更多");

        Dentist me = Cache.getMe();
        cardUrl = me.getCardUrl();
        logI("==========cardUrl:" + cardUrl);

        d3 = getDp(R.dimen.d3);
        d6 = getDp(R.dimen.d6);
        // Left and top padding are 1px, while right and bottom are larger by d3 and d6.
        cardRl.setPadding(1, 1, d3 + 1, d6 + 1);

        totalRl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Sizes are read here, not in onCreate, because the view has no measured size
                // until layout.
                totalW = totalRl.getWidth() - getDp(R.dimen.d27) * 2;
                totalH = totalRl.getHeight() - getDp(R.dimen.d24) * 2;

                loadCard();

                // Removing the listener after the first pass means the box is measured and the
                // image loaded only once; otherwise every relayout would reload it.
                totalRl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }


    /**
     * Returns pixels, not dp: getDimension gives a float pixel size, and the cast cuts off the
     * fraction.
     */
    private int getDp(int id) {
        return (int) getResources().getDimension(id);
    }

    protected void loadCard() {
        x.image().loadDrawable(cardUrl, null, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                try {
                    // If the drawable is not a BitmapDrawable, the cast throws and the catch
                    // closes the activity, as it also does for any error from dealBitmap. Load
                    // errors and cancellations are ignored, so the image view stays as it was.
                    Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
                    dealBitmap(bitmap);
                } catch (Exception e) {
                    finish();
                }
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

    protected void dealBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Fits the bitmap inside the box while keeping its aspect ratio. Example: a 600x400 bitmap
        // (ratio 1.5) in a 300x400 box (0.75) is wider, so h = 300*400/600 = 200 and w = 300.
        // Multiplying before dividing keeps the integer result close.
        if ((float) w / h > (float) totalW / totalH) {// 较宽
            h = totalW * h / w;
            w = totalW;
        } else {
            w = totalH * w / h;
            h = totalH;
        }
        ViewUtils.setWH(cardIv, w, h);
        cardIv.setImageBitmap(bitmap);
    }

    @Event(R.id.titleRightTv)
    private void clickMore(View view) {
        // The menu is built once and reused. Positions 0 to 2 follow the order of the items array,
        // and any choice hides the menu afterwards.
        if (mv == null) {
            mv = new MenuView(getActivity());
            mv.setTitle("更多");
            mv.setItems(new String[]{"修改", "保存图片", "分享"});
            mv.setItemClickListener(new MenuView.MenuItemClickListener() {
                @Override
                public void onClick(int position, View view) {
                    switch (position) {
                        case 0:
                            ActLauncher.editCardAct(getActivity());
                            break;
                        case 1:
                            savePic();
                            break;
                        case 2:
                            share();
                            break;
                    }
                    mv.hidden();
                }
            });
        }
        mv.show();
    }

    protected void share() {
        if (shareView == null) {
            shareView = new ShareView(getActivity(), new ShareView.OnShareItemClickListener() {
                @Override
                public void onWechatClick() {
                    // Same call as the moments share except for the title and the last flag.
                    new Wechat().shareWeb(cardUrl, "我的名片",
                            "这是我的约克名片，保存图片扫描关注吆~", R.drawable.icon_share_logo, false, null);
                }

                @Override
                public void onQQClick() {
                    new QQ(getActivity(), CoreApplication.getApplication()).share("我的名片",
                            "这是我的约克名片，保存图片扫描关注吆~", cardUrl, R.drawable.icon_share_logo);
                }

                @Override
                public void onMomentClick() {
                    new Wechat().shareWeb(cardUrl, "这是我的约克名片，保存图片扫描关注吆~",
                            "这是我的约克名片，保存图片扫描关注吆~", R.drawable.icon_share_logo, true, null);
                }

                @Override
                public void onCopyClick() {
                    // Only the URL text is copied, not the image.
                    shareView.copy(cardUrl);
                    toast("已经复制链接，请到处张贴");
                }
            });
        }
        shareView.show();
    }

    protected void savePic() {
        // Hides the menu layer so the capture does not show it. The whole window is captured
        // through the decor view's drawing cache, not just the card bitmap.
        mv.menuRlGone();

        View decorView = this.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bitmap = decorView.getDrawingCache();// 获取屏幕

        // 图片的存储路径
        String dir = CacheDir.getCameraDir().getAbsolutePath();
        // The millisecond timestamp keeps repeated saves from sharing a name.
        String name = "screen_" + System.currentTimeMillis() + ".jpg";

        try {
            ImageUtils.saveBitmapFile(dir, name, bitmap);
            toast("保存成功，保存路径:" + dir + "/" + name);
        } catch (Exception e) {
            e.printStackTrace();
            toast("保存失败");
        }

        // Runs whether the save succeeded or failed, so the menu layer always comes back.
        mv.menuRlVisible();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the open menu first, then the share panel, and consumes the key. Only when
        // neither is open does the default handling run.
        if (isKeyCodeBack(keyCode)) {
            if (mv != null && mv.isShow()) {
                mv.hidden();
                return true;
            }
            if (shareView != null && shareView.isShow()) {
                shareView.hidden();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reading the user again on each resume lets a card URL changed on another screen show up
        // on return.
        Dentist me = Cache.getMe();
        cardUrl = me.getCardUrl();
        loadCard();
    }
}

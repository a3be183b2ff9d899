/*
 * Handles share-view clicks for one page: WeChat chat, WeChat Moments, QQ, or copying the link.
 * The WeChat paths pick the shareWeb overload without a thumbnail URL when thumbUrl is empty, and
 * the overload with it otherwise. QQ always receives thumbUrl as given. Copying goes through the
 * static ShareUtils.shareView and then shows a long toast.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.torvenex.developtools.tools.TextTools;

import renravik.sharetools.R;
import renravik.sharetools.ShareInit;
import renravik.sharetools.ShareUtils;
import renravik.sharetools.ShareView;
import renravik.sharetools.qq.QQ;
import renravik.sharetools.wechat.Wechat;

public final class ShareItemListener implements ShareView.OnShareItemClickListener {

    final Activity activity;
    final String url;
    final String title;
    final String content;
    final String thumbUrl;

    public ShareItemListener(String thumbUrl, Activity activity, String url, String title, String content) {
        this.thumbUrl = thumbUrl;
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.content = content;
    }

    @Override
    public void onWechatClick() {
        if (TextTools.isEmpty(thumbUrl)) { //没有缩略图url时使用默认logo
            new Wechat().shareWeb(activity, url, title, content, R.mipmap.icon_share_logo, false, null);
        } else { //使用提供的缩略图url
            new Wechat().shareWeb(activity, url, title, content, thumbUrl, R.mipmap.icon_share_logo, false, null);
        }
    }

    @Override
    public void onQQClick() {
        // Unlike the WeChat paths, QQ gets thumbUrl even when it is empty.
        new QQ(activity, ShareInit.getQQAppId()).share(title, content, url, thumbUrl);
    }

    @Override
    public void onMomentClick() {
        if (TextTools.isEmpty(thumbUrl)) { //没有缩略图url时使用默认logo
            // Same choice as onWechatClick; only the final boolean flag differs.
            new Wechat().shareWeb(activity, url, title, content, R.mipmap.icon_share_logo, true, null);
        } else { //使用提供的缩略图url
            new Wechat().shareWeb(activity, url, title, content, thumbUrl, R.mipmap.icon_share_logo, true, null);
        }
    }

    @Override
    public void onCopyClick() {
        // Relies on ShareUtils.shareView having been set before this click.
        ShareUtils.shareView.copy(activity, url);
        Toast.makeText(activity, "已经复制链接，请到处张贴", Toast.LENGTH_LONG).show();
    }
}

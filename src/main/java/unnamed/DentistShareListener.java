/*
 * Handles share-dialog clicks with fixed page data. The two WeChat options call Wechat.shareWeb
 * with the stored thumbnail URL and the default logo resource, and differ only in the boolean
 * flag. The dentist option makes no WeChat call and hands control to the supplied
 * dentistPageListener.
 */
package unnamed;

import android.app.Activity;

import renravik.sharetools.R;
import renravik.sharetools.ShareTwoPlatform;
import renravik.sharetools.ShareUtils;
import renravik.sharetools.wechat.Wechat;

public final class DentistShareListener implements ShareTwoPlatform.OnShareItemClickListener {

    final Activity activity;
    final String url;
    final String title;
    final String description;
    final String thumbUrl;
    final ShareUtils.dentistPageListener dentistListener;

    public DentistShareListener(Activity activity, String url, String title, String description, String thumbUrl, ShareUtils.dentistPageListener dentistListener) {
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.description = description;
        this.thumbUrl = thumbUrl;
        this.dentistListener = dentistListener;
    }

    @Override
    public void onWechatClick() {
        // Passes false for the flag, where onMomentClick passes true; all other arguments are the
        // same.
        new Wechat().shareWeb(activity, url, title, description, thumbUrl, R.mipmap.icon_share_logo, false, null);
    }

    @Override
    public void onMomentClick() {
        new Wechat().shareWeb(activity, url, title, description, thumbUrl, R.mipmap.icon_share_logo, true, null);
    }

    @Override
    public void onDentistClick() {
        // Delegates entirely to the listener; none of the stored page data is used here.
        dentistListener.shareDentistPage();
    }
}

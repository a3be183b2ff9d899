/*
 * Handles web-view share clicks for a fixed page. The two WeChat options call Wechat.shareWeb with
 * the thumbnail URL and default logo, and differ only in the boolean flag. The QQ option builds a
 * QQ client with the app id from ShareInit and shares title, description, url and thumbnail. The
 * patient option only calls the supplied patientListener.
 */
package unnamed;

import android.app.Activity;

import renravik.sharetools.R;
import renravik.sharetools.ShareInit;
import renravik.sharetools.ShareUtils;
import renravik.sharetools.ShareWebView;
import renravik.sharetools.qq.QQ;
import renravik.sharetools.wechat.Wechat;

public final class PatientShareListener2 implements ShareWebView.OnShareItemClickListener {

    final String thumbUrl;
    final Activity activity;
    final String url;
    final String title;
    final String description;
    final ShareUtils.patientListener patientListener;

    public PatientShareListener2(Activity activity, String url, String title, String description, String thumbUrl, ShareUtils.patientListener patientListener) {
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.description = description;
        this.thumbUrl = thumbUrl;
        this.patientListener = patientListener;
    }

    @Override
    public void onWechatClick() {
        new Wechat().shareWeb(activity, url, title, description, thumbUrl, R.mipmap.icon_share_logo, false, null);
    }

    @Override
    public void onMomentClick() {
        new Wechat().shareWeb(activity, url, title, description, thumbUrl, R.mipmap.icon_share_logo, true, null);
    }

    @Override
    public void onQQClick() {
        // A new QQ instance is created for each click, using the app id read from ShareInit at
        // that moment.
        new QQ(activity, ShareInit.getQQAppId()).share(title, description, url, thumbUrl);
    }


    @Override
    public void onPatientClick() {
        // Delegates to the listener without using the stored page data.
        patientListener.shareToPatient();
    }

}

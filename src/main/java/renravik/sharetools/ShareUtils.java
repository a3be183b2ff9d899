/*
 * Static factory that builds each kind of share panel with its matching listener class and keeps
 * the latest panel of each kind in a static field. sharePlat pairs ShareView with
 * ShareItemListener, webShare pairs ShareTwoPlatform with DentistShareListener, and
 * shareIncludePaitnet pairs ShareWebView with PatientShareListener2. Every call creates a new
 * panel and overwrites the stored one.
 */
package renravik.sharetools;

import android.app.Activity;

import unnamed.DentistShareListener;
import unnamed.PatientShareListener2;
import unnamed.ShareItemListener;

public class ShareUtils {

    /**
     * Public, so other code can read the panel from the latest sharePlat call; each call replaces
     * it.
     */
    public static ShareView shareView;
    private static ShareTwoPlatform sharePlatform;
    private static ShareWebView shareWebView;

    public static ShareView sharePlat(Activity activity, String title, String summary, String url) {
        // Passes a null image URL on to the five-argument overload.
        return sharePlat(activity, title, summary, url, null);
    }

    public static ShareView sharePlat(Activity activity, String title, String summary, String url, String imgurl) {
        shareView = new ShareView(activity, new ShareItemListener(imgurl, activity, title, summary, url));
        return shareView;
    }

    public static ShareTwoPlatform webShare(Activity activity, String title, String summary, String url, String imageUrl, final dentistPageListener listener) {
        sharePlatform = new ShareTwoPlatform(activity, new DentistShareListener(activity, title, summary, url, imageUrl, listener));
        return sharePlatform;
    }

    public static ShareWebView shareIncludePaitnet(Activity activity, String title, String summary, String url, String imageUrl, final patientListener dentistPageListener) {
        shareWebView = new ShareWebView(activity, new PatientShareListener2(activity, imageUrl, title, summary, url, dentistPageListener));
        return shareWebView;
    }

    public interface patientListener {
        void shareToPatient();
    }

    public interface dentistPageListener {
        void shareDentistPage();
    }


}

/*
 * Share-menu callback that sends a web page to a chosen patient. It packs the description,
 * picture, title and URL captured at construction into a fastjson object and hands its JSON text
 * to JumpUtils.selectSharePatient with the outer client's activity.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.web.FindWebActivity;

import renravik.sharetools.ShareUtils;

import java.util.Date;

public class PatientShareListener implements ShareUtils.patientListener {

    final FindWebActivity.LocalUrlClient outer;
    final String desc;
    final String picUrl;
    final String title;
    final String url;

    public PatientShareListener(FindWebActivity.LocalUrlClient outer, String desc, String picUrl, String title, String url) {
        this.outer = outer;
        this.desc = desc;
        this.picUrl = picUrl;
        this.title = title;
        this.url = url;
    }

    @Override
    public void shareToPatient() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("desc", desc);
        jsonObject.put("picurl", picUrl);
        // pubTime is stamped when the share is tapped, not at construction, in yyyy-MM-dd HH:mm:ss
        // form.
        jsonObject.put("pubTime", DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis())));
        // showCoverPic is always sent as 0.
        jsonObject.put("showCoverPic", 0);
        jsonObject.put("title", title);
        jsonObject.put("url", url);
        JumpUtils.selectSharePatient(outer.webActivity, jsonObject.toJSONString());
    }
}

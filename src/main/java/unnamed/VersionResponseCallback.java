/*
 * Handles the answer to the upgrade check for VersionUpdate. The body is parsed as JSON, and its
 * currVersion is compared part by part with the installed version name. When the remote version is
 * newer, the new-version flag is saved and owner.versionDialog gets the notes, the force flag and
 * the download URL. Every other outcome goes to owner.noHasVersion with the isShow flag given at
 * construction: an unparseable body, a missing, equal or older version, or a request error. Each
 * response leads to exactly one of the two owner calls.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.MyPreference;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.utils.VersionUpdate;
import com.torvenex.developtools.tools.TextTools;
import com.torvenex.developtools.tools.VersionUtils;

/**
 * Reads get_upgrade_info.json (currVersion, isforce, updateInfo, downloadUrl): a version newer
 * than the installed one opens the upgrade dialog, anything else counts as no new version.
 */
public final class VersionResponseCallback implements NetRequest.RequestObjListener {
    final VersionUpdate owner;
    final Activity activity;
    /**
     * Only passed through to noHasVersion; nothing here reads it otherwise.
     */
    final boolean isShow;

    public VersionResponseCallback(VersionUpdate owner, Activity activity, boolean isShow) {
        this.owner = owner;
        this.activity = activity;
        this.isShow = isShow;
    }

    @Override
    public void successObjListener(BaseResponse<?> baseResponse, String url) {
        JSONObject jo = null;
        try {
            // A body that fails to parse leaves jo null, so it falls into the no-new-version
            // branch instead of throwing.
            jo = JSON.parseObject(baseResponse.returndata);
        } catch (Exception e) {
        }
        if (jo != null && needUpdate(jo.getString("currVersion"))) {
            MyPreference.saveHasNewVersion(activity, true);
            // Any nonzero isforce makes the update forced; fastjson's getIntValue reads a missing
            // key as 0, so the update is then optional.
            owner.versionDialog(activity, jo.getString("currVersion"), jo.getString("updateInfo"),
                    jo.getIntValue("isforce") != 0, jo.getString("downloadUrl"));
        } else {
            owner.noHasVersion(activity, isShow);
        }
    }

    @Override
    public void errorObjListener(BaseResponse<?> baseResponse, String url, String msg) {
        owner.noHasVersion(activity, isShow);
    }

    /**
     * Compares dotted versions part by part as numbers, e.g. "1.2" is newer than "1.1.1".
     */
    private boolean needUpdate(String newVersion) {
        String oldVersion = VersionUtils.getVersionName(activity);
        // An empty remote version, or one with exactly the installed text, never counts as newer.
        if (TextTools.isEmpty(newVersion) || newVersion.equals(oldVersion)) {
            return false;
        }
        // When no installed version name is known, any non-empty remote version wins.
        if (TextTools.isEmpty(oldVersion)) {
            return true;
        }
        String[] vsNew = newVersion.split("\\.");
        String[] vsOld = oldVersion.split("\\.");
        // Missing trailing parts count as 0, so "1.2" against "1.2.0" ends the loop and returns
        // false. For "1.2" against "1.1.1": at part 0 both are 1; at part 1, 2 beats 1, so it
        // returns true.
        for (int i = 0; i < Math.max(vsNew.length, vsOld.length); i++) {
            int newNum = i < vsNew.length ? parse(vsNew[i]) : 0;
            int oldNum = i < vsOld.length ? parse(vsOld[i]) : 0;
            if (oldNum != newNum) {
                return oldNum < newNum;
            }
        }
        return false;
    }

    /**
     * A part that is not a plain integer counts as 0; for example the part "2-beta" compares like
     * "0".
     */
    private int parse(String part) {
        try {
            return Integer.parseInt(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

/*
 * Handles the server's upgrade-info reply: it parses the JSON and compares its currVersion with
 * the installed version name through VersionUtils.needUpdate. When the server version is newer, it
 * fills the Upgrade's DialogView with a title, the version, the updateInfo text and two buttons,
 * and routes clicks to an UpgradeClickListener. When no update is needed, the reply code is
 * nonzero or parsing throws, the same toast is shown only if isToast is set, so background checks
 * stay silent.
 */
package com.bravonix.core.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.Upgrade;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.ui.view.DialogView;

import org.xutils.common.util.LogUtil;

class UpgradeCallBack extends ModelCallBack<String> {

    private final Upgrade upgrade;
    private final boolean isToast;

    UpgradeCallBack(Upgrade upgrade, boolean isToast) {
        this.upgrade = upgrade;
        this.isToast = isToast;
    }

    @Override
    public void callBack(int code, String desc, String t) {
        try {
            if (code == 0) {
                JSONObject jo = JSON.parseObject(t);
                String version = jo.getString("currVersion");
                boolean needUpdate = VersionUtils.needUpdate(version);
                if (needUpdate) {
                    // Any nonzero isforce marks a forced upgrade: the second button then finishes
                    // every activity instead of dismissing, and the shadow click listener is
                    // cleared.
                    boolean mustUp = jo.getIntValue("isforce") != 0;

                    DialogView dv = upgrade.getDv();
                    dv.setTitle("升级提示");
                    dv.setContent("发现新版本" + version + "\n" + jo.getString
                            ("updateInfo"));
                    dv.setBts(new String[]{"升级", mustUp ? "退出" :
                            "忽略"});
                    dv.setButtonClickListener(new UpgradeClickListener(this, mustUp, dv, jo, upgrade));
                    if (mustUp) {
                        dv.setShadowClickListener(null);
                    }
                    dv.show();
                } else {
                    if (isToast) {
                        TextUtils.toast(getContext(), "已经是最新版本了~");
                    }
                }
            } else {
                if (isToast) {
                    TextUtils.toast(getContext(), "已经是最新版本了~");
                }
            }
        } catch (Exception e) {
            LogUtil.w(e);
            if (isToast) {
                TextUtils.toast(getContext(), "已经是最新版本了~");
            }
        }
    }


}

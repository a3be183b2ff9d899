/*
 * Reacts to the two upgrade-dialog buttons built by UpgradeCallBack, using the reply JSON, the
 * forced flag and the Upgrade's activity captured at construction. Position 0 opens downloadUrl
 * with a VIEW intent. Position 1 either finishes every activity through ActivityManager when the
 * upgrade is forced, or just hides the dialog.
 */
package com.bravonix.core.utils;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.bravonix.core.manager.ActivityManager;
import com.talvolor.android.Upgrade;
import com.talvolor.android.ui.view.DialogView;

class UpgradeClickListener implements DialogView.DialogButtonClickListener {
    final UpgradeCallBack callBack;
    private final boolean mustUp;
    private final DialogView dialog;
    private final JSONObject json;
    private final Upgrade upgrade;

    UpgradeClickListener(UpgradeCallBack callBack, boolean mustUp, DialogView dialog, JSONObject json, Upgrade upgrade) {
        this.callBack = callBack;
        this.mustUp = mustUp;
        this.dialog = dialog;
        this.json = json;
        this.upgrade = upgrade;
    }

    @Override
    public void onClick(int position, View view) {
        switch (position) {
            case 0:
                clickOk();
                break;
            case 1:
                clickCancle();
                break;
        }
    }

    private void clickCancle() {
        if (mustUp) {
            ActivityManager aam = ActivityManager.getInstance();
            aam.finishAllActivity();
        } else {
            dialog.hidden();
        }
    }

    /**
     * On a forced upgrade the dialog is left showing after the download page opens, so the user
     * comes back to it.
     */
    private void clickOk() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(json.getString("downloadUrl"));
        intent.setData(content_url);
        upgrade.getActivity().startActivity(intent);
        if (!mustUp) {
            dialog.hidden();
        }
    }
}

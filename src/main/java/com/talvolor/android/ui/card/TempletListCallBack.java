/*
 * Receives the card style list from a list request and hands it to the owning activity: a zero
 * code with a non-empty list replaces the activity's templets, and any other result shows a toast.
 */
package com.talvolor.android.ui.card;

import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.model.CardTemplet;
import com.torvenex.developtools.utils.CollectionUtils;

import java.util.List;

class TempletListCallBack extends ModelListCallBack<CardTemplet> {
    final CardTempletActivity activity;

    TempletListCallBack(CardTempletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callBack(int code, String desc, List<CardTemplet> ts) {
        if (code == 0 && CollectionUtils.isNotBlank(ts)) {
            activity.templets = ts;
        } else {
            activity.toast("未获取到名片风格");
        }
        // This runs on both branches, so on failure the adapter redraws whatever list the activity
        // already held.
        activity.adapter.notifyDataSetChanged();
    }
}

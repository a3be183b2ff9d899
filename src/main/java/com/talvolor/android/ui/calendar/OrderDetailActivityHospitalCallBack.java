/*
 * Hospital-list callback for the order-detail screen. When code is 0 and the list is not empty, it
 * takes the first hospital with isDefault equal to 1, stores it on the activity and draws it
 * through initHospital. In every other case the current hospital is left unchanged.
 */
package com.talvolor.android.ui.calendar;

import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.model.Hospital;
import com.torvenex.developtools.utils.CollectionUtils;

import java.util.List;

class OrderDetailActivityHospitalCallBack extends ModelListCallBack<Hospital> {

    final OrderDetailActivity activity;

    OrderDetailActivityHospitalCallBack(OrderDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void callBack(int code, String desc, List<Hospital> ts) {
        if (code == 0 && CollectionUtils.isNotBlank(ts)) {
            for (int i = 0; i < ts.size(); i++) {
                Hospital h = ts.get(i);
                if (h.getIsDefault() == 1) {
                    activity.hospital = h;
                    activity.initHospital();
                    return;
                }
            }
        }
    }
}

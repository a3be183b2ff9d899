/*
 * Item-click handler for the city list. It returns the tapped city's areaName and id under
 * cityName and cityId with RESULT_OK, then finishes the screen.
 */
package com.talvolor.android.ui.calendar.appoint;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class CityActivityItemClickListener implements AdapterView.OnItemClickListener {

    final CityActivity activity;

    CityActivityItemClickListener(CityActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, index, this);
        Intent data = new Intent();
        // getCity is looked up once for each extra with the same index. Nothing here catches a
        // failing lookup, so an exception leaves the click handler before the trace exit call.
        data.putExtra("cityName", activity.mAdapter.getCity(index).areaName);
        data.putExtra("cityId", activity.mAdapter.getCity(index).id);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
        NBSEventTraceEngine.onItemClickExit();
    }

}

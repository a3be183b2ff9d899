/*
 * Keeps the list of appointment lengths, and the default one, in preferences. On start the saved
 * list is read, and the default is put first if it is missing from it. Adding a length, choosing a
 * default and deleting each change the list or the default. Every path that does not return early
 * then saves the list and refreshes the adapter.
 */
package com.talvolor.android.ui.calendar.appoint;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.ui.chat.bean.date.TimeLong;
import com.talvolor.android.utils.MyPreference;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.ArrayList;
import java.util.List;

import unnamed.SessionStore;
import unnamed.TimeLongAdapter;

/**
 * 自定义时段: appointment lengths kept on the device, one of them the default.
 */
public class DiyTimeLongActivity extends ActionActivity implements View.OnClickListener {
    private TimeLongAdapter mAdapter;
    private List<TimeLong> timeLongs;
    /**
     * The current default; it cannot be deleted, and it is passed to the adapter along with the
     * list.
     */
    private TimeLong selected;
    private EditText timeEdit;

    @Override
    protected void initViews() {
        setContentView(R.layout.diy_time_long);
        timeEdit = (EditText) findView(R.id.timeEt);
    }

    @Override
    protected void initEvents() {
        String list = MyPreference.getTimeLong(this);
        timeLongs = TextTools.isEmpty(list) ? null : JSON.parseArray(list, TimeLong.class);
        if (timeLongs == null)
            timeLongs = new ArrayList<>();
        selected = JSON.parseObject(MyPreference.getDefaultTime(this), TimeLong.class);
        // contains uses TimeLong's equals, so the default is not added again when an equal entry
        // is already in the list.
        if (!timeLongs.contains(selected))
            timeLongs.add(0, selected);
        ListView listView = (ListView) findView(R.id.listView);
        mAdapter = new TimeLongAdapter(this, this);
        listView.setAdapter(mAdapter);
        mAdapter.setData(timeLongs, selected);
        ViewUtils.setListenser(this, findView(R.id.addTv));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addTv:
                double time;
                try {
                    // Blank or non-numeric input lands in the catch; zero and negative values are
                    // refused next.
                    time = Double.parseDouble(timeEdit.getText().toString().trim());
                } catch (NumberFormatException e) {
                    showToast("请输入时长");
                    return;
                }
                if (time <= 0) {
                    showToast("请输入时长");
                    return;
                }
                TimeLong timeLong = new TimeLong(time, 0, SessionStore.getId(this));
                // A length already in the list is not added twice, but the field is still cleared.
                if (!timeLongs.contains(timeLong))
                    timeLongs.add(timeLong);
                TextTools.setText(timeEdit, "");
                break;
            case R.id.chooseIv:
            case R.id.morenTv:
                selected = (TimeLong) v.getTag();
                MyPreference.setDefaultTime(this, selected);
                // The OK result reaches the opener once this screen closes; the screen itself
                // stays open here.
                setResult(Activity.RESULT_OK);
                break;
            case R.id.deleteIv:
                TimeLong deleted = (TimeLong) v.getTag();
                if (deleted.equals(selected)) {
                    showToast("默认时长不能删除");
                    return;
                }
                timeLongs.remove(deleted);
                break;
        }
        // Reached by every view id that did not return above, so even an unknown id rewrites the
        // stored list.
        MyPreference.setTimeLong(this, timeLongs);
        mAdapter.setData(timeLongs, selected);
    }
}

/*
 * Lets the dentist tick majors from a list passed in by the caller. initEvents parses that list,
 * marks the majors whose ids appear in majorId and counts them in checkedCount.
 * MajorsItemClickListener reaches the list, the adapter and the count through the static
 * accessors. The save button returns the whole list, with each major's check flag, as majorsList.
 */
package com.talvolor.android.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.ui.mine.bean.Majors;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.MajorsAdapter;
import unnamed.MajorsItemClickListener;

/**
 * Picks up to three majors; the ones whose id is in "majorId" (comma separated) start checked.
 * Saving returns the whole list as "majorsList".
 */
public class ModifyGoodsActivity extends ActionActivity implements View.OnClickListener {

    private ListView lv;
    private MajorsAdapter adapter;
    private List<Majors> majors;
    /**
     * Number of majors whose isCheck is 1, kept in step through the increase and decrease helpers.
     */
    private int checkedCount;

    /**
     * These static accessors let the item click listener read and change this activity's private
     * state.
     */
    public static List<Majors> getMajors(ModifyGoodsActivity activity) {
        return activity.majors;
    }

    public static MajorsAdapter getAdapter(ModifyGoodsActivity activity) {
        return activity.adapter;
    }

    public static int getCheckedCount(ModifyGoodsActivity activity) {
        return activity.checkedCount;
    }

    public static void increaseCheckedCount(ModifyGoodsActivity activity) {
        activity.checkedCount++;
    }

    public static void decreaseCheckedCount(ModifyGoodsActivity activity) {
        activity.checkedCount--;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.modify_goods);
        lv = (ListView) findView(R.id.lv);
    }

    @Override
    protected void initEvents() {
        setTitle("擅长");
        TextView titleRightTv = (TextView) findView(R.id.tv_title_right);
        ViewUtils.viewVisible(titleRightTv);
        TextTools.setText(titleRightTv, "保存");
        ViewUtils.setListenser(this, titleRightTv);

        String majorsList = getIntent().getStringExtra("majorsList");
        majors = TextTools.isEmpty(majorsList) ? new ArrayList<Majors>() : JSON.parseArray(majorsList, Majors.class);
        String majorId = getIntent().getStringExtra("majorId");
        // majorId "3,7" gives ["3","7"]. Ids are compared as exact strings, so "3, 7" would not
        // match a major with id 7.
        List<String> ids = TextTools.isEmpty(majorId) ? new ArrayList<String>() : Arrays.asList(majorId.split(","));
        checkedCount = 0;
        for (Majors major : majors) {
            // isCheck is set to 1 or 0, so adding it up counts the checked majors.
            major.setIsCheck(ids.contains(major.getId()) ? 1 : 0);
            checkedCount += major.getIsCheck();
        }

        adapter = new MajorsAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new MajorsItemClickListener(this));
        adapter.setMajors(majors);
    }

    @Override
    public void onClick(View view) {
        Intent data = new Intent();
        // Every major is returned with its isCheck flag, not only the checked ones.
        data.putExtra("majorsList", majors.toString());
        setResult(RESULT_OK, data);
        finish();
    }
}

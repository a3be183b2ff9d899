/*
 * Gives every screen the same lifecycle hooks. The activity is registered with
 * ActivityManagerUtils on create and passed to finishActivity on destroy, and on every resume
 * DialogUtils gets a chance to show the layer dialog. Subclasses fill initViews and initEvents,
 * and read JSON-string extras with getExtraObject.
 */
package com.talvolor.android.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.utils.DialogUtils;
import com.torvenex.developtools.tools.ActivityManagerUtils;
import com.torvenex.developtools.tools.TextTools;

/**
 * Base of the screens: onCreate runs initViews (which sets the layout) and then initEvents;
 * loadingView is the layout's R.id.loadingView, if it has one.
 */
public class ActionActivity extends AppCompatActivity {

    /**
     * Null when the current layout has no view with that id. It is looked up again on every
     * setContentView call.
     */
    protected View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtils.getInstance().addActivity(this);
        // initViews must run first, so that initEvents can use the layout and the loadingView it
        // set.
        initViews();
        initEvents();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        loadingView = findViewById(R.id.loadingView);
    }

    protected void initViews() {
    }

    protected void initEvents() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        DialogUtils.showLayerDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtils.getInstance().finishActivity(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so a wrong type argument fails with a ClassCastException where
        // the caller uses the result, not here.
        return (T) findViewById(id);
    }

    public void showToast(String text) {
        TextTools.toast(this, text);
    }

    /**
     * Reads an extra that was put as a JSON string (bean.toString()).
     */
    public <T> T getExtraObject(Intent intent, String name, Class<T> clazz) {
        if (intent == null) {
            return null;
        }
        String json = intent.getStringExtra(name);
        // A missing or empty extra returns null, so the parser is never handed an empty string.
        return TextTools.isEmpty(json) ? null : JSON.parseObject(json, clazz);
    }
}

/*
 * A support-library SearchView that keeps its query field at 14 sp and centers the hint while the
 * field is idle. Each constructor runs the same setup, which also registers a focus listener on
 * the query field.
 */
package com.torvenex.developtools.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.torvenex.developtools.R;

/**
 * 搜索框默认居中
 */
public class SearchView extends android.support.v7.widget.SearchView {

    public SearchView(Context context) {
        super(context);
        centerHintText();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerHintText();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        centerHintText();
    }

    private void centerHintText() {
        final EditText text = (EditText) findViewById(R.id.search_src_text);
        // Sets the text size to 14 sp, so the text size follows the screen density.
        text.setTextSize(14);
        if (null != text) {
            text.setGravity(Gravity.CENTER);//相当于xml文件中使用 android:gravity 这个属性
        }

        // When focus is lost with an empty query, the hint is centered again; while focused, or
        // when text remains, the text sits at the start edge and is only vertically centered.
        this.setOnQueryTextFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && TextUtils.isEmpty(getQuery())) {
                    text.setGravity(Gravity.CENTER);
                } else {
                    text.setGravity(Gravity.CENTER_VERTICAL);

                }
            }
        });
    }
}

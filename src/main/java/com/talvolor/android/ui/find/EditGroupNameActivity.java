/*
 * Text input screen for a group name: the current name arrives as "content" and, on submit, edited
 * text goes back under the same "content" key with an OK result. Empty input shows a toast and
 * keeps the screen open; an unchanged name closes it without setting a result.
 */
package com.talvolor.android.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class EditGroupNameActivity extends BaseActivity {

    public static final int TYPE_NAME = 0;

    public static final int TYPE_INTRODUCATION = 1;

    @ViewInject(R.id.inputEt)
    private EditText inputEt;

    @ViewInject(R.id.submitBt)
    private Button submitBt;

    /**
     * Original name from the intent, used both to prefill the field and to detect an unchanged
     * submission.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_input);
        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        viewVisible(titleRightTv);
        setText(titleRightTv, "保存");
        initName();
    }

    private void initName() {
        setText(inputEt, content);
        setText(titleTv, "修改名称");
        inputEt.setHint("请输入名称");
    }

    @Event(R.id.submitBt)
    private void clickSubmit(View view) {
        setName();
    }

    private void setName() {
        String newName = inputEt.getText().toString();
        if (TextUtils.isEmpty(newName)) {
            toast("名称不能为空");
        } else {
            // Only a differing name is returned, so the caller, which acts only on OK results,
            // keeps its current name otherwise.
            if (!TextUtils.isSame(newName, content)) {
                Intent data = new Intent();
                data.putExtra("content", newName);
                setResultOk(data);
            }
            finish();
        }
    }
}

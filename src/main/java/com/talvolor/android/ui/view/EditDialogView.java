/*
 * A dialog variant whose layout holds a text field: getContent reads what was typed and setHint
 * sets its hint. Hiding the dialog also clears the text and closes the soft keyboard.
 */
package com.talvolor.android.ui.view;

import android.app.Activity;
import android.widget.EditText;

import com.talvolor.android.R;
import com.torvenex.developtools.utils.TextUtils;

import com.talvolor.android.CoreApplication;

/**
 * 弹出对话框中包含输入框的组件
 */
public class EditDialogView extends DialogView
{
    private EditText contentEt;
    
    public EditDialogView(Activity context)
    {
        super(context);
        // Assigned only after the superclass constructor returns, since getLayout supplies the
        // layout that contains this field.
        contentEt = (EditText) findViewById(R.id.dialogContentEt);
    }
    
    public String getContent()
    {
        return contentEt.getText().toString();
    }
    
    public void setHint(String hint)
    {
        contentEt.setHint(hint);
    }

    @Override
    public void hidden()
    {
        super.hidden();
        
        // Guards calls made before the field is assigned.
        if(contentEt!=null)
        {
            contentEt.setText("");
            TextUtils.inputHidden(CoreApplication.getApplication(), contentEt);
        }
    }    

    @Override
    protected int getLayout()
    {
        return R.layout.view_dialog_edit;
    }
}

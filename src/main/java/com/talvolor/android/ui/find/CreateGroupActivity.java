package com.talvolor.android.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.R;
import com.talvolor.android.api.GroupAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Dentist;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 申请创建医生集团
 *
 */
public class CreateGroupActivity extends BaseActivity {

    @ViewInject(R.id.nameTv)
    private TextView nameTv;

    @ViewInject(R.id.contactTv)
    private TextView contactTv;

    @ViewInject(R.id.successIv)
    private ImageView successIv;

    @ViewInject(R.id.sendLl)
    private LinearLayout sendLl;

    private Dentist me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_group);
        me = Cache.getMe();
        setText(titleTv, "申请创建医生集团");
        setText(nameTv, "申请人：" + me.getUsername());
        setText(contactTv, "联系电话：" + (TextUtils.isEmpty(me.getMobile()) ? "" : me.getMobile()));
    }

    @Event(R.id.submitTv)
    private void clickSubmit(View view) {
        // The request sends no fields from this screen; the server is expected to take the
        // applicant from the session.
        new GroupAPI().createGroup(new ModelCallBack<String>() {
            @Override
            public void callBack(int resultCode, String message, String ts) {
                // A result code of 0 means success; the form is swapped for the success image so
                // it cannot be submitted again, while any other code only shows the server
                // message.
                if (resultCode == 0) {
                    viewGone(sendLl);
                    viewVisible(successIv);
                } else {
                    toast(message);
                }
            }
        });
    }
}

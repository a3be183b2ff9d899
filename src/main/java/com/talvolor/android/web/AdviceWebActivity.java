/*
 * Shows an advice page in a WebView with a collapsible list of reminders fetched for that advice,
 * and hands the user's remind choice back to the caller. initViews binds the custom layout and
 * initEvents starts the reminder request. successObjListener then fills remindContainer with one
 * row per reminder, and the arrow shows or hides that container. Tapping the right title text
 * closes the activity and returns the passed-in advice together with the checkbox state.
 */
package com.talvolor.android.web;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.DocadviceRemind;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.List;

public class AdviceWebActivity extends BaseWebActivity{
    /**
     * Its checked state becomes the is_remind result: 1 when checked, 0 otherwise.
     */
    private CheckBox remindCheckBox;

    private LinearLayout remindContainer;

    private ImageView arrowView;

    @Override
    protected void initViews(){
        // The layout carries its own title bar, so the action bar is hidden before the content is
        // set.
        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        setContentView(R.layout.web_advice_activity);
        // These are the base class's fields, so they must point at this layout's views before
        // initEvents uses them.
        webView = findView(R.id.webView);
        titleView = findView(R.id.web_title_content);
        rightImage = findView(R.id.web_image_right);
        rightText = findView(R.id.web_title_right);
        remindContainer = findView(R.id.web_suifangLl);
        arrowView = findView(R.id.arrowIv);
        remindCheckBox = findView(R.id.selectIv);
    }

    @Override
    protected void initEvents(){
        super.initEvents();
        rightText.setOnTouchListener(this);
        ViewUtils.setListenser(this, arrowView, findView(R.id.web_title_back), findView(R.id.web_title_close));

        // Loading stays visible until successObjListener hides it, and the response comes back
        // through this activity as the listener.
        ViewUtils.viewVisible(loadingView);
        NetRequest.getAdviceRelateRemind(this, getIntent().getStringExtra("adviceId"), this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event){
        if(event.getAction() == MotionEvent.ACTION_UP){
            switch(v.getId()){
                case R.id.web_title_right:
                    // The incoming doc_advice extra is returned unchanged alongside is_remind. For
                    // example, a checked box gives is_remind=1, and the activity then closes with
                    // RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("doc_advice", getIntent().getStringExtra("doc_advice"));
                    intent.putExtra("is_remind", remindCheckBox.isChecked()? 1 : 0);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
        // Every touch on a view using this listener is consumed, whatever its action or id.
        return true;
    }

    @Override
    public void successObjListener(BaseResponse t, String flag){
        super.successObjListener(t, flag);
        ViewUtils.viewGone(loadingView);
        if(NetRequest.ADVICE_RELATE_REMIND.equals(flag)){
            // Each reminder gets its own inflated row appended to remindContainer, and the time
            // line joins the send date and send time with two spaces.
            List<DocadviceRemind> list = JSON.parseArray(t.returndata, DocadviceRemind.class);
            for(int i = 0; i < CollectionUtils.size(list); i++){
                View view = getLayoutInflater().inflate(R.layout.web_advice_item, null, false);
                TextView timeTv = (TextView) view.findViewById(R.id.timeTv);
                TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
                DocadviceRemind docadviceRemind = list.get(i);
                TextTools.setText(timeTv, "提醒时间：" + docadviceRemind.getSendDate() + "  " + docadviceRemind.getSendTime());
                TextTools.setText(contentTv, "提醒内容：" + docadviceRemind.getSendContent());
                remindContainer.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        switch(v.getId()){
            case R.id.arrowIv:
                // A hidden container shows the up arrow and a visible one shows the down arrow.
                if(ViewUtils.isVisible(remindContainer)){
                    ViewUtils.viewGone(remindContainer);
                    arrowView.setBackgroundResource(R.mipmap.arrow_blue_up);
                }else{
                    ViewUtils.viewVisible(remindContainer);
                    arrowView.setBackgroundResource(R.mipmap.arrow_blue_down);
                }
                break;
        }
    }
}

/*
 * Lets the dentist pick a card style and save it. initEvents requests the available styles and
 * hands them to CardStyleAdapter. The title-bar save button reads the adapter's selection into
 * styleId and sends it. When the save succeeds, the style is written into the stored dentist and
 * returned to the caller as the result, and the screen closes.
 */
package com.talvolor.android.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.mine.bean.CardStyleResponse;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;

import unnamed.CardStyleAdapter;
import unnamed.SessionStore;

/**
 * Card style chooser: lists the styles, the chosen one is saved and returned as "dentistId" and
 * "styleId" (request 19) so the card page reloads with it.
 */
public class ChangeCardStyleActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    private CardStyleAdapter adapter;
    /**
     * The style sent with the last save, kept so the reply stores and returns the same value.
     */
    private String styleId;

    @Override
    protected void initViews() {
        setContentView(R.layout.change_card_style);
    }

    @Override
    protected void initEvents() {
        setTitle("名片样式");
        TextView titleRightTv = (TextView) findView(R.id.tv_title_right);
        ViewUtils.viewVisible(titleRightTv);
        TextTools.setText(titleRightTv, "保存");
        ViewUtils.setListenser(this, titleRightTv);

        adapter = new CardStyleAdapter(this);
        ((ListView) findView(R.id.change_card_style_list)).setAdapter(adapter);
        ViewUtils.viewVisible(loadingView);
        NetRequest.getCardStyle(this, this);
    }

    @Override
    public void onClick(View view) {
        // The adapter decides which style is selected, and its id is sent unchanged.
        styleId = adapter.getSelectedTypeId();
        ViewUtils.viewVisible(loadingView);
        NetRequest.saveCardStyle(this, styleId, this);
    }

    @Override
    public void successObjListener(BaseResponse response, String url) {
        ViewUtils.viewGone(loadingView);
        // The style-list reply is told apart by its URL tag; every other success is the save
        // reply.
        if (NetRequest.CARD_STYLE.equals(url)) {
            adapter.setCards(JSON.parseArray(response.returndata, CardStyleResponse.class));
        } else {
            // The stored dentist keeps the style too, since the card page is built from it.
            DentistResponse dentist = JSON.parseObject(SessionStore.getDentistInfo(this), DentistResponse.class);
            if (dentist != null) {
                // Only styleId is changed; the rest of the stored dentist is written back as it
                // was read.
                dentist.styleId = styleId;
                SessionStore.saveDentistInfo(this, dentist.toString());
            }
            Intent data = new Intent();
            data.putExtra("dentistId", SessionStore.getId(this));
            data.putExtra("styleId", styleId);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String errorTip, String url) {
        // A failure of either request hides the loader and shows the message, and the screen stays
        // open.
        ViewUtils.viewGone(loadingView);
        showToast(errorTip);
    }
}

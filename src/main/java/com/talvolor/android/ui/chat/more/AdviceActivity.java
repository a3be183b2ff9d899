/*
 * Builds a grid of category tabs from the cached treatment categories, then fetches and lists the
 * advice of whichever tab is selected. initViews inflates the layout and finds the list and tab
 * container, so it must run before initEvents, which lays out the tabs, sets the adapter and
 * requests the first category. Every click goes through the single onClick, which dispatches by
 * view id: title-bar back, tabs, and the adapter's rows. The network callbacks hide the loading
 * view and refill the adapter only for the advice-list url.
 */
package com.talvolor.android.ui.chat.more;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.Docadvice;
import com.talvolor.android.ui.chat.bean.appoint.ZLContent;
import com.talvolor.android.ui.chat.cache.Cache;
import com.talvolor.android.utils.DialogUtils;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.MobileUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.List;

import unnamed.DocAdviceAdapter;

/**
 * Lists doctor's advice grouped by category tabs. A chosen item goes back to the caller under
 * "doc_advice", after a confirm dialog or through the review screen.
 */
public class AdviceActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    private ListView lv;
    /**
     * Holds only the tab views added in initEvents, one per category, in category order.
     */
    private RelativeLayout itemRl;
    /**
     * Created in initEvents. successObjListener pushes each parsed advice list into it.
     */
    private DocAdviceAdapter adapter;

    @Override
    protected void initViews() {
        // The title bar comes from the layout instead, so the action bar is hidden when present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.act_yizhu);
        lv = (ListView) findView(R.id.lv);
        itemRl = (RelativeLayout) findView(R.id.itemRl);
    }

    @Override
    protected void initEvents() {
        TextTools.setText((TextView) findView(R.id.title_content), "医嘱");
        findView(R.id.title_back).setOnClickListener(this);

        int screenW = MobileUtils.getScreenWidth(this);


        // Sizes scale from a 750-unit-wide design: for example, on a 1080px screen w = 188, the
        // gap is 17 and left = (1080-940-68)/2 = 36, which centres five tabs per row.
        int w = screenW * 131 / 750;
        int liangDivider = screenW * 12 / 750;
        int left = (screenW - w * 5 - liangDivider * 4) / 2;

        // Tab height and vertical gap use the same 750-unit scale, so rows keep their proportions:
        // on a 1080px screen h = 83 and the gap is 24.
        int h = screenW * 58 / 750;
        int topDivider = screenW * 17 / 750;

        List<ZLContent> zlContents = Cache.getZLContents();
        int size = CollectionUtils.size(zlContents);
        // Number of tab rows, with five tabs to a row.
        int line = CollectionUtils.size(size, 5);
        for (int i = 0; i < line; i++) {
            for (int j = 0; j < 5; j++) {
                int index = i * 5 + j;
                // The last row may be partly filled, so indexes past the list size are skipped.
                if (index < size) {
                    TextView tv = new TextView(this);
                    // Added with a fixed pixel width and height. Its place comes only from the
                    // margins set below, measured from the container's top-left.
                    itemRl.addView(tv, w, h);
                    // The first tab starts selected, to match the first category loaded at the end
                    // of this method.
                    if (index == 0) {
                        tv.setBackgroundResource(R.drawable.bg_yizhu_item_selected);
                    } else {
                        tv.setBackgroundResource(R.drawable.bg_yizhu_item_unselected);
                    }
                    // Column j and row i give the offset. For the second tab of the second row on
                    // a 1080px screen, left = 205 + 36 = 241 and top = 83 + 24 = 107.
                    ViewUtils.setLeftTopMargin(tv, (liangDivider + w) * j + left, (topDivider + h) * i);

                    ZLContent zlContent = zlContents.get(index);

                    tv.setTextColor(Color.parseColor("#ffffff"));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tv.setGravity(Gravity.CENTER);

                    // The category object itself is the plain tag, which clickItem reads back to
                    // know which list to fetch.
                    tv.setTag(zlContent);
                    // The index tag lets clickItem find the selected tab without comparing content
                    // objects.
                    tv.setTag(R.id.tag_index, index);

                    // All tabs share one id so onClick routes any of them to clickItem. The id
                    // does not tell them apart.
                    tv.setId(R.id.itemTv);
                    TextTools.setText(tv, zlContent.getZlName());
                    tv.setOnClickListener(getOnClickListener());
                }
            }
        }


        // The adapter gets this activity as its click listener, so taps on its rows reach onClick
        // under their own ids.
        adapter = new DocAdviceAdapter(this, getOnClickListener());
        lv.setAdapter(adapter);

        // Loads the first category at start, when the treatment categories are cached.
        if (size > 0) {
            getList(zlContents.get(0));
        }
    }

    /**
     * Shows the loading view and asks for one category's advice by its code. The answer arrives in
     * successObjListener or errorObjListener, and both hide the loading view again.
     */
    private void getList(ZLContent zlContent) {
        ViewUtils.viewVisible(loadingView);
        NetRequest.getAdviceList(this, zlContent.getZlCode(), this);
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        ViewUtils.viewGone(loadingView);
        // Only the advice-list url is handled, so any other response reaching this listener
        // changes nothing but the loading view.
        if (NetRequest.ADVICE_LIST.equals(url)) {
            // The whole returndata array is parsed into Docadvice objects and handed to the
            // adapter in one call.
            adapter.setAdvices(JSON.parseArray(baseResponse.returndata, Docadvice.class));
        }
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        // On failure the list that was shown before stays in place.
        ViewUtils.viewGone(loadingView);
        showToast(msg);
    }

    /**
     * Returns this activity, which serves as listener for the tabs and for the adapter's rows.
     */
    private View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.itemTv:
                clickItem(v);
                break;
            case R.id.yizhuLl:
                clickYizhu(v);
                break;
            case R.id.viewTv:
                clickView(v);
                break;
        }
    }

    /**
     * The row's tag must be the Docadvice it shows. It is passed whole to the web screen.
     */
    private void clickView(View v) {
        Docadvice adv = (Docadvice) v.getTag();
        JumpUtils.webAdvice(this, adv);
    }

    /**
     * Hands the tagged advice to a two-button dialog asking whether to send it. This method does
     * nothing further itself.
     */
    private void clickYizhu(View v) {
        final Docadvice adv = (Docadvice) v.getTag();
        DialogUtils.createTwoButtonDialog(this, "发送医嘱？", adv);
    }


    /**
     * Fetches the tapped category's list at once, then restyles every tab. Tapping the tab that is
     * already selected fetches its list again.
     */
    private void clickItem(View v) {
        ZLContent zct = (ZLContent) v.getTag();

        getList(zct);

        for (int i = 0; i < itemRl.getChildCount(); i++) {
            View childAt = itemRl.getChildAt(i);
            // Exactly one tab, the clicked one, gets the selected background. The unboxing cast
            // works because every child was given an index tag.
            if (((int) childAt.getTag(R.id.tag_index)) == ((int) v.getTag(R.id.tag_index))) {
                childAt.setBackgroundResource(R.drawable.bg_yizhu_item_selected);
            } else {
                childAt.setBackgroundResource(R.drawable.bg_yizhu_item_unselected);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, a cancel from the review screen included, leaves this screen open.
        boolean isOk = resultCode == RESULT_OK;
        // Request 13 is the review screen. Its advice and reminder flag are passed straight on to
        // this screen's caller.
        if (isOk && requestCode == 13) {
            Intent intent = new Intent();
            // The advice string is passed on unparsed. A missing reminder flag becomes 0.
            intent.putExtra("doc_advice", data.getStringExtra("doc_advice"));
            intent.putExtra("is_remind", data.getIntExtra("is_remind", 0));
            setResult(RESULT_OK, intent);
            // Closing this screen too takes the user from the review screen straight back to the
            // caller.
            finish();
        }
    }
}

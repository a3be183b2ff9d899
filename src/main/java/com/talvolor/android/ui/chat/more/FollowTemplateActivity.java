/*
 * Lists follow-up templates grouped by treatment type. The types come from Cache.getZLContents and
 * become a grid of tab views placed by hand inside itemRl. Tapping a tab marks it selected and
 * calls changeSelectType, which points mDocflupList at that type's cached list and fetches the
 * list from the server while it is empty. The adapter always reads mDocflupList, so swapping that
 * reference and notifying is what changes the rows shown. Template clicks go to a separate item
 * listener that gets the chat id, dentist and patient name, and a matching OK result from the next
 * screen closes this one with RESULT_OK.
 */
package com.talvolor.android.ui.chat.more;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.Docflup;
import com.talvolor.android.ui.chat.bean.appoint.ZLContent;
import com.talvolor.android.ui.chat.cache.Cache;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.MobileUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import renravik.cacheutils.bean.DentistResponse;
import unnamed.FollowTemplateItemClickListener;

/**
 * 随访模板
 */
public class FollowTemplateActivity extends ActionActivity implements View.OnClickListener {

    private ListView mListView;
    private RelativeLayout itemRl;

    /**
     * Per-type cache of templates, keyed by the type code passed to changeSelectType; an empty
     * list means it has not been fetched yet.
     */
    private HashMap<String, ArrayList<Docflup>> mDocflupMap;
    private ArrayList<Docflup> mDocflupList;
    private FlupContentAdapter mAdapter;
    private String mChatId = null;

    /**
     * Gives the external item-click listener access to the adapter, and through getTemplate to the
     * chosen template.
     */
    public static FlupContentAdapter getAdapter(FollowTemplateActivity activity) {
        return activity.mAdapter;
    }

    @Override
    protected void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.act_yizhu);
        mListView = (ListView) findView(R.id.lv);
        itemRl = (RelativeLayout) findView(R.id.itemRl);
    }

    @Override
    protected void initEvents() {
        TextTools.setText((TextView) findView(R.id.title_content), "随访模板");
        findView(R.id.title_back).setOnClickListener(this);

        mDocflupMap = new HashMap<>();
        mAdapter = new FlupContentAdapter();
        mListView.setAdapter(mAdapter);

        mChatId = getIntent().getStringExtra("chat_id");
        // The dentist is parsed here only to be handed on to the item listener.
        DentistResponse dentist = JSON.parseObject(getIntent().getStringExtra("dentist"), DentistResponse.class);
        // mDocflupList is only set after a type has been selected, so clicks before that
        // have no list to index.
        mListView.setOnItemClickListener(new FollowTemplateItemClickListener(this, mChatId, dentist,
                getIntent().getStringExtra("patientName")));

        initTreatmentView();
    }

    /**
     * One tab per treatment type, five to a row, sized from a 750-unit design width.
     */
    private void initTreatmentView() {
        int screenW = MobileUtils.getScreenWidth(this);
        // All sizes use integer division against a 750-wide design. With screenW 1080 this gives w
        // 188, liangDivider 17, left (1080 - 940 - 68) / 2 = 36, h 83 and topDivider 24.
        int w = screenW * 131 / 750;
        int liangDivider = screenW * 12 / 750;
        int left = (screenW - w * 5 - liangDivider * 4) / 2;
        int h = screenW * 58 / 750;
        int topDivider = screenW * 17 / 750;

        List<ZLContent> zlContents = Cache.getZLContents();
        int size = CollectionUtils.size(zlContents);
        int line = CollectionUtils.size(size, 5);
        // The index < size check below means a final partial row creates only the remaining tabs.
        for (int i = 0; i < line; i++) {
            for (int j = 0; j < 5; j++) {
                int index = i * 5 + j;
                if (index < size) {
                    TextView tv = new TextView(this);
                    itemRl.addView(tv, w, h);
                    // The first tab starts selected, matching the changeSelectType call for index
                    // 0 after the loop.
                    tv.setBackgroundResource(index == 0 ? R.drawable.bg_yizhu_item_selected : R.drawable.bg_yizhu_item_unselected);
                    // A tab at row i, column j sits at x = left + j*(w + liangDivider) and y =
                    // i*(h + topDivider); with the numbers above, row 1 column 2 is at x 36 +
                    // 2*205 = 446, y 107.
                    ViewUtils.setLeftTopMargin(tv, (liangDivider + w) * j + left, (topDivider + h) * i);
                    tv.setTextColor(Color.parseColor("#ffffff"));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tv.setGravity(Gravity.CENTER);
                    // The default tag holds the ZLContent that onClick reads, and tag_index holds
                    // the position used to pick which tab to highlight.
                    tv.setTag(zlContents.get(index));
                    tv.setTag(R.id.tag_index, index);
                    // All tabs share one id, so onClick handles every tab with a single case.
                    tv.setId(R.id.itemTv);
                    TextTools.setText(tv, zlContents.get(index).getZlName());
                    tv.setOnClickListener(this);
                }
            }
        }
        // With no types, nothing is selected and mDocflupList stays null, so getCount gives 0.
        if (size > 0) {
            changeSelectType(zlContents.get(0).getZlCode());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.itemTv:
                changeSelectType(((ZLContent) v.getTag()).getZlCode());
                // Every child of itemRl must carry tag_index, because it is unboxed to int here;
                // only the tabs added in initTreatmentView set it.
                for (int i = 0; i < itemRl.getChildCount(); i++) {
                    View child = itemRl.getChildAt(i);
                    if ((int) child.getTag(R.id.tag_index) == (int) v.getTag(R.id.tag_index)) {
                        child.setBackgroundResource(R.drawable.bg_yizhu_item_selected);
                    } else {
                        child.setBackgroundResource(R.drawable.bg_yizhu_item_unselected);
                    }
                }
                break;
        }
    }

    private void changeSelectType(String zltype) {
        // The cached list is created before the request and filled in place, so a later visit
        // to the same type reuses it without fetching.
        if (!mDocflupMap.containsKey(zltype)) {
            mDocflupMap.put(zltype, new ArrayList<Docflup>());
        }
        mDocflupList = mDocflupMap.get(zltype);
        // Empty-list types are re-requested every time they are selected, since an empty reply
        // leaves the cache empty.
        if (mDocflupList.size() != 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            // The callback fills the list captured here, not mDocflupList. A reply that arrives
            // after the user switched tabs therefore lands in its own type's cache, and
            // notifyDataSetChanged redraws whichever type is current.
            final ArrayList<Docflup> target = mDocflupList;
            NetRequest.getFollowTemplateList(this, zltype, new NetRequest.RequestObjListener() {
                @Override
                public void successObjListener(BaseResponse baseResponse, String url) {
                    List<Docflup> ts = JSON.parseArray(baseResponse.returndata, Docflup.class);
                    // Clearing before addAll means two overlapping requests for the same type
                    // leave one copy of the templates, not two.
                    target.clear();
                    if (ts != null) {
                        target.addAll(ts);
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
                    // A failure leaves the cached list empty, so this type is requested again the
                    // next time it is selected.
                    showToast(msg);
                }
            });
        }
    }

    /**
     * A follow-up created from a template is passed back to the list screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 26 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public class FlupContentAdapter extends BaseAdapter {

        public Docflup getTemplate(int position) {
            // Callers must pass a position below getCount; unlike getCount, this does not check
            // for a null list.
            return mDocflupList.get(position);
        }

        @Override
        public int getCount() {
            return mDocflupList == null ? 0 : mDocflupList.size();
        }

        @Override
        public Object getItem(int position) {
            return getTemplate(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

                ViewHandler vh;

                // A view is reused only when it carries a ViewHandler tag; otherwise a new row is
                // inflated and tagged.
                if (convertView != null && convertView.getTag() != null) {
                    vh = (ViewHandler) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(FollowTemplateActivity.this).inflate(R.layout.item_flup_template, null);
                    vh = new ViewHandler();
                    vh.nameTv = (TextView) convertView.findViewById(R.id.tv_name);

                    convertView.setTag(vh);
                }

                Docflup flup = mDocflupList.get(position);
                vh.nameTv.setText(flup.getTitle());

            return convertView;
        }

        private class ViewHandler {

            public TextView nameTv;
        }
    }
}

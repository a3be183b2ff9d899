/*
 * Loads the dentist's quick replies from the server and lists them. Each row is a content layer
 * over edit and delete buttons, with a touch mask on top. onTouch follows one row at a time
 * through contentRl, mlp and startLeft: down picks the row and closes the last one, move shifts
 * its left margin, and up snaps it open or closed and treats a margin near zero as a selection.
 * Delete asks the server and removes the item only on success, while add and edit open another
 * screen whose result is merged back by id. Choosing a reply finishes with RESULT_OK and the reply
 * under "reply".
 */
package com.talvolor.android.ui.chat.more;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.DentistQuickreply;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.ConversionUnits;
import com.torvenex.developtools.tools.MobileUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick-reply list whose rows slide left to reveal edit and delete buttons; tapping a row without
 * sliding returns the reply text to the caller.
 */
public class QuickReplyActivity extends ActionActivity implements View.OnTouchListener, View.OnClickListener,
        NetRequest.RequestObjListener {


    private ListView lv;
    /**
     * Null until the first list reply; getCount turns that into zero rows through
     * CollectionUtils.size.
     */
    private List<DentistQuickreply> replys;
    private ReplyAdapter adapter;
    /**
     * How far a row may slide left, in pixels; the touch handling clamps the left margin to the
     * range from -maxLeft to 0.
     */
    private int maxLeft;
    /**
     * contentRl, mlp, startX and startLeft describe the row being dragged. One listener serves
     * every mask, so all rows share these fields.
     */
    private RelativeLayout contentRl;
    private float startX;
    private ViewGroup.MarginLayoutParams mlp;
    private int startLeft;
    /**
     * Drag threshold used in dealUp to decide between snapping a row open and snapping it back.
     */
    private int d32;
    /**
     * The reply whose delete request is in flight.
     */
    private DentistQuickreply deleting;

    @Override
    protected void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.act_reply);
        lv = (ListView) findView(R.id.lv);
    }

    @Override
    protected void initEvents() {
        // 130dp and 32dp are turned into pixels once, for the device's density.
        maxLeft = ConversionUnits.dp2px(this, 130);
        d32 = ConversionUnits.dp2px(this, 32);
        TextView titleRightTv = (TextView) findView(R.id.title_right);
        TextTools.setText((TextView) findView(R.id.title_content), "快捷回复");
        ViewUtils.viewVisible(titleRightTv);
        TextTools.setText(titleRightTv, "添加");
        ViewUtils.setListenser(this, titleRightTv, findView(R.id.title_back));

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    try {
                        // Starting a list scroll closes any open row. Before the first touch mlp
                        // is still null, so dealClose throws, and the exception is swallowed here.
                        dealClose();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        adapter = new ReplyAdapter();
        lv.setAdapter(adapter);

        // This activity listens to both the list request and the delete request, and
        // successObjListener tells them apart by URL.
        NetRequest.getQuickReply(this, this);
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        if (NetRequest.QUICK_REPLY.equals(url)) {
            // The whole list is replaced; if returndata does not parse, replys becomes null and
            // the adapter shows no rows.
            replys = JSON.parseArray(baseResponse.returndata, DentistQuickreply.class);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (NetRequest.DELETE_REPLY.equals(url)) {
            // The item is removed only after the server reports success; whatever the
            // result, loading is hidden.
            replys.remove(deleting);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            ViewUtils.viewGone(loadingView);
        }
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        // A failed delete leaves the item in the list and deleting unchanged.
        ViewUtils.viewGone(loadingView);
        showToast(msg);
    }

    private void clickAdd(View view) {
        JumpUtils.jumpToAddReply(this);
    }

    private class ReplyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CollectionUtils.size(replys);
        }

        @Override
        public Object getItem(int position) {
            // Only called for positions below getCount, which is nonzero only when replys is
            // non-null.
            return replys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh = null;
            // Only a new row is built and wired; a recycled row takes its ViewHandler back from
            // the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(QuickReplyActivity.this).inflate(R.layout.row_reply, null);

                vh = new ViewHandler();
                vh.topDidviderView = convertView.findViewById(R.id.topDidviderView);
                vh.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
                vh.replyLl = (LinearLayout) convertView.findViewById(R.id.replyLl);
                vh.bottomDividerView = convertView.findViewById(R.id.bottomDividerView);
                vh.totalRl = (RelativeLayout) convertView.findViewById(R.id.totalRl);
                vh.contentRl = (RelativeLayout) convertView.findViewById(R.id.contentRl);
                vh.maskView = convertView.findViewById(R.id.maskView);
                vh.editBt = (Button) convertView.findViewById(R.id.editBt);
                vh.deleteBt = (Button) convertView.findViewById(R.id.deleteBt);

                // The content layer is screen-wide so that a negative left margin pushes it off
                // the left edge and uncovers the buttons lying under it.
                ViewUtils.setW(vh.contentRl, MobileUtils.getScreenWidth(QuickReplyActivity.this));

                // The mask sits over the content and takes all touches, so swiping and tapping are
                // both handled in onTouch rather than by the list.
                vh.maskView.setOnTouchListener(getOnTouchListener());
                vh.maskView.setClickable(true);

                // Both buttons share the activity's onClick, and the reply they act on comes from
                // the tags set on every bind below.
                vh.editBt.setOnClickListener(getOnClickListener());
                vh.deleteBt.setOnClickListener(getOnClickListener());

                convertView.setTag(vh);
            } else {
                vh = (ViewHandler) convertView.getTag();
            }

            final DentistQuickreply reply = replys.get(position);
            if (position == 0) {
                ViewUtils.setLeftMargin(vh.topDidviderView, 0);
                // The first row has a full-width top divider and extra top margin. Every other row
                // resets both values because recycled views keep their old margins.
                ViewUtils.setTopMargin(vh.replyLl, ConversionUnits.dp2px(QuickReplyActivity.this, 15.84f));
            } else {
                ViewUtils.setLeftMargin(vh.topDidviderView, ConversionUnits.dp2px(QuickReplyActivity.this, 16.8f));
                ViewUtils.setTopMargin(vh.replyLl, 0);
            }
            // Only the last row shows the bottom divider; others hide it, since recycled rows keep
            // their old visibility.
            if (position == getCount() - 1) {
                ViewUtils.viewVisible(vh.bottomDividerView);
            } else {
                ViewUtils.viewGone(vh.bottomDividerView);
            }
            TextTools.setText(vh.contentTv, reply.getReplyContent());

            // The mask carries the row's content layer so onTouch knows which row it is moving.
            // Recycled rows get the current one again here.
            vh.maskView.setTag(vh.contentRl);

            // Measuring before layout gives the height of the current text at bind time.
            ViewUtils.measureView(vh.contentTv);
            // The outer row is sized to the measured text height, so the button layer matches the
            // visible content.
            ViewUtils.setH(vh.totalRl, vh.contentTv.getMeasuredHeight());

            vh.editBt.setTag(reply);
            vh.deleteBt.setTag(reply);

            // contentRl's tag is the reply that clickItem sends back when the row is tapped.
            vh.contentRl.setTag(reply);

            return convertView;
        }

        private class ViewHandler {
            public View topDidviderView;
            public TextView contentTv;
            public LinearLayout replyLl;
            public View bottomDividerView;
            public RelativeLayout totalRl;
            public RelativeLayout contentRl;
            public View maskView;
            public Button editBt, deleteBt;

        }
    }


    private View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                clickAdd(v);
                break;
            case R.id.deleteBt:
                clickDelete(v);
                break;
            case R.id.editBt:
                clickEdit(v);
                break;
        }
    }

    private void clickDelete(View v) {
        dealClose();
        // The tag is refreshed on every bind, so it holds the reply shown in this row at the
        // moment of the tap.
        final DentistQuickreply r = (DentistQuickreply) v.getTag();
        // While the loading indicator is showing, further deletes are ignored, so only one delete
        // request runs at a time.
        if (!ViewUtils.isVisible(loadingView)) {
            ViewUtils.viewVisible(loadingView);
            // deleting is kept for the reply handler, which takes it out with List.remove,
            // matching by equals.
            deleting = r;
            NetRequest.deleteReply(this, r.getId(), this);
        }
    }

    private void clickEdit(View v) {
        // The tracked row is closed first so it is not left slid open on return.
        dealClose();
        DentistQuickreply r = (DentistQuickreply) v.getTag();
        JumpUtils.jumpToEditReply(this, r);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean ok = resultCode == RESULT_OK;
        try {
            // Request 0x10 is the add/edit screen. An incoming reply with the id of one already in
            // the list updates that entry's text; otherwise it is appended. Any parse or null-data
            // failure is swallowed.
            if (ok && requestCode == 0x10) {//添加成功之后要刷新本地列表
                DentistQuickreply r = JSON.parseObject(data.getStringExtra("reply"), DentistQuickreply.class);
                if (replys == null) {
                    replys = new ArrayList<DentistQuickreply>();
                }
                int index = -1;
                for (int i = 0; i < replys.size(); i++) {
                    // The loop runs to the end, so if ids repeat, the last match is the one
                    // updated.
                    if (replys.get(i).getId().equals(r.getId())) {
                        index = i;
                    }
                }
                if (index < 0) {//add
                    replys.add(r);
                } else {//update
                    // Only the text is copied onto the existing entry; other fields of the
                    // incoming reply are not applied.
                    replys.get(index).setReplyContent(r.getReplyContent());
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }
    }


    private View.OnTouchListener getOnTouchListener() {
        return this;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX is relative to the mask, which moves with the content layer during a drag.
                startX = event.getX();
                // The mask's tag is its row's content layer, set in getView.
                RelativeLayout cr = (RelativeLayout) v.getTag();
                // Touching a row other than the open one first closes the previously tracked row,
                // so at most one row stays open.
                if (contentRl != null && mlp != null && (cr != contentRl)) {
                    dealClose();
                }
                contentRl = cr;
                // mlp is the content layer's own layout params object; later steps change it in
                // place and apply it again.
                mlp = ((ViewGroup.MarginLayoutParams) contentRl.getLayoutParams());
                // The margin at touch-down is kept so dealUp can measure how far this gesture
                // moved the row.
                startLeft = mlp.leftMargin;
                break;
            case MotionEvent.ACTION_UP:
                dealUp();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float dx = currentX - startX;
                // dx is measured from the down position, and the touched view moves along with the
                // margin, so each move adds only the change since the last event.
                int leftMargin = (int) (mlp.leftMargin + dx);
                // For example, with maxLeft 390px (130dp at 3x), a margin of -450 is clamped to
                // -390 and +20 to 0.
                if (leftMargin > 0) {
                    leftMargin = 0;
                } else if (leftMargin < -maxLeft) {
                    leftMargin = -maxLeft;
                }
                mlp.leftMargin = leftMargin;
                contentRl.setLayoutParams(mlp);
                break;
        }

        // Consuming every event keeps the gesture on the mask and out of the list.
        return true;
    }


    private void dealClose() {
        // Needs a row to have been touched; before that mlp is null.
        int left = mlp.leftMargin;
        // Only a row that has been slid left needs resetting. The layout jumps to 0 at once, and
        // the animation starts at the old offset to show the slide back.
        if (left < 0) {//向左移动了才需要
            mlp.leftMargin = 0;
            contentRl.setLayoutParams(mlp);

            //动画
            TranslateAnimation animation = new TranslateAnimation(left, 0, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(300);
            contentRl.startAnimation(animation);
        }
    }

    private void dealUp() {
        if (mlp != null && contentRl != null) {
            // left is the margin after the last move, read before the snap below changes it.
            int left = mlp.leftMargin;

            int dl = left - startLeft;
            // dl is the change in margin during this gesture. With d32 = 32dp in pixels, the row
            // snaps closed when it moved right more than d32 or moved left by up to d32; a left
            // move of d32 or more, or a right move under d32, snaps it fully open.
            if (dl > -d32 && (dl <= 0 || dl > d32)) {//恢复
                mlp.leftMargin = 0;
                contentRl.setLayoutParams(mlp);

                //动画
                TranslateAnimation animation = new TranslateAnimation(left, 0, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(300);
                contentRl.startAnimation(animation);
            } else {
                mlp.leftMargin = -maxLeft;
                contentRl.setLayoutParams(mlp);

                //动画
                TranslateAnimation animation = new TranslateAnimation(left + maxLeft, 0, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(300);
                contentRl.startAnimation(animation);
            }


            // A margin between -5 and 0 counts as a tap rather than a swipe. This uses the margin
            // before the snap, so a row that was already closed and barely moved selects the
            // reply.
            if (left <= 0 && left >= -5) {
                clickItem(contentRl);
            }
        }
    }

    private void clickItem(View v) {

        DentistQuickreply r = (DentistQuickreply) v.getTag();
        Intent data = new Intent();
        // The reply goes back to the caller as its toString form under "reply"; the add/edit
        // screen result is read back with JSON parsing under the same key.
        data.putExtra("reply", r.toString());

        // The screen closes right after the choice, passing the reply to whichever screen opened
        // it.
        setResult(RESULT_OK, data);
        finish();
    }
}

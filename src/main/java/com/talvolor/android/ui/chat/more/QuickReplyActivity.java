package com.talvolor.android.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.activity.base.BaseAdapter;
import com.bravonix.core.utils.CollectionUtils;
import com.bravonix.core.utils.MobileUtils;
import com.bravonix.core.utils.ViewUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.ChatAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.model.DentistQuickreply;
import com.talvolor.android.view.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Quick-reply list whose rows slide left to reveal edit and delete buttons; tapping a row without
 * sliding returns the reply text to the caller.
 */
public class ReplyActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {


    @ViewInject(R.id.lv)
    private RefreshListView lv;
    private List<DentistQuickreply> replys;
    private ReplyAdapter adapter;
    /**
     * How far a row may slide left, in pixels; the touch handling clamps the left margin to the
     * range from -maxLeft to 0.
     */
    private int maxLeft = dpToPx(130);
    private RelativeLayout contentRl;
    private float startX;
    private ViewGroup.MarginLayoutParams mlp;
    private int startLeft;
    /**
     * Drag threshold used in dealUp to decide between snapping a row open and snapping it back.
     */
    private int d32 = dpToPx(32);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reply);

        setText(titleTv, "快捷回复");
        viewVisible(titleRightTv);
        setText(titleRightTv, "添加");
        lv.setPullRefreshEnable(false);
        lv.setPullLoadEnable(false);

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

        new ChatAPI().getQuickReplyList(new ModelListCallBack<DentistQuickreply>() {
            @Override
            public void callBack(int code, String msg, List<DentistQuickreply> ts) {
                // The list is replaced even when code is non-zero, so a failed load can leave
                // replys null; getCount treats a null list as empty.
                replys = ts;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Event(R.id.titleRightTv)
    private void clickAdd(View view) {
        ActLauncher.addReplyAct(getActivity(), null);
    }

    private class ReplyAdapter extends BaseAdapter {

        @Override
        public Context getContext() {
            return ReplyActivity.this.getActivity();
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(replys);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh = null;
            if (convertView == null) {
                convertView = inflate(R.layout.row_reply);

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
                ViewUtils.setW(vh.contentRl, MobileUtils.getScreenWidth());

                // The mask sits over the content and takes all touches, so swiping and tapping are
                // both handled in onTouch rather than by the list.
                vh.maskView.setOnTouchListener(getOnTouchListener());
                vh.maskView.setClickable(true);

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
                ViewUtils.setTopMargin(vh.replyLl, dpToPx(15.84));
            } else {
                ViewUtils.setLeftMargin(vh.topDidviderView, dpToPx(16.8));
                ViewUtils.setTopMargin(vh.replyLl, 0);
            }
            if (isLastItem(position)) {
                viewVisible(vh.bottomDividerView);
            } else {
                viewGone(vh.bottomDividerView);
            }
            setText(vh.contentTv, reply.getReplyContent());

            // The mask carries the row's content layer so onTouch knows which row it is moving.
            // Recycled rows get the current one again here.
            vh.maskView.setTag(vh.contentRl);

            ViewUtils.measureView(vh.contentTv);
            // The outer row is sized to the measured text height, so the button layer matches the
            // visible content.
            ViewUtils.setH(vh.totalRl, vh.contentTv.getMeasuredHeight());

            vh.editBt.setTag(reply);
            vh.deleteBt.setTag(reply);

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
        final DentistQuickreply r = (DentistQuickreply) v.getTag();
        // While the loading indicator is showing, further deletes are ignored, so only one delete
        // request runs at a time.
        if (!isLoadingShow()) {
            loadingShow();
            new ChatAPI().delQuickReply(r.getId(), new ModelCallBack<String>() {
                @Override
                public void callBack(int code, String msg, String s) {
                    if (code == 0) {
                        // The item is removed only after the server reports success; whatever the
                        // result, loading is hidden.
                        replys.remove(r);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    loadingHidden();
                }
            });
        }
    }

    private void clickEdit(View v) {
        dealClose();
        DentistQuickreply r = (DentistQuickreply) v.getTag();
        ActLauncher.addReplyAct(getActivity(), r);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean ok = isResultOk(resultCode);
        try {
            // Request 0x10 is the add/edit screen. An incoming reply equal to one already in the
            // list updates that entry's text; otherwise it is appended. Any parse or null-data
            // failure is swallowed.
            if (ok && requestCode == 0x10) {//添加成功之后要刷新本地列表
                DentistQuickreply r = JSON.parseObject(data.getStringExtra("reply"), DentistQuickreply.class);
                if (replys == null) {
                    replys = new ArrayList<DentistQuickreply>();
                }
                if (!replys.contains(r)) {//add
                    replys.add(r);
                } else {//update
                    replys.get(replys.indexOf(r)).setReplyContent(r.getReplyContent());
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
                startX = event.getX();
                RelativeLayout cr = (RelativeLayout) v.getTag();
                // Touching a row other than the open one first closes the previously tracked row,
                // so at most one row stays open.
                if (contentRl != null && mlp != null && (cr != contentRl)) {
                    dealClose();
                }
                contentRl = cr;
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
            int left = mlp.leftMargin;

            int dl = left - startLeft;
            logI("========left:" + left);
            logI("========dl:" + dl);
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

        setResultOk(data);
        finish();
    }
}

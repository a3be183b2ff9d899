/*
 * Handles the result of a follow-up reminder list request, reading and writing the activity's
 * list, hasMore flag and views through its static accessors. The refresh flag, fixed per request,
 * picks one of two merges. True appends the parsed page and sets hasMore from whether the page was
 * non-empty; false puts older entries in front and moves the view. In both cases the refresh
 * layout finishes and either the list or an empty view is shown. On error, both the list and the
 * no-data views are made visible and the message is toasted.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.PatFlupRemind;
import com.talvolor.android.ui.chat.more.FollowUpListActivity;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowUpListCallback implements NetRequest.RequestObjListener {
    final FollowUpListActivity activity;
    final boolean refresh;

    public FollowUpListCallback(FollowUpListActivity followUpListActivity, boolean refresh) {
        this.activity = followUpListActivity;
        this.refresh = refresh;
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String msg) {
        ViewUtils.viewGone(FollowUpListActivity.getLoadingView(activity));
        // Parses returndata as a JSON array of PatFlupRemind; the checks below treat a missing or
        // empty page as no more data.
        List<PatFlupRemind> list = JSON.parseArray(baseResponse.returndata, PatFlupRemind.class);
        FollowUpListActivity.getRefreshLayout(activity).onLoadFinished();
        if (refresh) {
            // An empty page ends paging: hasMore becomes false and the list built so far is left
            // unchanged.
            FollowUpListActivity.setHasMore(activity, CollectionUtils.isNotBlank(list));
            if (FollowUpListActivity.hasMore(activity)) {
                if (FollowUpListActivity.getRemindList(activity) == null) FollowUpListActivity.setRemindList(activity, new ArrayList<PatFlupRemind>());
                FollowUpListActivity.getRemindList(activity).addAll(list);
            }
            // With nothing loaded at all, the empty layout is shown; otherwise the adapter gets
            // the whole accumulated list together with the paging flag.
            if (CollectionUtils.isEmpty(FollowUpListActivity.getRemindList(activity))) FollowUpListActivity.showEmptyLayout(activity, FollowUpListActivity.getEmptyLayout(activity), false);
            else {
                FollowUpListActivity.getAdapter(activity).setData(FollowUpListActivity.getRemindList(activity), FollowUpListActivity.hasMore(activity));
                ViewUtils.viewVisible(FollowUpListActivity.getListView(activity));
                ViewUtils.viewGone(FollowUpListActivity.getNoDataView(activity));
            }
        } else {
            // A non-empty page of older entries goes in front of the current items at index 0. An
            // empty page only shows a toast saying no historical follow-up plans remain.
            if (CollectionUtils.size(list) > 0) {
                if (FollowUpListActivity.getRemindList(activity) == null) FollowUpListActivity.setRemindList(activity, new ArrayList<PatFlupRemind>());
                FollowUpListActivity.getRemindList(activity).addAll(0, list);
            } else activity.showToast("已经没有历史随访计划啦！");
            if (CollectionUtils.isEmpty(FollowUpListActivity.getRemindList(activity))) {
                ViewUtils.viewGone(FollowUpListActivity.getListView(activity));
                ViewUtils.viewVisible(FollowUpListActivity.getNoDataView(activity));
            } else {
                ViewUtils.viewVisible(FollowUpListActivity.getListView(activity));
                ViewUtils.viewGone(FollowUpListActivity.getNoDataView(activity));
                FollowUpListActivity.getAdapter(activity).setData(FollowUpListActivity.getRemindList(activity), FollowUpListActivity.hasMore(activity));
                // Selects the position equal to the item count (25 for 25 items), one past the
                // last data row at 24, which moves the view to the end of the list.
                FollowUpListActivity.getListView(activity).setSelection(CollectionUtils.size(FollowUpListActivity.getRemindList(activity)));
            }
        }
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String code) {
        ViewUtils.viewGone(FollowUpListActivity.getProgressLayout(activity));
        FollowUpListActivity.getRefreshLayout(activity).onLoadFinished();
        // The message from the request layer is shown unchanged.
        activity.showToast(msg);
        ViewUtils.viewVisible(FollowUpListActivity.getListView(activity));
        ViewUtils.viewVisible(FollowUpListActivity.getNoDataView(activity));
    }
}

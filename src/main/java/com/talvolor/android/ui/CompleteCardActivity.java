/*
 * Collects a name, a hospital, a professional title and a cropped half-body photo, then submits
 * them in one request; on success the main screen opens. Title options are fetched at start into
 * titles, which both the dropdown list adapter and the title action sheet read; a pick from either
 * sets title. The hospital and photo come back through onActivityResult: camera or gallery
 * pictures are sent on to cropping, and the cropped path fills url. While alive the activity also
 * listens for a "logout" push, registering in initEvents and removing itself in onDestroy.
 */
package com.talvolor.android.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.push.PushObserver;
import com.talvolor.android.ui.chat.push.PushSubject;
import com.talvolor.android.ui.mine.bean.MyInfoItemBean;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.LoginUtils;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.utils.SelectPicUtils;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.MobileUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.ActionSheetDialog;
import unnamed.DialogUtils2;
import unnamed.ImagePathResolver;
import unnamed.MenuItem2;

/**
 * Serves as push observer, as network callback for both the title list and the submit request, and
 * as action-sheet listener for the photo-source sheet.
 */
public class CompleteCardActivity extends ActionActivity implements PushObserver, NetRequest.RequestObjListener, ActionSheetDialog.ActionSheetListener {

    @ViewInject(R.id.nameEt)
    private EditText nameEt;
    @ViewInject(R.id.hospitalTv)
    private TextView hospitalTv;
    @ViewInject(R.id.avatarIv)
    private ImageView avatarIv;
    @ViewInject(R.id.zhichengLl)
    private LinearLayout zhichengLl;
    @ViewInject(R.id.zhichengTv)
    private TextView zhichengTv;
    @ViewInject(R.id.zhichengArrowIv)
    private ImageView zhichengArrowIv;
    @ViewInject(R.id.zhichengLv)
    private ListView zhichengLv;
    @ViewInject(R.id.zhichengRl)
    private RelativeLayout zhichengRl;
    @ViewInject(R.id.zhichengShadowRl)
    private RelativeLayout zhichengShadowRl;

    /**
     * Hospital name returned by the selection screen under request code 101; submit refuses while
     * it is empty.
     */
    private String hospital;
    /**
     * Set only from the crop result (request code 2); submit refuses while it is empty.
     */
    private String url;

    /**
     * Title options from the job request; null until it succeeds and reset to null on error, so
     * every reader either checks for empty or catches.
     */
    private List<MyInfoItemBean> titles;
    /**
     * The chosen title; submit sends its id and refuses while it is null.
     */
    private MyInfoItemBean title;
    private ZhiChengAdapter zhichengAdapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.act_complete_card);
        x.view().inject(this);
    }

    @Override
    protected void initEvents() {

        // Removed again in onDestroy; tellObserver logs out when the "logout" string arrives.
        PushSubject.getInstance().addObserver(this, "logout");

        setTitle("完善名片");

        // The request starts before the adapter exists; the callbacks null-check the adapter, so
        // an early reply does not fail.
        getZhiwei();

        zhichengAdapter = new ZhiChengAdapter();
        zhichengLv.setAdapter(zhichengAdapter);

        zhichengLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                try {
                    // Any exception here, such as titles having been cleared by a failed load, is
                    // swallowed and the previous choice stays.
                    title = titles.get(position);
                    TextTools.setText(zhichengTv, title.name);
                    // Closes the dropdown overlay after a pick.
                    clickZhichengShadowRl(null);
                } catch (Exception e) {
                }
            }
        });

        // Places the dropdown panel just under the title row once layout has given the row its
        // screen position. Example: row at screen y 300, d29 of 87px and a 24px status bar give a
        // top margin of 300 + 87 - 1 - 24 = 362; the status bar is subtracted because the screen y
        // counts from the top of the display.
        ViewTreeObserver vob = zhichengLl.getViewTreeObserver();
        vob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                zhichengLl.getLocationOnScreen(location);
                float d29 = getResources().getDimension(R.dimen.d29);
                float mm = 1f;
                ViewUtils.setLeftTopMargin(zhichengRl, location[0], (int) (location[1] + d29 - mm - MobileUtils
                        .getStatusBarHeight(CompleteCardActivity.this)));
                // Self-removal makes the positioning run once, not on every later layout pass.
                zhichengLl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PushSubject.getInstance().removeObserver(this, "logout");
    }

    private void getZhiwei() {
        NetRequest.getJob(this, this);
    }

    @Override
    public void successObjListener(BaseResponse response, String url) {
        // The url parameter here is the request path and shadows the photo field.
        if (NetRequest.JOB.equals(url)) {
            titles = JSON.parseArray(response.returndata, MyInfoItemBean.class);
            if (zhichengAdapter != null) {
                zhichengAdapter.notifyDataSetChanged();
            }
        } else {
            // The card is complete: the session is saved and the main screen opens without a
            // transition animation.
            ViewUtils.viewGone(loadingView);
            JumpUtils.jumpMain(this, response);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String tip, String url) {
        if (NetRequest.JOB.equals(url)) {
            // Failure empties the list, so the dropdown shows no rows and tapping the title row
            // shows the error toast.
            titles = null;
            if (zhichengAdapter != null) {
                zhichengAdapter.notifyDataSetChanged();
            }
        } else {
            ViewUtils.viewGone(loadingView);
        }
    }

    @Event(R.id.zhichengShadowRl)
    private void clickZhichengShadowRl(View v) {
        // Also called with null from item clicks and Back, so v is unused; when the overlay is
        // already hidden nothing changes.
        if (ViewUtils.isVisible(zhichengShadowRl)) {
            ViewUtils.viewGone(zhichengShadowRl);
            zhichengArrowIv.setBackgroundResource(R.drawable.arrow_complete_card_zhicheng_down);
        }
    }

    @Event(R.id.zhichengLl)
    private void clickZhichengLl(View v) {
        // Covers both a failed or pending load and an empty reply.
        if (CollectionUtils.isEmpty(titles)) {
            showToast("数据错误，请稍候再试");
        } else {
            // Items keep the order of titles, so the sheet's position maps straight back to titles
            // by index.
            List<MenuItem2> items = new ArrayList<>();
            for (int i = 0; i < titles.size(); i++) {
                MenuItem2 item = new MenuItem2();
                item.id = titles.get(i).id;
                item.title = titles.get(i).name;
                items.add(item);
            }
            DialogUtils2.showListDialog(this, new ActionSheetDialog.ActionSheetListener() {
                @Override
                public void onItemClick(ActionSheetDialog dialog, String text, String id, int position) {
                    // Exceptions are swallowed; on failure the dialog stays open and title keeps
                    // its old value.
                    try {
                        title = titles.get(position);
                        TextTools.setText(zhichengTv, title.name);
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }, "职称", items);
        }
    }

    @Event(R.id.hospitalRl)
    private void clickHospital(View v) {
        // Passes the current hospital along; the choice returns under request code 101.
        JumpUtils.jumpSelectHospital(this, hospital);
    }

    @Event(R.id.submitCompleteCard)
    private void clickSubmit(View v) {
        // Checks run in order hospital, photo, name, title; the first one missing shows its toast
        // and nothing is sent.
        if (TextTools.isEmpty(hospital)) {
            showToast("请选择所在的医院");
        } else if (TextTools.isEmpty(url)) {
            showToast("请选择半身照");
        } else {
            String name = nameEt.getText().toString();
            if (TextTools.isEmpty(name)) {
                showToast("请填写姓名");
            } else if (title == null) {
                showToast("请选择职称");
            } else {
                ViewUtils.viewVisible(loadingView);
                // The photo is uploaded from the local path set after cropping. The spinner is
                // hidden on every reply; the main screen opens only on success.
                NetRequest.completeCard(this, name, title.id, hospital, url, this);
            }
        }
    }

    @Event(R.id.photoRl)
    private void clickPhoto(View v) {
        // Two fixed entries; onItemClick below goes by position, not by these ids.
        List<MenuItem2> list = new ArrayList<>();
        MenuItem2 menuItem = new MenuItem2();
        menuItem.id = "1";
        menuItem.title = "拍照";
        list.add(menuItem);
        menuItem = new MenuItem2();
        menuItem.id = "2";
        menuItem.title = "从相册选择";
        list.add(menuItem);
        DialogUtils2.showListDialog(this, this, "半身照", list);
    }

    @Override
    public void onItemClick(ActionSheetDialog dialog, String text, String id, int position) {
        // Any position other than 0 opens the gallery.
        dialog.dismiss();
        // Position 0 is camera (request code 0) and 1 is gallery (request code 1).
        if (position == 0) {
            SelectPicUtils.clickCamera(this);
        } else {
            SelectPicUtils.clickGallery(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing, keeping the earlier photo and hospital.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Codes 0 and 1 return a raw picture (camera or gallery), whose path is sent on to
        // cropping. Code 2 is the cropped result carrying "avatarUrl". Code 101 follows hospital
        // selection and carries the chosen "name".
        if (requestCode == 0) {
            String picPath = ImagePathResolver.resolvePath(this, data, requestCode);
            JumpUtils.jumpClipPhoto(this, picPath);
        } else if (requestCode == 1) {
            String picPath = ImagePathResolver.resolvePath(this, data, requestCode);
            JumpUtils.jumpClipPhoto(this, picPath);
        } else if (requestCode == 2) {
            // The cropped path replaces any earlier photo and is shown at once, with the default
            // avatar as placeholder.
            url = data.getStringExtra("avatarUrl");
            GlideUtils.getInstance().loadImage(this, url, avatarIv, R.mipmap.doc_avatar);
        } else if (requestCode == 101) {
            hospital = data.getStringExtra("name");
            // Shows an empty label rather than null when no name came back.
            TextTools.setText(hospitalTv, TextTools.isEmpty(hospital) ? "" : hospital);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open title panel; only without it does the normal back handling
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下返回键
            if (ViewUtils.isVisible(zhichengShadowRl)) {
                clickZhichengShadowRl(null);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Every exit, Back included, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    private class ZhiChengAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // titles is null before the load and after an error; the count is read through
            // CollectionUtils.size rather than a direct size call.
            return CollectionUtils.size(titles);
        }

        @Override
        public Object getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as row id; the server id stays inside each MyInfoItemBean.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh;
            // Rows are recycled: a row is inflated only when none is passed in, and its TextView
            // is cached in the tag to skip later lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(CompleteCardActivity.this).inflate(R.layout.row_complete_card_zhiwei, parent, false);
                vh = new ViewHandler();
                vh.tv = (TextView) convertView.findViewById(R.id.zhichengTv);
                convertView.setTag(vh);
            } else {
                vh = (ViewHandler) convertView.getTag();
            }

            MyInfoItemBean title = titles.get(position);
            TextTools.setText(vh.tv, title.name);

            return convertView;
        }

        private class ViewHandler {
            public TextView tv;
        }
    }

    @Override
    public boolean tellObserver(Object content) {
        // Only the "logout" string acts, logging out and clearing the stored login info.
        if (content instanceof String) {
            String action = (String) content;
            if ("logout".equals(action)) {
                LoginUtils.logoutAndClearInfo(this);
            }
        }
        return false;
    }

}

package com.talvolor.android.ui.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.activity.base.BaseAdapter;
import com.bravonix.core.utils.BackgroundUtils;
import com.bravonix.core.utils.CollectionUtils;
import com.bravonix.core.utils.MobileUtils;
import com.bravonix.core.utils.TextUtils;
import com.bravonix.core.utils.ViewUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.Upgrade;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.Hospital;
import com.talvolor.android.model.Title;
import com.talvolor.android.push.PushObserver;
import com.talvolor.android.push.PushSubject;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.ui.view.MenuView;
import com.talvolor.android.ui.view.TakePicView;
import com.talvolor.android.utils.LoginUtils;

import java.io.File;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Activity where a dentist completes a card: hospital, half-length photo, name and professional
 * title. It listens for "logout" pushes while alive and always returns RESULT_OK on finish.
 */
public class CompleteCardActivity extends BaseActivity implements Upgrade, PushObserver {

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

    private Hospital hospital;
    private String url;

    private AlertDialog alertDialog;
    private TakePicView takePicView;
    private DialogView dv;
    private List<Title> titles;
    private Title title;
    private MenuView mv;
    private ZhiChengAdapter zhichengAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_complete_card);

        // Registration here is paired with removal in onDestroy; dropping either leaves a stale
        // observer or misses logout pushes.
        PushSubject.getInstance().addObserver(this, "logout");

        setText(titleTv, "完善名片");
        viewGone(backLl);

        // The request starts before the adapter exists; the callback checks for a null adapter, so
        // either order of arrival is handled.
        getZhiwei();

        zhichengAdapter = new ZhiChengAdapter();
        zhichengLv.setAdapter(zhichengAdapter);

        zhichengLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                try {
                    // The catch covers a click arriving while titles is null or shorter than
                    // position, which simply does nothing.
                    title = titles.get(position);
                    setText(zhichengTv, title.getTitle());
                    clickZhichengShadowRl(null);
                } catch (Exception e) {
                }
            }
        });

        ViewTreeObserver vob = zhichengLl.getViewTreeObserver();
        // Positions the dropdown panel just under the title row once the row has a screen
        // location. The offset adds d29, subtracts one pixel to overlap the border, and subtracts
        // the status bar height because the margin is measured inside the content area. With the
        // row at y=300, d29=58 and a 48 status bar, the top margin is 309.
        vob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                zhichengLl.getLocationOnScreen(location);
                float d29 = getResources().getDimension(R.dimen.d29);
                float mm = 1f;
                ViewUtils.setLeftTopMargin(zhichengRl, location[0], (int) (location[1] + d29 - mm - MobileUtils
                        .getStatusBarHeight()));
                // Removed after the first pass so later layouts do not keep moving the panel.
                zhichengLl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PushSubject.getInstance().removeObserver(this, "logout");
    }

    /**
     * Replaces titles with whatever the server returns, including null on failure; the adapter and
     * the menu both treat null as empty.
     */
    private void getZhiwei() {
        new DentistAPI().getTitleList(new ModelListCallBack<Title>() {
            @Override
            public void callBack(int code, String desc, List<Title> ts) {
                titles = ts;
                if (zhichengAdapter != null) {
                    zhichengAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Also called with null from the list click to close the panel; it only acts when the shadow
     * is visible.
     */
    @Event(R.id.zhichengShadowRl)
    private void clickZhichengShadowRl(View v) {
        if (isVisible(zhichengShadowRl)) {
            viewGone(zhichengShadowRl);
            zhichengArrowIv.setBackgroundResource(R.drawable.arrow_complete_card_zhicheng_down);
        }
    }

    @Event(R.id.zhichengLl)
    private void clickZhichengLl(View v) {
        if (CollectionUtils.isEmpty(titles)) {
            toast("数据错误，请稍候再试");
        } else {
            // The menu is built once from the titles present at first open. Titles that arrive
            // later do not change its items.
            if (mv == null) {
                mv = new MenuView(getActivity());
                String[] items = new String[titles.size()];
                for (int i = 0; i < titles.size(); i++) {
                    items[i] = titles.get(i).getTitle();
                }
                mv.setItems(items);
                mv.setItemClickListener(new MenuView.MenuItemClickListener() {
                    @Override
                    public void onClick(int position, View v) {
                        try {
                            title = titles.get(position);
                            setText(zhichengTv, title.getTitle());
                            mv.hidden();
                        } catch (Exception e) {
                        }
                    }
                });
                mv.setTitle("职称");
            }
            mv.show();
        }
    }

    @Event(R.id.hospitalRl)
    private void clickHospital(View v) {
        ActLauncher.selectHospitalAct(getActivity());
    }

    @Event(R.id.submitCompleteCard)
    private void clickSubmit(View v) {
        // Checks run in the order hospital, photo, name, title, so only the first missing field is
        // reported.
        if (hospital == null) {
            toast("请选择所在的医院");
        } else if (TextUtils.isEmpty(url)) {
            toast("请选择半身照");
        } else {
            String name = nameEt.getText().toString();
            if (TextUtils.isEmpty(name)) {
                toast("请填写姓名");
            } else if (title == null) {
                toast("请选择职称");
            } else {
                loadingShow();
                // The photo is uploaded from the local path set after cropping. The spinner is
                // hidden on every reply, but the activity closes only on code 0 with a non-null
                // dentist.
                new DentistAPI().editCard(hospital.getHosName(), name, title.getId(), new File(url), new ModelCallBack<Dentist>() {
                    @Override
                    public void callBack(int code, String desc, Dentist u) {
                        if (code == 0 && u != null) {
                            Cache.cacheMe(u);
                            LoginUtils.login(getActivity(), u);
                            // Set before finish() so the base class closes without its exit
                            // animation.
                            isFinishWithoutAnim = true;
                            finish();
                        }
                        loadingHidden();
                    }
                });
            }
        }
    }

    @Event(R.id.photoRl)
    private void clickPhoto(View v) {
        if (takePicView == null) {
            takePicView = new TakePicView(getActivity());
        }
        takePicView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is ignored, so url and hospital keep their previous
        // values.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Codes 0 and 1 return a raw picture path from takePicView, which is sent on to cropping.
        // Code 2 is the cropped result carrying "url". Code 21 follows hospital selection.
        if (requestCode == 0) {
            // takePicView is non-null here only because clickPhoto created it before starting the
            // picker.
            String picPath = takePicView.getImageUrl(requestCode, data);
            ActLauncher.clipPhotoAct(getActivity(), picPath);
        } else if (requestCode == 1) {
            String picPath = takePicView.getImageUrl(requestCode, data);
            ActLauncher.clipPhotoAct(getActivity(), picPath);
        } else if (requestCode == 2) {
            url = data.getStringExtra("url");
            BackgroundUtils.set(avatarIv, url);
        } else if (requestCode == 21) {
            // The chosen hospital is read back from the cached user instead of the result intent.
            hospital = new Hospital();
            hospital.setHosName(Cache.getMe().getHospName());
            hospital.setId(Cache.getMe().getHospId());
            setText(hospitalTv, TextUtils.isEmpty(hospital.getHosName()) ? "" : hospital.getHosName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open picture picker, then an open title menu; only with neither
        // showing does the normal back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下返回键
            if (takePicView != null && takePicView.isShow()) {
                takePicView.hidden();
                return true;
            } else if (mv != null && mv.isShow()) {
                mv.hidden();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public DialogView getDv() {
        if (dv == null) {
            dv = new DialogView(getActivity());
        }
        return dv;
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK, including back, so the caller cannot tell completion from
        // leaving.
        setResultOk();
        super.finish();
    }

    private class ZhiChengAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CollectionUtils.size(titles);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh;
            if (convertView == null) {
                convertView = inflate(R.layout.row_complete_card_zhiwei);
                vh = new ViewHandler();
                vh.tv = (TextView) convertView.findViewById(R.id.zhichengTv);
                convertView.setTag(vh);
            } else {
                vh = (ViewHandler) convertView.getTag();
            }

            Title title = titles.get(position);
            setText(vh.tv, title.getTitle());

            return convertView;
        }

        @Override
        public Context getContext() {
            return CompleteCardActivity.this.getActivity();
        }

        private class ViewHandler {
            public TextView tv;
        }
    }

    @Override
    public boolean tellObserver(Object content) {
        if (content instanceof String) {
            String action = (String) content;
            if ("logout".equals(action)) {
                LoginUtils.logout(getActivity());
            }
        }
        return false;
    }

}

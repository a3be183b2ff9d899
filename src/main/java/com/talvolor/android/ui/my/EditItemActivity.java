package com.talvolor.android.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.activity.base.BaseAdapter;
import com.bravonix.core.utils.CollectionUtils;
import com.talvolor.android.R;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.Department;
import com.talvolor.android.model.Title;
import com.talvolor.android.view.refreshlistview.RefreshListView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Picks a department or title from a server list, saves it, and returns its toString text to the
 * caller.
 */
public class EditItemActivity extends BaseActivity {
    public static final int TYPE_DEPT = 0;
    public static final int TYPE_TITLE = 1;

    @ViewInject(R.id.lv)
    private RefreshListView lv;

    private int type;

    private ItemAdapter adapter;
    private List list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_item);

        type = getIntent().getIntExtra("type", -1);
        switch (type) {
            case TYPE_DEPT:
                initDept();
                break;
            case TYPE_TITLE:
                initTitle();
                break;
            default:
                finish();
                // return, not break: setup below must not run for an unknown type, since the
                // screen is already finishing.
                return;
        }

        // Only pull-to-refresh is used; the list is loaded in one request.
        lv.setPullLoadEnable(false);
        lv.setRefreshListViewListener(new RefreshListView.RefreshListViewListener() {

            @Override
            public void onRefresh() {
                switch (type) {
                    case TYPE_DEPT:
                        getDepts();
                        break;
                    case TYPE_TITLE:
                        getTitles();
                        break;
                }
            }

            @Override
            public void onLoadMore() {
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception here, such as a click before the list has loaded or on a row with
                // no item, is ignored.
                try {
                    // the list view's first row is its header, so shift by one
                    Object object = list.get(position - 1);
                    // The type of the element decides which setting is saved, not the screen type.
                    if (object instanceof Department) {
                        updateDepartment((Department) object);
                    } else if (object instanceof Title) {
                        updateTitle((Title) object);
                    }
                } catch (Exception e) {
                }
            }
        });

        adapter = new ItemAdapter();
        lv.setAdapter(adapter);

        lv.init();
    }

    private void updateTitle(final Title title) {
        if (!isLoadingShow() && title != null) {
            // Picking the current title closes the screen without a request or result.
            if (title.getId().equals(Cache.getMe().getTitleId())) {
                finish();
            } else {
                loadingShow();
                new DentistAPI().setTitle(title.getId(), new ModelCallBack<Dentist>() {

                    @Override
                    public void callBack(int code, String desc, Dentist t) {
                        if (code == 0 && t != null) {
                            Cache.cacheMe(t);
                            Intent data = new Intent();
                            data.putExtra("type", type);
                            data.putExtra("content", title.toString());
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            toast(desc);
                        }
                        loadingHidden();
                    }
                });
            }
        }
    }

    protected void updateDepartment(final Department dept) {
        // Picking the current department does nothing and the screen stays open, unlike the title
        // path.
        if (!isLoadingShow() && dept != null && !dept.getId().equals(Cache.getMe().getDeptId())) {
            loadingShow();
            new DentistAPI().setDepartment(dept.getId(), new ModelCallBack<Dentist>() {

                @Override
                public void callBack(int code, String desc, Dentist t) {
                    if (code == 0 && t != null) {
                        Cache.cacheMe(t);
                        Intent data = new Intent();
                        data.putExtra("type", type);
                        data.putExtra("content", dept.toString());
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        toast(desc);
                    }
                    loadingHidden();
                }
            });
        }
    }

    protected void getDepts() {
        new DentistAPI().getDeptList(new ModelListCallBack<Department>() {

            @Override
            public void callBack(int code, String desc, List<Department> ts) {
                // The list is replaced on any response code, including a failure, which may leave
                // it null.
                list = ts;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The refresh indicator is stopped after every response.
                lv.stopRefresh();
            }
        });
    }

    protected void getTitles() {
        new DentistAPI().getTitleList(new ModelListCallBack<Title>() {

            @Override
            public void callBack(int code, String desc, List<Title> ts) {
                list = ts;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                lv.stopRefresh();
            }
        });
    }

    private void initDept() {
        setText(titleTv, "修改科室");
    }

    private void initTitle() {
        setText(titleTv, "修改职称");
    }

    /**
     * Returns null for elements that are neither Department nor Title; position counts data rows
     * without the header.
     */
    public String getName(int position) {
        Object object = list.get(position);
        return object instanceof Department ? ((Department) object).getDeptName()
                : object instanceof Title ? ((Title) object).getTitle() : null;
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // CollectionUtils.size is used so a list that has not loaded yet gives no rows.
            return CollectionUtils.size(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused through their tag, so findViewById runs only when a row is first
            // inflated.
            ViewHandler vh = null;
            if (convertView == null) {
                convertView = inflate(R.layout.row_selecte_hospital);
                vh = new ViewHandler();

                vh.hospitalTv = (TextView) convertView.findViewById(R.id.hospitalTv);
                vh.arrowIv = (ImageView) convertView.findViewById(R.id.arrowIv);

                convertView.setTag(vh);
            } else {
                vh = (ViewHandler) convertView.getTag();
            }

            setText(vh.hospitalTv, getName(position));
            // The row layout is shared with the hospital picker; the arrow is hidden here on every
            // bind.
            viewGone(vh.arrowIv);
            return convertView;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }

        private class ViewHandler {
            public TextView hospitalTv;
            public ImageView arrowIv;
        }

    }
}

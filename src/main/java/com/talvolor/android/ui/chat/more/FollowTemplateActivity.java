package com.talvolor.android.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.activity.base.BaseAdapter;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.AppointAPI;
import com.talvolor.android.api.ChatAPI;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.model.Docflup;
import com.talvolor.android.model.ZLContent;
import com.talvolor.android.ui.view.ZlcontentTypeContainerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 随访模板
 */
public class FlupTemplateActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.layout_flup_zltype)
    private ZlcontentTypeContainerView zltypeRt;

    /**
     * Per-type cache of templates, keyed by the type code passed to changeSelectType; an empty
     * list means it has not been fetched yet.
     */
    private HashMap<String, ArrayList<Docflup>> mDocflupMap;
    private ArrayList<Docflup> mDocflupList;
    private FlupContentAdapter mAdapter;
    private String mChatId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_flup_template);
        setText(titleTv, "随访模板");

        zltypeRt = (ZlcontentTypeContainerView) findViewById(R.id.layout_flup_zltype);
        zltypeRt.setListener(mListener);

        mDocflupMap = new HashMap<>();
        mAdapter = new FlupContentAdapter();
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mDocflupList is only set after a type has been selected, so clicks before that
                // have no list to index.
                ActLauncher.createNewFlup(getActivity(), mDocflupList.get(position));
            }
        });

        initTreatmentView();

        mChatId = getIntent().getStringExtra("chat_id");
    }

    private void initTreatmentView() {
        new AppointAPI().getAllZLContent(new ModelListCallBack<ZLContent>() {
            @Override
            public void callBack(int code, String desc, List<ZLContent> ts) {

                if (code == 0) {
                    zltypeRt.setZLContentContent(ts);
                } else {
                    logI(desc + ",code=" + code + ",ts=" + ts.toString());
                    toast(desc);
                }
            }
        });
    }

    private IFlupConentChangeListener mListener = new IFlupConentChangeListener() {
        @Override
        public void changeSelectType(String zltype) {
            // The cached list is created before the request and filled in place, so a later visit
            // to the same type reuses it without fetching.
            if(!mDocflupMap.containsKey(zltype)) {
                mDocflupMap.put(zltype, new ArrayList<Docflup>());
            }
            mDocflupList = mDocflupMap.get(zltype);
            // Empty-list types are re-requested every time they are selected, since an empty reply
            // leaves the cache empty.
            if(mDocflupList.size() != 0) {
                mAdapter.notifyDataSetChanged();
            } else {
                new ChatAPI().getFlupListByType(zltype, new ModelListCallBack<Docflup>() {
                    @Override
                    public void callBack(int code, String desc, List<Docflup> ts) {
                        if (code == 0) {
                            // Adds into whichever list mDocflupList points at when the reply
                            // arrives; switching type before the reply puts these results in the
                            // newer type's list.
                            mDocflupList.addAll(ts);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            toast(desc);
                        }
                    }
                });

            }
        }
    };

    /**
     * 选中类型的监听
     */
    public interface IFlupConentChangeListener {
        void changeSelectType(String zltype);
    }

    public class FlupContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDocflupList == null ? 0 : mDocflupList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

                ViewHandler vh;

                if (convertView != null && convertView.getTag() != null) {
                    vh = (ViewHandler) convertView.getTag();
                } else {
                    convertView = inflate(R.layout.item_flup_template);
                    vh = new ViewHandler();
                    vh.nameTv = (TextView) convertView.findViewById(R.id.tv_name);

                    convertView.setTag(vh);
                }

                Docflup flup = mDocflupList.get(position);
                vh.nameTv.setText(flup.getTitle());

            return convertView;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }

        private class ViewHandler {

            public TextView nameTv;
        }
    }
}

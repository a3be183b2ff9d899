/*
 * Shows the discover list. initView sets up the adapter and requests the list, and onHiddenChanged
 * requests it again whenever the fragment is shown. NetRequest answers through this fragment's
 * listener methods, where a FIND_LIST result is parsed into FindListBean items for the adapter.
 * Tapping an item opens a screen chosen by its type.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.model.FindListBean;
import com.talvolor.android.ui.adapter.FindAdapter;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;

/**
 * 发现
 */
public class FindFragment extends BaseFragment implements AdapterView.OnItemClickListener, NetRequest.RequestObjListener {

    private FindAdapter findAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.find_fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ListView listView = (ListView) view.findViewById(R.id.find_listView);
        findAdapter = new FindAdapter(getActivity());
        listView.setAdapter(findAdapter);
        listView.setOnItemClickListener(this);
        // This first request covers the first display, because onHiddenChanged fires only on later
        // show and hide changes.
        NetRequest.getFindList(getActivity(), this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {// 不隐藏时代表显示
            NetRequest.getFindList(getActivity(), this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FindListBean bean = findAdapter.getItem(position);
        // type: 2 资讯, 3 种牙, 4 会员卡, 5 助手, 6 医生群, 其他按网页打开
        if ("2".equals(bean.type)) {
            JumpUtils.jumpNewsList(getActivity());
        } else if ("3".equals(bean.type)) {
            JumpUtils.plantWeb(getActivity());
        } else if ("4".equals(bean.type)) {
            // The member card page is opened for the item's dentist_id.
            JumpUtils.memberCardWeb(getActivity(), bean.dentist_id);
        } else if ("5".equals(bean.type)) {
            JumpUtils.jumpSetAssistant(getActivity());
        } else if ("6".equals(bean.type)) {
            JumpUtils.jumpDentistGroupList(getActivity());
        } else {
            // Any other type, null included, opens bean.url as a web page.
            JumpUtils.findWeb(getActivity(), bean.url);
        }
    }

    @Override
    public void successObjListener(BaseResponse response, String url) {
        // Responses are matched by url, and results for other urls are ignored here.
        if (NetRequest.FIND_LIST.equals(url)) {
            findAdapter.notifyAdapter(JSON.parseArray(response.returndata, FindListBean.class));
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String tip, String url) {
        // Every failure shows the tip, and the adapter keeps the items it already had.
        showToast(tip);
    }
}

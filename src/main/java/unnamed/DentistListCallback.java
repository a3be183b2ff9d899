/*
 * Handles the badge-only dentist request sent by ContactFragment.requestDentistContacts, using
 * just the response's newMsg count to show or hide the fragment's tips view; errors are ignored.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.NetRequest;

import renravik.cacheutils.bean.DentistListBean;

class DentistListCallback implements NetRequest.RequestObjListener {

    final ContactFragment fragment;

    DentistListCallback(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void successObjListener(BaseResponse t, String cmd) {
        DentistListBean dentistListBean = JSON.parseObject(t.returndata,
                DentistListBean.class);
        // A null parse result leaves the badge as it is.
        if (dentistListBean != null) {
            fragment.updateNewMsgBadge(dentistListBean.newMsg);
        }
    }

    @Override
    public void errorObjListener(BaseResponse t, String errorMsg, String cmd) {
    }
}

/*
 * Request listener for sending offline read records. On success it reads every row of the offline
 * table and deletes each one by its chatid; the error path leaves the rows in place.
 */
package unnamed;

import android.content.Context;

import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.db.DAO;
import com.talvolor.android.ui.chat.db.bean.LocalSocketBean;
import com.talvolor.android.ui.chat.service.SocketService;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.tools.CollectionUtils;

import java.util.ArrayList;

/**
 * Once the server has taken the read state recorded offline, the offline rows are removed.
 */
public class SocketNoReadCallback implements NetRequest.RequestObjListener {
    final SocketService service;
    final Context context;

    public SocketNoReadCallback(SocketService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        // Reuses the service's DAO when it has one, and otherwise opens a new DAO on the given
        // context.
        DAO dao = service.noNetDao != null ? service.noNetDao : new DAO(context);
        ArrayList<LocalSocketBean> data = dao.noNetQuery();
        // The list was read once above, so deleting rows does not change its size during the loop.
        for (int i = 0; i < CollectionUtils.size(data); i++) {
            dao.noNetDelete(data.get(i).chatid);
        }
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String url, String msg) {

    }
}

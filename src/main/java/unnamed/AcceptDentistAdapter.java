/*
 * Backs a list view of AccessDentistBean rows: setDentists swaps in the data and notifies the
 * view, getCount and getItem read from it, and getView inflates or reuses a row whose child views
 * are cached in a ViewHolder tag. Each row shows the name, the title, a transfer remark, a
 * selection marker and a rounded avatar with a default placeholder.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.ui.contacts.bean.AccessDentistBean;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.List;

public class AcceptDentistAdapter extends BaseAdapter {
    private final Activity activity;

    /**
     * Held as passed in, not copied; getView and getDentist index straight into it, so positions
     * must be below its size.
     */
    private List<AccessDentistBean> dentists;


    public AcceptDentistAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setDentists(List<AccessDentistBean> dentists) {
        this.dentists = dentists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(dentists);
    }

    @Override
    public Object getItem(int i) {
        return getDentist(i);
    }

    /**
     * Callers must pass a position inside the list most recently given to setDentists.
     */
    public AccessDentistBean getDentist(int position) {
        return dentists.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no row to recycle, so one is inflated and its children are
        // looked up once and stored in the tag; recycled rows reuse that holder.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.accept_dentist_item, null);
            holder = new ViewHolder();
            holder.avatarView = (ImageView) view.findViewById(R.id.accept_dentist_item_avatarRiv);
            holder.selectView = view.findViewById(R.id.accept_dentist_select);
            holder.nameView = (TextView) view.findViewById(R.id.accept_dentist_item_name);
            holder.jobView = (TextView) view.findViewById(R.id.accept_dentist_item_job);
            holder.remarkView = (TextView) view.findViewById(R.id.accept_dentist_item_remark);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        AccessDentistBean dentist = dentists.get(position);
        TextTools.setText(holder.nameView, dentist.username);

        TextTools.setText(holder.jobView, dentist.titleName);


        // Only a transferStatus of exactly "1" shows the split ratio, e.g. splitRatio 30 gives the
        // ratio text ending in "30%"; a null, empty or any other status shows the fixed
        // not-enabled text.
        if (!TextTools.isEmpty(dentist.transferStatus) && dentist.transferStatus.equals("1")) {
            TextTools.setText(holder.remarkView, "转诊比例：" + dentist.splitRatio + "%");
        } else {
            TextTools.setText(holder.remarkView, "未开启转诊功能");
        }

        // Both branches are needed because a recycled row may still carry the marker state of the
        // dentist it showed before.
        if (!dentist.isSelect) {
            ViewUtils.viewGone(holder.selectView);
        } else {
            ViewUtils.viewVisible(holder.selectView);
        }

        GlideUtils.getInstance().loadRoundCorner3Image(activity, dentist.smallImgUrl, holder.avatarView, R.mipmap.default_avatar);
        return view;
    }

    class ViewHolder {
        private ImageView avatarView;

        private View selectView;
        private TextView nameView;
        private TextView jobView;
        private TextView remarkView;
    }
}

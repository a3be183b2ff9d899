/*
 * Shows doctor search results in the patient search row layout. setData swaps in the list and
 * refreshes at once, and getView binds the name and avatar. Each row passes its clicks to the
 * shared listener with two tags on itemLl: the -13 type and, under R.id.tag_patient, the doctor
 * itself.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.view.roundedimageview.RoundedImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.loadimage.GlideUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;


import renravik.cacheutils.bean.DentistListItem;

import java.util.List;

/**
 * Flat list of doctor search results with no fixed rows; each row is tagged -13 for the listener.
 */
public class DentistSearchAdapter extends BaseAdapter {

    /**
     * setData stores the caller's list reference, so later changes to that list show only after
     * another refresh.
     */
    private List<DentistListItem> searchList;
    private Activity activity;
    private View.OnClickListener listener;

    public DentistSearchAdapter(Activity ac, View.OnClickListener listener) {
        this.activity = ac;
        this.listener = listener;
    }

    /**
     * Unlike DentistListAdapter2.setData, this calls notifyDataSetChanged itself, so callers need
     * not refresh.
     */
    public void setData(List<DentistListItem> list) {
        this.searchList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the position; the doctor reaches the listener through the row tag instead.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(searchList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHandler viewHandler;
        // Every row uses one layout, so any non-null convertView already carries its ViewHandler.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_patient_search, null);
            viewHandler = new ViewHandler();
            viewHandler.dividerView = convertView.findViewById(R.id.dividerView);
            viewHandler.itemLl = (RelativeLayout) convertView.findViewById(R.id.itemLl);
            viewHandler.avatarIv = (RoundedImageView) convertView.findViewById(R.id.avatarIv);
            viewHandler.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            viewHandler.mTextLable = (TextView) convertView.findViewById(R.id.lable);
            viewHandler.mImageGroup = (ImageView) convertView.findViewById(R.id.contact_group);
            convertView.setTag(viewHandler);
        } else {
            viewHandler = (ViewHandler) convertView.getTag();
        }
        // The first result has no divider above it.
        if (position == 0) {
            ViewUtils.viewGone(viewHandler.dividerView);
        } else {
            ViewUtils.viewVisible(viewHandler.dividerView);
        }
        // The label and group icon exist in the shared search layout but are never shown for
        // doctors.
        ViewUtils.viewGone(viewHandler.mTextLable, viewHandler.mImageGroup);
        // position comes from getCount, so it is always a valid index into searchList.
        DentistListItem doctor = searchList.get(position);
        // Set again on every bind, so a reused row carries the search type.
        viewHandler.itemLl.setTag(-13);
        TextTools.setText(viewHandler.nameTv, doctor.username);
        GlideUtils.getInstance().loadImage(activity, doctor.smallImgUrl, viewHandler.avatarIv, R.mipmap.default_avatar);
        // The listener receives itemLl, the view that carries both tags.
        viewHandler.itemLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                listener.onClick(v);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The keyed tag carries the doctor to the listener, apart from the -13 type tag.
        viewHandler.itemLl.setTag(R.id.tag_patient, doctor);
        return convertView;
    }

    /**
     * Caches a row's child views; it is stored as the row view's tag and read back on reuse.
     */
    private class ViewHandler {
        public View dividerView;
        public RelativeLayout itemLl;
        public ImageView avatarIv;
        public TextView nameTv;
        public TextView mTextLable;
        public ImageView mImageGroup;
    }
}

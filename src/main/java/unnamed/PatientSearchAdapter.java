/*
 * Binds patients one to one onto search result rows: position i shows searchList entry i, with no
 * header rows. setData swaps in a new list and refreshes. Each bound row passes clicks to the
 * single listener given at construction, which receives itemLl with the -12 tag and the patient
 * under R.id.tag_patient.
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


import renravik.cacheutils.bean.Patient;

import java.util.List;

/**
 * Flat list of patient search results; each row is tagged -12 for the listener.
 */
public class PatientSearchAdapter extends BaseAdapter {

    /**
     * Null until setData is called; getCount reads its size through CollectionUtils.
     */
    private List<Patient> searchList;
    private Activity activity;
    private View.OnClickListener listener;

    public PatientSearchAdapter(Activity ac, View.OnClickListener listener) {
        this.activity = ac;
        this.listener = listener;
    }

    public void setData(List<Patient> list) {
        this.searchList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the patient; callers read the patient from the row's keyed
        // tag.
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
            // Inflated with a null parent, so the inflater does not apply the root's layout params
            // from XML.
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
        // Only the first result has no line above it: position 0 hides the divider and every later
        // position shows it. Both cases are set because rows are recycled.
        if (position == 0) {
            ViewUtils.viewGone(viewHandler.dividerView);
        } else {
            ViewUtils.viewVisible(viewHandler.dividerView);
        }

        // The label is hidden, but its text is still set below to match patFrom.
        ViewUtils.viewGone(viewHandler.mTextLable);

        Patient patient = searchList.get(position);

        // Any unlisted or null patFrom falls back to the manual label.
        if ("1".equals(patient.getPatFrom())) {
            viewHandler.mTextLable.setText("扫码");
        } else if ("2".equals(patient.getPatFrom())) {
            viewHandler.mTextLable.setText("系统");
        } else if ("4".equals(patient.getPatFrom())) {
            viewHandler.mTextLable.setText("导入");
        } else {
            viewHandler.mTextLable.setText("手工");
        }

        // Set on every bind so a reused row does not keep the previous patient's group icon.
        if ("1".equals(patient.getIsGroup())) {
            ViewUtils.viewVisible(viewHandler.mImageGroup);
        } else {
            ViewUtils.viewGone(viewHandler.mImageGroup);
        }

        // The same plain tag goes on every row and tells the listener the click came from a search
        // result.
        viewHandler.itemLl.setTag(-12);
        TextTools.setText(viewHandler.nameTv, patient.getNickName());
        GlideUtils.getInstance().loadImage(activity, patient.getHeadimgurl(), viewHandler.avatarIv, R.mipmap.default_avatar);
        // A fresh listener is set on every bind, replacing the one from the row's previous
        // position. It only forwards v, wrapped in the trace engine's enter and exit calls.
        viewHandler.itemLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                listener.onClick(v);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The keyed tag carries the patient to the listener, apart from the -12 type tag.
        viewHandler.itemLl.setTag(R.id.tag_patient, patient);
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row.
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

/*
 * Backs the phone-book patient list: setData installs the sorted contacts together with the letter
 * index built from them, and getView binds each row. A row shows a letter title when it is the
 * first of its initial's group and a divider otherwise. Already imported contacts are greyed out
 * with their check icon hidden, while the rest show a checked or unchecked icon. getContacts and
 * getLetterIndex hand the same data back to callers.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.ui.contacts.bean.ContactBaseResponse;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.Patient;

import java.util.List;
import java.util.Map;

public class PatientContactAdapter extends BaseAdapter {
    private final Activity activity;

    private List<ContactBaseResponse> contacts;
    private Map<String, Integer> letterIndex;

    public PatientContactAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * letterIndex must come from buildLetterIndex on this same contacts list, because getView
     * compares its stored positions with row positions.
     */
    public void setData(List<ContactBaseResponse> contacts, Map<String, Integer> letterIndex) {
        this.contacts = contacts;
        this.letterIndex = letterIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(contacts);
    }

    @Override
    public Object getItem(int i) {
        return getContact(i);
    }

    public ContactBaseResponse getContact(int position) {
        return contacts.get(position);
    }

    public List<ContactBaseResponse> getContacts() {
        return contacts;
    }

    public Map<String, Integer> getLetterIndex() {
        return letterIndex;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view without a holder tag is treated like no view, and a new row is inflated.
        if (view == null || view.getTag() == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.patient_phonebook_item, null);
            holder.titleView = (TextView) view.findViewById(R.id.titleTv);
            holder.dividerView = view.findViewById(R.id.dividerView);
            holder.checkView = (ImageView) view.findViewById(R.id.checkIv);
            holder.nameView = (TextView) view.findViewById(R.id.nameTv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ContactBaseResponse contact = contacts.get(position);

        //是否已导入患者
        if (contact.isImport) {
            ViewUtils.viewInvisible(holder.checkView);
            holder.nameView.setTextColor(Color.parseColor("#999999"));
        } else {
            if (contact.isSelected) {
                holder.checkView.setImageResource(R.mipmap.radio_right_checked);
            } else {
                holder.checkView.setImageResource(R.mipmap.radio_right_normal);
            }

            ViewUtils.viewVisible(holder.checkView);
            holder.nameView.setTextColor(Color.parseColor("#000000"));
        }

        if (letterIndex != null) {
            //此Item是否为该组的第一个
            Integer itemIndex = letterIndex.get(contact.getInitial());

            // E.g. with {A=0, B=2}, a B contact at position 2 shows the title "B", while one at
            // position 3 shows only the divider.
            if (itemIndex != null && itemIndex == position) {
                //有索引，并且当前position正好为该分组的第一个，那么显示Title
                ViewUtils.swapView(holder.dividerView,holder.titleView);
                TextTools.setText(holder.titleView, contact.getInitial());
            } else {
                //展示分割线
                ViewUtils.swapView(holder.titleView,holder.dividerView);
            }
        } else {
            // Without an index no titles are shown.
            ViewUtils.swapView(holder.titleView,holder.dividerView);
        }

        // getNickName is called on the result, so every contact here must carry a non-null
        // patient, as toPatientContacts sets.
        Patient patient = contact.getPatient();
        //姓名
        TextTools.setText(holder.nameView, patient.getNickName());

        return view;
    }

    class ViewHolder {
        private TextView titleView;
        private View dividerView;
        private ImageView checkView;
        private TextView nameView;
    }
}

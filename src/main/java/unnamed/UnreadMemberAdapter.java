/*
 * List adapter that shows names supplied through setMembers, one row each, with a divider line
 * hidden on the last row. Row views are recycled through a tag holding their view references.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvolor.android.R;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.List;

public class UnreadMemberAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Remains null until setMembers is called.
     */
    private List<String> members;

    public UnreadMemberAdapter(Activity activity) {
        this.activity = activity;
    }

    public Object getItem(int paramInt) {
        return getMember(paramInt);
    }

    public String getMember(int paramInt) {
        return this.members.get(paramInt);
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    /**
     * Stores the given list itself rather than a copy and asks the list to redraw.
     */
    public void setMembers(List<String> paramList) {
        this.members = paramList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(members);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view without a holder tag is treated as new and inflated fresh.
        if (null != convertView && null != convertView.getTag()) {
            holder = (ViewHolder)convertView.getTag();
        } else {
            convertView = LayoutInflater.from(activity).inflate(R.layout.unread_msg_member_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.no_read_list_item_name);
            holder.lineView = convertView.findViewById(R.id.no_read_list_item_line);
            convertView.setTag(holder);
        }
        String name = members.get(position);
        TextTools.setText(holder.nameView,name);
        // Hides the divider on the last row only; with 3 names, rows 0 and 1 show it and row 2
        // does not.
        if (position == this.getCount() - 1) {
            ViewUtils.viewGone(holder.lineView);
        } else {
            ViewUtils.viewVisible(holder.lineView);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView nameView;
        public View lineView;

        private ViewHolder() {}
    }
}

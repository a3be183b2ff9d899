/*
 * Shows each MyInfoItemBean as one text row built from its name field. setItems swaps the list and
 * redraws, and getItemBean lets click handlers fetch the bean behind a tapped row.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.ui.mine.bean.MyInfoItemBean;
import com.torvenex.developtools.tools.CollectionUtils;

import java.util.List;

public class MyInfoItemAdapter extends BaseAdapter{
    private List<MyInfoItemBean> items;
    private final Activity context;

    public MyInfoItemAdapter(Activity context){
        this.context = context;
    }

    public void setItems(List<MyInfoItemBean> items){
        // Keeps the caller's list object itself, so later edits to that list show after the next
        // redraw.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount(){
        return CollectionUtils.size(this.items);
    }

    @Override
    public Object getItem(int position){
        return this.getItemBean(position);
    }

    /**
     * The position indexes straight into the list, so setItems must have run and the position must
     * be below the list's size.
     */
    public MyInfoItemBean getItemBean(int position){
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent){
        ItemViewHolder viewHolder;
        // Inflates the row once and caches its text view in a holder kept as the tag; recycled
        // rows reuse that holder instead of looking the view up again.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.my_info_item, null);
            viewHolder = new ItemViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.my_info_item_text);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(items.get(i).name);
        return convertView;
    }

    class ItemViewHolder{
        private TextView nameView;
    }
}

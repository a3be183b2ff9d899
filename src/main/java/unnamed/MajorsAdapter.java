/*
 * Lists majors one per row, each showing its name and a check icon. setMajors replaces the list
 * and redraws. MajorsItemClickListener calls setMajors with the same list after toggling a flag,
 * and that call is what refreshes the icons.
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
import com.talvolor.android.ui.mine.bean.Majors;
import com.torvenex.developtools.tools.CollectionUtils;

import java.util.List;

public class MajorsAdapter extends BaseAdapter{
    /**
     * Holds the caller's list object itself, so item clicks change its elements in place.
     */
    private List<Majors> majors;
    private final Activity context;

    public MajorsAdapter(Activity context){
        this.context = context;
    }

    public void setMajors(List<Majors> majors){
        this.majors = majors;
        notifyDataSetChanged();
    }

    @Override
    public int getCount(){
        return CollectionUtils.size(this.majors);
    }

    @Override
    public Object getItem(int position){
        return this.getMajor(position);
    }

    /**
     * Requires setMajors to have been called first; the position indexes straight into the list.
     */
    public Majors getMajor(int position){
        return this.majors.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent){
        MajorViewHolder viewHolder;
        // A new row inflates the layout once and caches its two views in a holder kept as the tag;
        // recycled rows reuse that holder.
        if (convertView == null){
            viewHolder = new MajorViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_info_goods_item, null);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.majors_name);
            viewHolder.checkView = (ImageView)convertView.findViewById(R.id.checkbox_majors);
            convertView.setTag(viewHolder) ;
        }else{
            viewHolder = (MajorViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(majors.get(i).getName());
        // Only isCheck 0 hides the icon; any other value, not just 1, shows it.
        if (majors.get(i).getIsCheck() == 0){
            viewHolder.checkView.setVisibility(View.GONE);
        }else {
            viewHolder.checkView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class MajorViewHolder {
        private TextView nameView;
        private ImageView checkView;
    }
}

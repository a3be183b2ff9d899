/*
 * Shows each hospital's name in a single text row of a list. setHospitals replaces the backing
 * list and notifies the view, getCount reports its size, and getView reuses recycled rows through
 * a ViewHolder kept in each row's tag.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.ui.chat.bean.appoint.Hospital;
import com.torvenex.developtools.tools.CollectionUtils;

import java.util.List;

public class HospitalAdapter extends BaseAdapter{

	private List<Hospital> hospitals;
	
	private final Activity activity;
	
	public HospitalAdapter(Activity activity) {
		this.activity = activity;

	}

	@Override
	public Object getItem(int i) {
		return getHospital(i);
	}

	public void setHospitals(List<Hospital> hospitals){
		// The caller's list is kept by reference, so later changes to it appear after the next
		// notify.
		this.hospitals = hospitals;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return CollectionUtils.size(this.hospitals);
	}

	public Hospital getHospital(int position){
		// position must be between 0 and getCount()-1, since the list is indexed directly.
		return hospitals.get(position);
	}
	    
    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        
        // A row is inflated only when no recycled view is offered. The holder stored with setTag
        // lets reused rows skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.hospital_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.hospital_item_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.nameView.setText(this.hospitals.get(position).getHosName());
        return view;
    }
    
    class ViewHolder {
    	
        private TextView nameView;

        private ViewHolder() {}
    }
    
}

/*
 * List adapter that shows one row per city, with each row's text set to the city's area name.
 * setCities replaces the whole list and refreshes the view.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.ui.calendar.bean.CityResponse;
import com.torvenex.developtools.tools.CollectionUtils;

import java.util.List;

public class CityAdapter extends BaseAdapter {
	private Activity activity;
	private List<CityResponse> cities;
	
	public CityAdapter(Activity activity){
		this.activity = activity;
	}

	public void setCities(List<CityResponse> cities){
		// The list is kept by reference, so later changes to it show after the next refresh.
		this.cities = cities;
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return CollectionUtils.size(cities);
	}

	public CityResponse getCity(int position){
		// There is no bounds check, because the list view only asks for indices below getCount.
		return cities.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getCity(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityViewHolder holder;
		// A recycled view without a holder tag is inflated afresh rather than reused.
		if (convertView == null || convertView.getTag() == null) {
			// Inflating with a null parent means the root's layout params from XML are not
			// applied.
			convertView = LayoutInflater.from(activity).inflate(R.layout.city_item, null);
			holder = new CityViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.city_item_name);
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}
		CityResponse city = cities.get(position);
		holder.nameText.setText(city.areaName);
		return convertView;
	}
	
	
	/**
	 * Caches the name view so findViewById runs only when a row is inflated.
	 */
	class CityViewHolder{
		private TextView nameText;
	}

}

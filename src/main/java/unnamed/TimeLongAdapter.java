/*
 * List adapter for durations. Each row shows a time value followed by 小时 or 分钟, a radio icon and
 * label marking whether the row equals the selected entry, and a delete icon. setData replaces
 * both the list and the selection. The choose icon, label and delete icon share one click listener
 * and carry their TimeLong as a tag.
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
import com.talvolor.android.ui.chat.bean.date.TimeLong;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.List;

public class TimeLongAdapter extends BaseAdapter {
	private final Activity activity;
	private List<TimeLong> timeLongs;
	private final View.OnClickListener clickListener;
	/**
	 * Rows are matched against this with equals, so a null selection marks no row.
	 */
	private TimeLong selected;

	public TimeLongAdapter(Activity activity, View.OnClickListener clickListener) {
		this.activity = activity;
		this.clickListener = clickListener;
	}

	public void setData(List<TimeLong> timeLongs, TimeLong selected) {
		this.timeLongs = timeLongs;
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return CollectionUtils.size(timeLongs);
	}

	public TimeLong getTimeLong(int position) {
		return timeLongs.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getTimeLong(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimeLongViewHolder holder;
		// Only a null view is inflated, so any recycled view must already carry a
		// TimeLongViewHolder tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.time_long_item, null);
			holder = new TimeLongViewHolder();
			holder.timeText = (TextView) convertView.findViewById(R.id.timeTv);
			holder.chooseIcon = (ImageView) convertView.findViewById(R.id.chooseIv);
			holder.defaultText = (TextView) convertView.findViewById(R.id.morenTv);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.deleteIv);
			convertView.setTag(holder);
		} else {
			holder = (TimeLongViewHolder) convertView.getTag();
		}
		TimeLong timeLong = timeLongs.get(position);

		String time = TextTools.getDoubleFormat(timeLong.getTime());
		// getIsHour equal to 1 appends 小时; any other value appends 分钟.
		time += timeLong.getIsHour() == 1 ? "小时" : "分钟";

		TextTools.setText(holder.timeText, time);

		// The selected row gets radio_select and a black label; every other row gets radio_normal
		// and a light grey label.
		if ((timeLong.equals(this.selected))) {
			holder.chooseIcon.setBackgroundResource(R.mipmap.radio_select);
			holder.defaultText.setTextColor(Color.parseColor("#000000"));
		}else{
			holder.chooseIcon.setBackgroundResource(R.mipmap.radio_normal);
			holder.defaultText.setTextColor(Color.parseColor("#cccccc"));
		}
		// Tags are reset on each bind so a recycled row reports its current TimeLong to the
		// listener.
		holder.chooseIcon.setTag(timeLong);
		holder.chooseIcon.setOnClickListener(this.clickListener);
		holder.defaultText.setTag(timeLong);
		holder.defaultText.setOnClickListener(this.clickListener);
		holder.deleteIcon.setTag(timeLong);
		holder.deleteIcon.setOnClickListener(this.clickListener);

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	class TimeLongViewHolder {
		private TextView timeText;
		private ImageView chooseIcon;
		private TextView defaultText;
		private ImageView deleteIcon;

	}
}

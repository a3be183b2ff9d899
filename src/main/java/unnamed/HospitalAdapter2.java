/*
 * List adapter for hospital locations. setData stores the list and the selected id, and getView
 * binds each row from a Hospital. The hospital type decides whether the type label and the modify
 * and delete actions show. The selected id decides the select icon, and the certification flag
 * with the type chooses between the verify notice and the default-location controls. The default
 * text, choose icon, modify and delete views share one click listener, and each carries its
 * Hospital as a tag so the listener knows which row was hit.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.ui.chat.bean.appoint.Hospital;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.ConversionUnits;
import com.torvenex.developtools.tools.MobileUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.List;

public class HospitalAdapter2 extends BaseAdapter {
	private final Activity activity;
	private List<Hospital> hospitals;
	private final View.OnClickListener clickListener;
	private String selectedId;
	/**
	 * Screen width is read once at construction and used to cap the width of the name.
	 */
	private int screenWidth;

	public HospitalAdapter2(Activity activity, View.OnClickListener clickListener){
		this.activity = activity;
		this.clickListener = clickListener;
		this.screenWidth = MobileUtils.getScreenWidth(activity);
	}

	/**
	 * Rows whose id equals selectedId show the select icon; a null selectedId marks no row.
	 */
	public void setData(List<Hospital> hospitals, String selectedId){
		this.hospitals = hospitals;
		this.selectedId = selectedId;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return CollectionUtils.size(hospitals);
	}

	public Hospital getHospital(int position){
		return hospitals.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getHospital(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HospitalViewHolder holder;
		// A recycled view without a holder tag is inflated afresh rather than reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.appoint_address_item, null);
			holder = new HospitalViewHolder();
			holder.hospitalName = (TextView) convertView.findViewById(R.id.hospitalTv);
			holder.hospitalType = (TextView) convertView.findViewById(R.id.hospitalTypeTv);
			holder.addressText = (TextView) convertView.findViewById(R.id.addressTv);
			holder.morenText = (TextView) convertView.findViewById(R.id.morenTv);
			holder.verifyText = (TextView) convertView.findViewById(R.id.verifyTv);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.selectIv);
			holder.chooseIcon = (ImageView) convertView.findViewById(R.id.chooseIv);
			holder.totalLayout = (LinearLayout) convertView.findViewById(R.id.totalLl);
			holder.morenLayout = (LinearLayout) convertView.findViewById(R.id.morenLl);
			holder.modifyText = (TextView) convertView.findViewById(R.id.modify_text);
			holder.deleteText = (TextView) convertView.findViewById(R.id.delete_text);
			convertView.setTag(holder);
		} else {
			holder = (HospitalViewHolder) convertView.getTag();
		}
		Hospital hos = hospitals.get(position);

		//医院名字
		TextTools.setText(holder.hospitalName, hos.getHosName());

		// The type is compared as text, so types 0 and 1 hide modify and delete, and any other
		// type shows them.
		if ("1".equals(hos.getHosType() + "") || "0".equals(hos.getHosType() + "")) {
			ViewUtils.viewGone(holder.modifyText, holder.deleteText);
		} else {
			ViewUtils.viewVisible(holder.modifyText, holder.deleteText);
		}
		//医院类型
		if (hos.getHosType() == 0) {
			ViewUtils.viewVisible(holder.hospitalType);
			holder.hospitalType.setText(hos.getTypeStr());
			holder.hospitalType.setBackgroundColor(Color.parseColor(hos.getTypeColor()));
		} else {
			ViewUtils.viewGone(holder.hospitalType);
		}
		//是否选择
		if (hos.getId().equals(selectedId)) {
			ViewUtils.viewVisible(holder.selectIcon);
		} else {
			// Invisible, unlike gone, keeps the icon's space in the row.
			ViewUtils.viewInvisible(holder.selectIcon);
		}
		//认证状态
		if (hos.getCertFlag() == 0 && hos.getHosType() == 1) {
			//补位状态, 显示文字提示
			ViewUtils.swapView(holder.morenLayout, holder.verifyText);
		} else {
			ViewUtils.swapView(holder.verifyText, holder.morenLayout);
			//默认地点/设为默认地点
			if (hos.getIsDefault() == 1) {
				holder.chooseIcon.setBackgroundResource(R.mipmap.radio_select);
				holder.morenText.setTextColor(Color.parseColor("#000000"));
				holder.morenText.setText("默认地点");
			} else {
				holder.chooseIcon.setBackgroundResource(R.mipmap.radio_normal);
				holder.morenText.setTextColor(Color.parseColor("#cccccc"));
				holder.morenText.setText("设为默认地点");
			}
			// Tags and listeners are set on every bind because a recycled row may still hold the
			// Hospital of an earlier position.
			holder.morenText.setTag(hos);
			holder.morenText.setOnClickListener(this.clickListener);
			holder.chooseIcon.setTag(hos);
			holder.chooseIcon.setOnClickListener(this.clickListener);
			holder.modifyText.setTag(hos);
			holder.modifyText.setOnClickListener(this.clickListener);
			holder.deleteText.setTag(hos);
			holder.deleteText.setOnClickListener(this.clickListener);
		}
		// The name's maximum width is the screen width less the width TextTools.getTextWidth
		// reports for that notice string on the verify view.
		holder.hospitalName.setMaxWidth(screenWidth - TextTools.getTextWidth(holder.verifyText,"需多点执业认证-补位使用"));
		//地址显示
		if (TextTools.isEmpty(hos.getAddress())) {
			ViewUtils.viewGone(holder.addressText);
		} else {
			ViewUtils.viewVisible(holder.addressText);
			TextTools.setText(holder.addressText, hos.getAddress());
		}
		//是否设置底边距
		if (getCount() == position) {
			ViewUtils.setBottomMargin(holder.totalLayout, ConversionUnits.dp2px(activity, 20.0F));
		} else {
			ViewUtils.setBottomMargin(holder.totalLayout, 0);
		}

		return convertView;
	}

	/**
	 * Returns the list the adapter holds, not a copy.
	 */
	public List<Hospital> getHospitals() {
		return hospitals;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	class HospitalViewHolder {
		private LinearLayout totalLayout;
		private ImageView selectIcon;
		private TextView hospitalName;
		private TextView hospitalType;
		private TextView addressText;
		private TextView verifyText;
		private LinearLayout morenLayout;
		private TextView morenText;
		private ImageView chooseIcon;
		private TextView modifyText, deleteText;
	}
}

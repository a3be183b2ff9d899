/*
 * Drives a province and city picker backed by the parallel tables in CitysUitls, where CITIES[i]
 * lists the cities of province i. init builds the province wheel. Each change of province builds a
 * new city wheel for that province and writes "province city" into the text view. The public
 * getters return null until the base class marks the picker as initialised.
 */
package com.talvolor.android.ui.view.wheel;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import core.utils.CitysUitls;

@NBSInstrumented
public class CityWheel extends Wheel implements View.OnClickListener {
	
	
	
	/** 省 */
	private MyWheelView provinceWv;
	private String[] provinceArray;
	
	/** 市 */
	private MyWheelView cityWv;
	
	private RelativeLayout submitRl;
	
	private Button cancelBt;
	
	private Button submitBt;
	
	private TextView cityTv;
	
	private View provinceWvView;
	
	private View cityWvView;
	

	public CityWheel(RelativeLayout cityWvRl, TextView cityTextView, boolean isShowSubmitBar) {
		super(cityWvRl);
		submitRl = (RelativeLayout) cityWvRl.findViewById(R.id.submitRl);
		submitRl.setVisibility(!isShowSubmitBar ? View.GONE : View.VISIBLE);
		if(isShowSubmitBar){
			cancelBt = (Button) submitRl.findViewById(R.id.cancelBt);
			cancelBt.setOnClickListener(this);
			submitBt = (Button) submitRl.findViewById(R.id.submitBt);
			submitBt.setOnClickListener(this);
		}
		cityTv = cityTextView;
		provinceWvView = cityWvRl.findViewById(R.id.provinceWv);
		cityWvView = cityWvRl.findViewById(R.id.cityWv);
	}
	
	private String[] getProvinceArray(){
		return CitysUitls.PROVINCES;
	}
	
	/**
	 * The position must be a valid index into CITIES; the province wheel's index supplies it.
	 */
	private String[] getCityArray(int position){
		return CitysUitls.CITIES[position];
	}

	@Override
	protected void init() {
		super.init();
		provinceArray = getProvinceArray();
		// The city wheel is created only here, so it exists only after the province wheel has
		// reported a change.
		provinceWv = new MyWheelView(provinceWvView, false, showItemNum, itemHeight, provinceArray, new WheelView.OnItemChangeListener() {
			
			@Override
			public void onItemChange(int currentIndex, String currentItem) {
				String[] array = getCityArray(currentIndex);
				cityWv = getCityWheelView(array);
				updateCityTv();
			}
		});
		
	}
	
	private MyWheelView getCityWheelView(String[] array) {
		MyWheelView cityWheelView = new MyWheelView(cityWvView, false, showItemNum, itemHeight, array, new WheelView.OnItemChangeListener() {
			
			@Override
			public void onItemChange(int currentIndex, String currentItem) {
				updateCityTv();
			}
		});
		return cityWheelView;
	}
	
	/**
	 * Returns fixed fallback names while the wheels do not yet exist.
	 */
	private String getCurretnProvince(){
		return provinceWv != null ? provinceWv.getCurrentItem() : "北京";
	}
	
	private String getCurretnCity(){
		return cityWv != null ? cityWv.getCurrentItem() : "东城区";
	}
	
	private void updateCityTv(){
		String city = getCurretnCity();
		String province = getCurretnProvince();
		if(cityTv != null){
			cityTv.setText(province + " " + city);
		}
	}
	
	public String getProvince(){
		return !isInit ? null : getCurretnProvince();
	}
	
	public String getCity(){
		return !isInit ? null : getCurretnCity();
	}

	/**
	 * Both buttons only hide the picker.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.cancelBt :
			case R.id.submitBt :
				hiddenWheelView();
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * This replaces this class's onClick on the submit button, so submit then no longer hides the
	 * picker by itself.
	 */
	public void setOnSubmitListener(View.OnClickListener l) {
		if (submitBt != null) {
			submitBt.setOnClickListener(l);
		}
	}
	
	
}

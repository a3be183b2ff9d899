/*
 * Drives a two-level province and city picker backed by CitysUitls. init builds the province wheel
 * from PROVINCES. getCityArray and getCityWheelView supply the city wheel for a chosen province
 * index, wired to a listener that receives this instance; cityWv is public and never assigned
 * here. The current text of both wheels feeds cityTv and the getProvince and getCity accessors,
 * with fixed fallback names used while a wheel is null.
 */
package com.talvolor.android.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.utils.CitysUitls;

import unnamed.CityListener;
import unnamed.ProvinceListener;

public class CityWheel extends Wheel implements View.OnClickListener {
    private final TextView cityTv;
    private final View cityWvView;
    private final View provinceWvView;
    private MyWheelView provinceWv;
    public MyWheelView cityWv;
    private Button submitBt;

    public CityWheel(RelativeLayout pickSpinnerInclude, TextView cityTv, boolean isShowSubmitBar) {
        super(pickSpinnerInclude);
        //submitRl
        RelativeLayout submitRl = (RelativeLayout) pickSpinnerInclude.findViewById(R.id.submitRl);
        submitRl.setVisibility(isShowSubmitBar ? View.VISIBLE : View.GONE);
        if (isShowSubmitBar) {
            Button cancelBt = (Button) submitRl.findViewById(R.id.cancelBt);
            cancelBt.setOnClickListener(this);
            submitBt = (Button) submitRl.findViewById(R.id.submitBt);
            submitBt.setOnClickListener(this);
        }
        this.cityTv = cityTv;
        provinceWvView = pickSpinnerInclude.findViewById(R.id.provinceWv);
        cityWvView = pickSpinnerInclude.findViewById(R.id.cityWv);
    }

    /**
     * CITIES is indexed by province position, so it needs one row for each PROVINCES entry; an
     * index out of range throws ArrayIndexOutOfBoundsException.
     */
    public final String[] getCityArray(int provinceCurrentIndex) {
        return CitysUitls.CITIES[provinceCurrentIndex];
    }


    //初始化
    @Override
    protected void init() {
        super.init();
        String[] provinceArray = CitysUitls.PROVINCES;
        provinceWv = new MyWheelView(provinceWvView, false, 7,
                itemHeight, provinceArray, new ProvinceListener(this));
    }

    //CityWheelView
    public final MyWheelView getCityWheelView(String[] cityArray){
        return new MyWheelView(cityWvView, false,7,
                itemHeight,cityArray, new CityListener(this));
    }

    //获取当前选择的省份文本
    private String getCurretnProvince(){
        return  provinceWv !=null ? provinceWv.getCurrentItem() : "北京";
    }

    //获取当前选择的城市文本
    private String getCurretnCity(){
        return cityWv != null ? cityWv.getCurrentItem() : "东城区";
    }

    /**
     * Writes the province and the city separated by one space, and uses the fallback names for
     * either wheel that is still null.
     */
    public final void updateCityTv() {
        String city = getCurretnCity();
        String province = getCurretnProvince();
        String startTimeStr = province + " " + city;
        if (cityTv != null) {
            cityTv.setText(startTimeStr);
        }
    }

    /**
     * Returns null until Wheel.init has run, even though fallback names exist; getCity behaves the
     * same way.
     */
    public String getProvince() {
        return !isInit ? null : getCurretnProvince();
    }

    public String getCity() {
        return !isInit ? null :  getCurretnCity();
    }


    /**
     * Both buttons only hide the wheel; cityTv is not refreshed here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancelBt:
                hiddenWheelView();
                break;

            case R.id.submitBt:
                hiddenWheelView();
                break;
        }
    }

    /**
     * Replaces this class as the submit button's listener, so submit stops hiding the wheel unless
     * the new listener does. It does nothing when the submit bar is hidden.
     */
    public void setOnSubmitListener(View.OnClickListener listener) {
        if (submitBt != null) {
            submitBt.setOnClickListener(listener);
        }

    }
}

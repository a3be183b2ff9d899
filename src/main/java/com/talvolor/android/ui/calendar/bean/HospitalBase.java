/*
 * Response pairing a default city's id and name with a list of Hospital entries.
 */
package com.talvolor.android.ui.calendar.bean;

import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.appoint.Hospital;

import java.util.List;

public class HospitalBase extends BaseResponse {

    public String defaultCityId;
    public String defaultCityName;
    public List<Hospital> hospitalList;


}

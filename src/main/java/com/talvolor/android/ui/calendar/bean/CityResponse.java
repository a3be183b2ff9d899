/*
 * Plain data response carrying an area's id, parent id and name.
 */
package com.talvolor.android.ui.calendar.bean;

import com.talvolor.android.base.BaseResponse;

public class CityResponse extends BaseResponse {

    public String id;
    public String parentId;
    public String areaName;

}

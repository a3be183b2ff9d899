/*
 * Pairs a dentist record with a tips URL string, both stored and returned as given.
 */
package com.talvolor.android.ui.chat.bean;

import com.talvolor.android.base.BaseResponse;

import renravik.cacheutils.bean.DentistResponse;

public class ScanDentistFriend extends BaseResponse {
    private DentistResponse dentist;
    /**
     * The underscore is kept in the field name and in its accessors getTips_url and setTips_url.
     */
    private String tips_url;

    public DentistResponse getDentist() {
        return dentist;
    }

    public void setDentist(DentistResponse dentist) {
        this.dentist = dentist;
    }

    public String getTips_url() {
        return tips_url;
    }

    public void setTips_url(String tips_url) {
        this.tips_url = tips_url;
    }
}

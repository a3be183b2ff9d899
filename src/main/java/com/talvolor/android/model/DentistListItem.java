/*
 * Public-field record for one dentist: id, full and small image URLs, status, username, remark and
 * mobile.
 */
package com.talvolor.android.model;

public class DentistListItem {
    public String id;
    public String imgUrl;
    public String smallImgUrl;
    public String status;
    public String username;
    public String remark;
    public String mobile;

}

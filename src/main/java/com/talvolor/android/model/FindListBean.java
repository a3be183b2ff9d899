/*
 * Entry of a find list holding sort, name, type, two ids, a URL and a logo URL, all as strings.
 */
package com.talvolor.android.model;

public class FindListBean {


    public String sort;
    public String name;
    public String type;
    public String find_id;
    public String url;
    public String dentist_id;
    public String logoUrl;

    @Override
    public String toString() {
        // Builds a debug string that quotes each field; null values print as null.
        return "FindListBean{" +
                "sort='" + sort + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", find_id='" + find_id + '\'' +
                ", url='" + url + '\'' +
                ", dentist_id='" + dentist_id + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                '}';
    }
}

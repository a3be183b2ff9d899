package com.talvolor.android.ui.contacts.bean;

import com.talvolor.android.base.BaseResponse;

/**
 * 患者X光片; two pictures are the same when their ids match.
 */
public class XraysImg extends BaseResponse {
    private String id;
    private String userId;
    private String imgUrl;
    private String remark;
    private String createDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof XraysImg))
            return false;
        XraysImg other = (XraysImg) obj;
        return id == null ? other.id == null : id.equals(other.id);
    }
}

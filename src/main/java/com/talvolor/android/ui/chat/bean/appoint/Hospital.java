/*
 * Describes a clinic or institution: id, name, type code, address, a certification flag and a
 * default flag. getTypeStr and getTypeColor turn the type code into a label and a hex colour, each
 * with a fallback for null or unknown codes. Equality and hashing use only hosName, so two records
 * with the same name but different ids are equal.
 */
package com.talvolor.android.ui.chat.bean.appoint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.talvolor.android.base.BaseResponse;

public class Hospital extends BaseResponse {

    private String id;
    private String hosName;// 多点机构名称
    /**
     * A boxed Integer so a missing type stays null, which both type helpers check before they
     * switch.
     */
    private Integer hosType;// 多点机构类型
    private String address;// 详细地址
    /**
     * Binds the JSON key cert_flag to this camel-case field in fastjson; renaming the key breaks
     * that binding.
     */
    @JSONField(name = "cert_flag")
    private int certFlag;// 认证类型 0/1 0不认证 1认证

    public int getCertFlag() {
        return certFlag;
    }

    public void setCertFlag(int certFlag) {
        this.certFlag = certFlag;
    }

    /**
     * Codes 0, 1 and 2 get a label; null or any other code, for example 3, returns the empty
     * starting string.
     */
    public String getTypeStr() {
        String ret = "";
        if (hosType == null) {
            return ret;
        }
        switch (hosType) {
            case 0:
                ret = "工作地";
                break;
            case 1:
                ret = "多点";
                break;
            case 2:
                ret = "自建";
                break;
        }
        return ret;
    }

    /**
     * Covers the same codes as getTypeStr, and unknown codes keep the default colour, so both
     * switches must change together.
     */
    public String getTypeColor() {
        String ret = "#ffffff";
        if (hosType == null) {
            return ret;
        }
        switch (hosType) {
            case 0:
                ret = "#b00300";
                break;
            case 1:
                ret = "#ec5759";
                break;
            case 2:
                ret = "#ff9192";
                break;
        }
        return ret;
    }

    private int isDefault;// 是否为默认 值 为1 默认

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public Integer getHosType() {
        return hosType;
    }

    public void setHosType(Integer hosType) {
        this.hosType = hosType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Hashes only hosName, to match equals: a null name gives 31, otherwise 31 plus the name's
     * hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((hosName == null) ? 0 : hosName.hashCode());
        return result;
    }

    /**
     * Needs the same runtime class and compares only hosName; id, type, address and the flags are
     * ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Hospital other = (Hospital) obj;
        if (hosName == null) {
            if (other.hosName != null)
                return false;
        } else if (!hosName.equals(other.hosName))
            return false;
        return true;
    }

    /**
     * Builds the text with fastjson on every call instead of giving the default object reference.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

}

/*
 * Describes a treatment item: a code, a name, a parent name, the dentist id it belongs to, and a
 * nested list of sub-items of the same type, so items form a tree. Equality and hashing use
 * dentistId and zlCode together and ignore the names and children.
 */
package com.talvolor.android.ui.chat.bean.appoint;

import com.talvolor.android.base.BaseResponse;

import java.util.List;

/***
 * 治疗项目对象
 */
public class ZLContent extends BaseResponse {
    /**
     * The fields have package access, so classes in this package can read and write them directly
     * as well as through the accessors.
     */
    String zlCode;//	治疗项目字典
    String zlName;//	治疗项目
    /**
     * Each child is itself a ZLContent, so the same accessors and equality rules apply at every
     * level.
     */
    List<ZLContent> subZLContent;//	子治疗内容
    String dentistId;//医生ID
    String zlParentName;


    public String getZlParentName() {
        return zlParentName;
    }

    public void setZlParentName(String zlParentName) {
        this.zlParentName = zlParentName;
    }

    public String getZlCode() {
        return zlCode;
    }

    public void setZlCode(String zlCode) {
        this.zlCode = zlCode;
    }

    public String getZlName() {
        return zlName;
    }

    public void setZlName(String zlName) {
        this.zlName = zlName;
    }

    public List<ZLContent> getSubZLContent() {
        return subZLContent;
    }

    public void setSubZLContent(List<ZLContent> subZLContent) {
        this.subZLContent = subZLContent;
    }

    public String getDentistId() {
        return dentistId;
    }

    public void setDentistId(String dentistId) {
        this.dentistId = dentistId;
    }

    /**
     * Combines dentistId first, then zlCode; with both null this gives 31 * (31 * 1 + 0) + 0 =
     * 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dentistId == null) ? 0 : dentistId.hashCode());
        result = prime * result + ((zlCode == null) ? 0 : zlCode.hashCode());
        return result;
    }

    /**
     * The same code under different dentists is unequal, while two items with both fields null are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ZLContent other = (ZLContent) obj;
        if (dentistId == null) {
            if (other.dentistId != null)
                return false;
        } else if (!dentistId.equals(other.dentistId))
            return false;
        if (zlCode == null) {
            if (other.zlCode != null)
                return false;
        } else if (!zlCode.equals(other.zlCode))
            return false;
        return true;
    }


}

/*
 * Wraps an appointment with an integer operation type. Equality and hashing delegate to the
 * wrapped Appoint, which compares by id, so two operations on the same appointment id are equal
 * whatever their type.
 */
package com.talvolor.android.ui.chat.bean.appoint;

import com.talvolor.android.base.BaseResponse;

/***
 * 操作加锁
 */
public class OrderOprate extends BaseResponse {
    private int type;//1:加锁
    private Appoint appoint;

    public Appoint getAppoint() {
        return appoint;
    }

    public void setAppoint(Appoint appoint) {
        this.appoint = appoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A null appoint hashes to 31; otherwise the result is 31 plus the Appoint hash, which depends
     * only on its id.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((appoint == null) ? 0 : appoint.hashCode());
        return result;
    }

    /**
     * type is left out, so an operation with type 1 equals one with type 0 on the same
     * appointment.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        OrderOprate other = (OrderOprate) obj;
        if (appoint == null) {
            if (other.appoint != null)
                return false;
        } else if (!appoint.equals(other.appoint))
            return false;
        return true;
    }


}

/*
 * Serializable holder for three strings, paygate, payresult and reason, with plain getters and
 * setters and no checks on the values. toString prints all three, each quoted, inside a
 * WapPayResult{...} wrapper.
 */
package com.talvolor.android.ui.web.entity;

import java.io.Serializable;

public class WapPayResult implements Serializable {
    private String paygate;
    private String payresult;
    private String reason;

    public String getPaygate() {
        return paygate;
    }

    public void setPaygate(String paygate) {
        this.paygate = paygate;
    }

    public String getPayresult() {
        return payresult;
    }

    public void setPayresult(String payresult) {
        this.payresult = payresult;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "WapPayResult{" +
                "paygate='" + paygate + '\'' +
                ", payresult='" + payresult + '\'' +
                ", reason='" + reason + '\'' +
                '}';
    }
}

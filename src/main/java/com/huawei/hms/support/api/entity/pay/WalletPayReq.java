package com.huawei.hms.support.api.entity.pay;

import com.huawei.hms.core.aidl.a.a;
import com.huawei.hms.support.api.entity.pay.internal.BaseReq;

/**
 * 钱包支付请求
 */
public class WalletPayReq extends BaseReq {
    //华为用户ID
    @a
    public String userID;

    //用户名
    @a
    public String userName;

    //External user name
    @a
    public String extUserName;

    //External service category
    @a
    public String extServiceCatalog;

    /**
     * Amount field with no comment of its own; the name is used as it stands, and nothing shown
     * gives its unit.
     */
    @a
    public long ingftAmt;

    // Authorization signature
    @a
    public String inSign;

    //Signature algorithm type
    @a
    public String signType;

    //商户应用通知后台支付结果地址
    @a
    public String notifyUrl;

    /**
     * The no-argument constructor leaves every field at its default (null or 0), so callers fill
     * the public fields directly.
     */
    public WalletPayReq() {
    }
}

/*
 * Holds the fields read from the OAuth token reply; fastjson fills it through the setters, mapping
 * access_token through the annotation and the other fields by their own names.
 */
package renravik.sharetools.wechat;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reply of the WeChat OAuth access_token request; errcode is set when it failed.
 */
public class WechatToken {

    @JSONField(name = "access_token")
    private String accessToken;

    private String openid;

    private String unionid;

    /**
     * Stays 0 when the reply carries no errcode, which WechatTokenCallBack counts as success.
     */
    private int errcode;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }
}

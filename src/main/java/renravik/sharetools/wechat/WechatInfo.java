/*
 * Holds the nickname, avatar URL and sex code of a WeChat user as a fastjson bean.
 */
package renravik.sharetools.wechat;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reply of the WeChat userinfo request: nickname, avatar and sex (1 male, 2 female).
 */
public class WechatInfo {

    private String nickname;

    /**
     * fastjson maps the JSON key headimgurl onto this camel-cased field for both reading and
     * writing.
     */
    @JSONField(name = "headimgurl")
    private String headImgUrl;

    /**
     * An int, so a sex code that was never set reads as 0, which is neither 1 nor 2.
     */
    private int sex;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}

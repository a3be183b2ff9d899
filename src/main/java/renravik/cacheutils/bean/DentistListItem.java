/*
 * Holds one dentist entry as public string fields; toString serializes those fields with fastjson,
 * so its output is JSON text, not a display name.
 */
package renravik.cacheutils.bean;

import com.alibaba.fastjson.JSON;

public class DentistListItem {
    public String id;
    public String imgUrl;
    public String mobile;
    public String remark;
    public String smallImgUrl;
    public String state;
    public String status;
    public String update_time;
    public String username;
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}

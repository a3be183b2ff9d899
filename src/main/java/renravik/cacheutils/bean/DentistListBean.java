/*
 * Holds one group's dentist entries plus group fields; toString returns fastjson JSON of the
 * public fields instead of a readable label.
 */
package renravik.cacheutils.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class DentistListBean {
    public List<DentistListItem> dentistList;
    public String groupName;
    public String isAssistant;
    public int newMsg;
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}

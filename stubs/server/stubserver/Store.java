// Stands in for the app's back end: the in-memory record store behind the stand-in server.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Tables of JSON records keyed by id; ids come from one counter, so an id names one record. */
public class Store {
    private final Map<String, Map<String, JSONObject>> tables = new LinkedHashMap<>();
    private int seq = 1000;

    public synchronized String nextId() {
        return String.valueOf(++seq);
    }

    public Map<String, JSONObject> table(String name) {
        Map<String, JSONObject> t = tables.get(name);
        if (t == null) {
            t = new LinkedHashMap<>();
            tables.put(name, t);
        }
        return t;
    }

    /** Stores a record under a new id (or its own "id" when it has one) and returns it. */
    public JSONObject add(String table, JSONObject rec) {
        if (rec.getString("id") == null) {
            rec.put("id", nextId());
        }
        table(table).put(rec.getString("id"), rec);
        return rec;
    }

    public JSONObject get(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    public JSONObject remove(String table, String id) {
        return id == null ? null : table(table).remove(id);
    }

    public List<JSONObject> find(String table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : table(table).values()) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    public JSONObject first(String table, Predicate<JSONObject> p) {
        for (JSONObject o : table(table).values()) {
            if (p.test(o)) {
                return o;
            }
        }
        return null;
    }

    /** A one-per-key record (settings of a dentist and the like), made empty on first use. */
    public JSONObject of(String table, String key) {
        JSONObject o = table(table).get(key);
        if (o == null) {
            o = new JSONObject();
            table(table).put(key, o);
        }
        return o;
    }

    /** Creates a dentist through the same records the login endpoints use. */
    public synchronized JSONObject createDentist(String mobile, String password, String name) {
        JSONObject d = new JSONObject();
        d.put("mobile", mobile);
        d.put("password", password);
        d.put("username", name == null ? "" : name);
        d.put("userType", 2);
        d.put("sex", "0");
        d.put("confirmStat", 0);
        d.put("dent2cFlag", "0");
        d.put("transferStatus", "0");
        d.put("splitRatio", "10");
        d.put("isopen", "0");
        d.put("styleId", "1");
        d.put("imgUrl", "");
        d.put("smallImgUrl", "");
        d.put("created", now());
        add("dentist", d);
        JSONObject sys = new JSONObject();
        sys.put("chatType", 6);
        sys.put("isSystem", 0);
        sys.put("title", "系统消息");
        sys.put("chatImg", "");
        sys.put("members", new JSONArray(java.util.Collections.<Object>singletonList(d.getString("id"))));
        sys.put("dentistId", d.getString("id"));
        add("chat", sys);
        return d;
    }

    public static String now() {
        return fmt("yyyy-MM-dd HH:mm:ss", new Date());
    }

    public static String fmt(String pattern, Date d) {
        return new SimpleDateFormat(pattern).format(d);
    }

    public static Date parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        if (text.matches("\\d{9,}")) {
            return new Date(Long.parseLong(text));
        }
        String[] pats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : pats) {
            try {
                return new SimpleDateFormat(p).parse(text);
            } catch (Exception ignored) {
                // next pattern
            }
        }
        return null;
    }

    /** Catalogues the server hands out as they are: titles, departments, cities, hospitals, ... */
    void seed() {
        String[] titles = {"主任医师", "副主任医师", "主治医师", "住院医师"};
        for (int i = 0; i < titles.length; i++) {
            add("title", JSON.parseObject("{\"id\":\"" + (i + 1) + "\",\"titleName\":\"" + titles[i] + "\",\"name\":\"" + titles[i] + "\"}"));
        }
        String[] depts = {"口腔内科", "口腔外科", "口腔修复科", "口腔正畸科", "儿童口腔科"};
        for (int i = 0; i < depts.length; i++) {
            add("dept", JSON.parseObject("{\"id\":\"" + (i + 1) + "\",\"deptName\":\"" + depts[i] + "\",\"name\":\"" + depts[i] + "\"}"));
        }
        String[][] cities = {{"1", "0", "北京市"}, {"2", "0", "上海市"}, {"3", "0", "广东省"}, {"4", "3", "广州市"}, {"5", "3", "深圳市"}};
        for (String[] c : cities) {
            add("city", JSON.parseObject("{\"id\":\"" + c[0] + "\",\"parentId\":\"" + c[1] + "\",\"areaName\":\"" + c[2] + "\"}"));
        }
        String[][] hos = {{"1", "北京口腔医院", "北京市东城区"}, {"2", "上海口腔医院", "上海市黄浦区"}, {"4", "广州口腔医院", "广州市越秀区"}, {"5", "深圳口腔医院", "深圳市福田区"}};
        for (String[] h : hos) {
            JSONObject o = new JSONObject();
            o.put("cityId", h[0]);
            o.put("hosName", h[1]);
            o.put("address", h[2]);
            o.put("hosType", 1);
            o.put("certFlag", 1);
            add("hospital", o);
        }
        String[][] cards = {{"1", "简约", "#9E9E9E"}, {"2", "商务", "#2F4F6F"}, {"3", "清新", "#5FB878"}};
        for (String[] c : cards) {
            add("cardtype", JSON.parseObject("{\"id\":\"" + c[0] + "\",\"typeid\":\"" + c[0] + "\",\"type_name\":\"" + c[1] + "\",\"color\":\"" + c[2] + "\"}"));
        }
        String[][] zl = {{"1", "检查", "口腔检查,拍片"}, {"2", "治疗", "补牙,根管治疗,洗牙"}, {"3", "修复", "烤瓷牙,种植牙"}, {"4", "正畸", "矫正复诊"}};
        for (String[] z : zl) {
            JSONObject o = new JSONObject();
            o.put("zlCode", z[0]);
            o.put("zlName", z[1]);
            JSONArray subs = new JSONArray();
            int n = 1;
            for (String s : z[2].split(",")) {
                subs.add(JSON.parseObject("{\"zlCode\":\"" + z[0] + "0" + (n++) + "\",\"zlName\":\"" + s + "\",\"zlParentName\":\"" + z[1] + "\"}"));
            }
            o.put("subZLContent", subs);
            o.put("id", z[0]);
            add("zlcontent", o);
        }
        String[][] advice = {{"拔牙后注意事项", "2", "拔牙后24小时内不要漱口刷牙", "1,3,7"}, {"补牙后注意事项", "2", "两小时内不要进食", "1"}, {"矫正复诊提醒", "4", "按时复诊", "30"}};
        for (String[] a : advice) {
            JSONObject o = new JSONObject();
            o.put("title", a[0]);
            o.put("zltype", a[1]);
            o.put("description", a[2]);
            o.put("content", a[2]);
            o.put("days", a[3]);
            add("docadvice", o);
        }
        String[][] know = {{"如何正确刷牙", "1", "每天两次，每次三分钟"}, {"种植牙须知", "3", "种植前需要拍片检查"}};
        for (String[] k : know) {
            JSONObject o = new JSONObject();
            o.put("title", k[0]);
            o.put("zltype", k[1]);
            o.put("description", k[2]);
            add("docknow", o);
        }
        String[][] flup = {{"拔牙随访", "2", "1:伤口还疼吗?,7:请回来拆线"}, {"种植随访", "3", "3:术后感觉如何?,90:请回来复查"}};
        for (String[] f : flup) {
            JSONObject o = new JSONObject();
            o.put("title", f[0]);
            o.put("zltype", f[1]);
            JSONArray items = new JSONArray();
            for (String it : f[2].split(",")) {
                String[] kv = it.split(":", 2);
                JSONObject r = new JSONObject();
                r.put("id", nextId());
                r.put("days", Integer.parseInt(kv[0]));
                r.put("sendContent", kv[1]);
                items.add(r);
            }
            o.put("reminds", items);
            add("docflup", o);
        }
        String[][] finds = {{"1", "病例分享", "1", "1"}, {"2", "口腔资讯", "2", "2"}, {"3", "医生集团", "3", "6"}};
        for (String[] f : finds) {
            JSONObject o = new JSONObject();
            o.put("find_id", f[0]);
            o.put("name", f[1]);
            o.put("sort", f[2]);
            o.put("type", f[3]);
            add("find", o);
        }
    }
}

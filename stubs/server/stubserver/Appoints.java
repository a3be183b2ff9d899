// Stands in for the app's back end: appointments, schedules, practice addresses and treatments.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

/** Module /appoint. */
class Appoints {
    /**
     * Serves the appoint routes from the StubServer's shared in-memory Store: register binds each
     * path to a handler that reads request params, reads or changes JSONObject rows in Store
     * tables, and returns JSON. Bad input raises ApiError with code 1. Appointment results pass
     * through view, which copies the row, attaches patient, dentist and hospital copies, and sets
     * expireState by comparing the end-time string with Store.now(). A day's schedule comes from a
     * per-day entry keyed by dentist id and date, or else from the weekly entry for weekNo, which
     * numbers Monday 1 through Sunday 7. hospitalsOf merges the card's practice, linked sites and
     * the dentist's own type-2 addresses, and marks one of them as the default.
     */
    private final StubServer s;
    private final Store st;

    Appoints(StubServer s) {
        this.s = s;
        this.st = s.store;
    }

    /** The dentist's addresses: the practice of the card, linked multi-point sites, own ones. */
    static List<JSONObject> hospitalsOf(Store st, String did) {
        JSONObject d = st.get("dentist", did);
        String def = st.of("hosdefault", did).getString("hid");
        JSONArray links = st.of("hoslink", did).getJSONArray("hids");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject h : st.table("hospital").values()) {
            boolean work = d != null && h.getString("id").equals(d.getString("hospId"));
            boolean linked = links != null && links.contains(h.getString("id"));
            boolean own = h.getIntValue("hosType") == 2 && did.equals(h.getString("did"));
            if (work || linked || own) {
                JSONObject v = h.clone();
                v.put("hosType", work ? 0 : h.getIntValue("hosType"));
                v.put("isDefault", h.getString("id").equals(def) || def == null && work ? 1 : 0);
                out.add(v);
            }
        }
        return out;
    }

    private JSONObject appoint(String id) {
        JSONObject a = st.get("appoint", id);
        if (a == null) {
            throw new ApiError(1, "预约不存在");
        }
        return a;
    }

    private JSONObject view(JSONObject a) {
        JSONObject v = a.clone();
        JSONObject p = st.get("patient", a.getString("pid"));
        if (p != null) {
            JSONObject pv = p.clone();
            pv.remove("dentists");
            v.put("patient", pv);
        }
        v.put("dentist", Dentists.view(s, s.dentist(a.getString("dentistId"))));
        JSONObject h = st.get("hospital", a.getString("hosid"));
        if (h != null) {
            JSONObject hv = h.clone();
            hv.put("hosType", a.getIntValue("hosType"));
            v.put("hospital", hv);
        }
        v.put("expireState", a.getString("appoendTime").compareTo(Store.now()) < 0 ? "1" : "0");
        return v;
    }

    private JSONArray views(List<JSONObject> list) {
        list.sort((x, y) -> x.getString("appobeginTime").compareTo(y.getString("appobeginTime")));
        JSONArray out = new JSONArray();
        for (JSONObject a : list) {
            out.add(view(a));
        }
        return out;
    }

    /** Fills an appointment from the create/update params. */
    private JSONObject fill(Req r, JSONObject a) {
        if (r.has("pid")) {
            if (st.get("patient", r.p("pid")) == null) {
                throw new ApiError(1, "患者不存在");
            }
            a.put("pid", r.p("pid"));
        }
        if (r.has("did")) {
            a.put("dentistId", r.p("did"));
        }
        if (r.has("begin_time")) {
            Date begin = Store.parse(r.p("begin_time"));
            if (begin == null) {
                throw new ApiError(1, "预约时间不正确");
            }
            int len = r.i("appo_len", a.getIntValue("appoLen"));
            a.put("appobeginTime", Store.fmt("yyyy-MM-dd HH:mm:ss", begin));
            a.put("appoLen", len);
            a.put("appoendTime", Store.fmt("yyyy-MM-dd HH:mm:ss", new Date(begin.getTime() + len * 60000L)));
        }
        if (r.p("remark") != null) {
            a.put("remark", r.p("remark"));
        }
        a.put("remindPat", r.i("remind_pat", a.getIntValue("remindPat")));
        a.put("remindDent", r.i("remind_dent", a.getIntValue("remindDent")));
        if (r.has("hosid")) {
            a.put("hosid", r.p("hosid"));
            a.put("hosType", r.i("hos_type", 0));
        }
        if (r.p("tools") != null) {
            a.put("tools", r.p("tools"));
        }
        if (r.has("appoint_content_list")) {
            a.put("appointContentList", JSON.parseArray(r.p("appoint_content_list")));
        }
        return a;
    }

    private static int weekNo(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    private JSONObject day(String did, String date) {
        Date d = Store.parse(date);
        if (d == null) {
            throw new ApiError(1, "日期不正确");
        }
        String ymd = Store.fmt("yyyy-MM-dd", d);
        JSONObject set = st.table("dayschedul").get(did + "_" + ymd);
        JSONObject base = set != null ? set : st.of("weekschedul", did).getJSONObject(String.valueOf(weekNo(d)));
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"morningNum", "afternoonNum", "nightNum", "totalNum"}) {
            v.put(k, base == null ? 0 : base.getIntValue(k));
        }
        v.put("appDate", ymd);
        v.put("weekNo", weekNo(d));
        v.put("did", did);
        return v;
    }

    private JSONObject ownHospital(Req r) {
        JSONObject h = st.get("hospital", r.need("hid"));
        if (h == null || h.getIntValue("hosType") != 2 || !r.uid.equals(h.getString("did"))) {
            throw new ApiError(1, "地址不存在");
        }
        return h;
    }

    void register() {
        s.route("appoint/get_appoint_schedul", r -> {
            String did = r.has("did") ? r.p("did") : r.uid;
            String b = r.need("bdate");
            String e = r.need("edate");
            String now = Store.now();
            JSONObject out = new JSONObject(true);
            for (JSONObject a : st.find("appoint", a -> did.equals(a.getString("dentistId")) && a.getIntValue("status") != -1)) {
                String day = a.getString("appobeginTime").substring(0, 10);
                if (day.compareTo(b) >= 0 && day.compareTo(e) <= 0) {
                    JSONArray n = out.getJSONArray(day);
                    if (n == null) {
                        n = new JSONArray();
                        n.add(0);
                        n.add(0);
                        out.put(day, n);
                    }
                    boolean done = a.getIntValue("feeFlag") == 4 || a.getString("appoendTime").compareTo(now) < 0;
                    n.set(0, n.getIntValue(0) + (done ? 1 : 0));
                    n.set(1, n.getIntValue(1) + 1);
                }
            }
            return out;
        });
        s.route("appoint/get_appoint_dentist", r -> {
            String did = r.has("did") ? r.p("did") : r.uid;
            if (r.has("appo_status")) {
                return views(st.find("appoint", a -> did.equals(a.getString("dentistId")) && a.getIntValue("status") != -1
                        && a.getIntValue("feeFlag") == r.i("appo_status", 0)));
            }
            String b = Store.fmt("yyyy-MM-dd HH:mm:ss", Store.parse(r.need("begin_time")));
            String e = Store.fmt("yyyy-MM-dd HH:mm:ss", Store.parse(r.need("end_time")));
            return views(st.find("appoint", a -> did.equals(a.getString("dentistId")) && a.getIntValue("status") != -1
                    && a.getString("appobeginTime").compareTo(b) >= 0 && a.getString("appobeginTime").compareTo(e) < 0));
        });
        s.route("appoint/get_appoint_patient", r -> views(st.find("appoint",
                a -> r.need("pid").equals(a.getString("pid")) && r.uid.equals(a.getString("dentistId")))));
        s.route("appoint/get_appoint", r -> view(appoint(r.need("appoid"))));
        s.route("appoint/create_appoint", r -> {
            r.need("pid");
            r.need("begin_time");
            JSONObject a = new JSONObject(true);
            a.put("userId", r.uid);
            a.put("dentistId", r.uid);
            a.put("status", 1);
            a.put("feeFlag", 1);
            a.put("isPatappo", 0);
            a.put("isAppointOrder", "0");
            a.put("identity", "1");
            a.put("remindPat", 0);
            a.put("remindDent", 0);
            a.put("appoLen", 30);
            fill(r, a);
            return view(st.add("appoint", a));
        });
        s.route("appoint/update_appoint", r -> view(fill(r, appoint(r.need("appoid")))));
        s.route("appoint/update_appoint_status", r -> {
            JSONObject a = appoint(r.need("appoid"));
            if (r.i("fee_flag", 0) == -1) {
                a.put("status", -1);
            } else {
                fill(r, a);
                a.put("status", 1);
                a.put("feeFlag", r.i("fee_flag", 1));
            }
            a.put("remindPat", r.i("remindP", a.getIntValue("remindPat")));
            a.put("remindDent", r.i("remindD", a.getIntValue("remindDent")));
            return view(a);
        });
        s.route("appoint/get_dentist_dayschedul", r -> day(r.uid, r.need("appodate")));
        s.route("appoint/get_dentist_weekschedul", r -> {
            JSONArray out = new JSONArray();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -(weekNo(c.getTime()) - 1));
            for (int i = 0; i < 7; i++) {
                JSONObject w = st.of("weekschedul", r.uid).getJSONObject(String.valueOf(i + 1));
                JSONObject v = new JSONObject(true);
                for (String k : new String[]{"morningNum", "afternoonNum", "nightNum", "totalNum"}) {
                    v.put(k, w == null ? 0 : w.getIntValue(k));
                }
                v.put("appDate", Store.fmt("yyyy-MM-dd", c.getTime()));
                v.put("weekNo", i + 1);
                v.put("did", r.uid);
                out.add(v);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            return out;
        });
        s.route("appoint/set_dentist_dayschedul", r -> {
            String ymd = Store.fmt("yyyy-MM-dd", Store.parse(r.need("appodate")));
            JSONObject d = st.of("dayschedul", r.uid + "_" + ymd);
            for (String k : new String[]{"morningNum", "afternoonNum", "nightNum", "totalNum"}) {
                d.put(k, r.i(k, 0));
            }
            return day(r.uid, ymd);
        });
        s.route("appoint/set_dentist_allweekschedul", r -> {
            JSONObject week = st.of("weekschedul", r.uid);
            for (Object o : JSON.parseArray(r.need("dentist_schedul_list"))) {
                JSONObject d = (JSONObject) o;
                int no = d.getIntValue("weekNo");
                if (no < 1 || no > 7) {
                    Date date = Store.parse(d.getString("appDate"));
                    no = date == null ? 0 : weekNo(date);
                }
                if (no >= 1 && no <= 7) {
                    week.put(String.valueOf(no), d);
                }
            }
            return null;
        });
        s.route("appoint/get_zlcontents", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject z : st.table("zlcontent").values()) {
                JSONObject v = z.clone();
                JSONArray subs = new JSONArray();
                for (Object o : z.getJSONArray("subZLContent")) {
                    String owner = ((JSONObject) o).getString("dentistId");
                    if (owner == null || owner.equals(r.uid)) {
                        subs.add(o);
                    }
                }
                v.put("subZLContent", subs);
                out.add(v);
            }
            return out;
        });
        s.route("appoint/add_zlcontent", r -> {
            JSONObject parent = st.first("zlcontent", z -> r.need("type_code").equals(z.getString("zlCode")));
            if (parent == null) {
                throw new ApiError(1, "治疗类型不存在");
            }
            JSONObject sub = new JSONObject(true).fluentPut("zlCode", st.nextId()).fluentPut("zlName", r.need("zlcontent"))
                    .fluentPut("dentistId", r.uid).fluentPut("zlParentName", parent.getString("zlName"));
            parent.getJSONArray("subZLContent").add(sub);
            return sub;
        });
        s.route("appoint/dent_hoslist", r -> new JSONArray(new ArrayList<Object>(hospitalsOf(st, r.has("did") ? r.p("did") : r.uid))));
        s.route("appoint/dent_hoslistByOneself", r -> new JSONArray(new ArrayList<Object>(st.find("hospital",
                h -> h.getIntValue("hosType") == 2 && r.uid.equals(h.getString("did"))))));
        s.route("appoint/dent_hoslistByArea", r -> {
            String city = r.p("cityId");
            if (city == null || city.isEmpty()) {
                List<JSONObject> mine = hospitalsOf(st, r.uid);
                city = mine.isEmpty() ? "1" : mine.get(0).getString("cityId");
            }
            String cityId = city == null ? "1" : city;
            JSONObject c = st.get("city", cityId);
            return new JSONObject(true).fluentPut("defaultCityId", cityId).fluentPut("defaultCityName", c == null ? "" : c.getString("areaName"))
                    .fluentPut("hospitalList", new JSONArray(new ArrayList<Object>(st.find("hospital",
                            h -> h.getIntValue("hosType") != 2 && cityId.equals(h.getString("cityId"))))));
        });
        s.route("appoint/set_dent_hosdefault", r -> {
            JSONObject h = st.get("hospital", r.need("hid"));
            if (h == null) {
                throw new ApiError(1, "地址不存在");
            }
            if (h.getIntValue("hosType") == 1) {
                JSONObject links = st.of("hoslink", r.uid);
                if (links.getJSONArray("hids") == null) {
                    links.put("hids", new JSONArray());
                }
                if (!links.getJSONArray("hids").contains(h.getString("id"))) {
                    links.getJSONArray("hids").add(h.getString("id"));
                }
            }
            st.of("hosdefault", r.uid).put("hid", h.getString("id"));
            return null;
        });
        s.route("appoint/dent_delhos", r -> {
            String hid = r.need("hid");
            JSONArray links = st.of("hoslink", r.uid).getJSONArray("hids");
            if (links != null) {
                links.remove(hid);
            }
            JSONObject h = st.get("hospital", hid);
            if (h != null && h.getIntValue("hosType") == 2 && r.uid.equals(h.getString("did"))) {
                st.remove("hospital", hid);
            }
            if (hid.equals(st.of("hosdefault", r.uid).getString("hid"))) {
                st.of("hosdefault", r.uid).remove("hid");
            }
            return null;
        });
        s.route("appoint/dent_updatehos", r -> ownHospital(r).fluentPut("hosName", r.need("hosname")).fluentPut("address", r.p("address")));
        s.route("appoint/dent_addhos", r -> {
            JSONObject h = new JSONObject(true);
            h.put("hosName", r.need("hosname"));
            h.put("address", r.p("address"));
            h.put("hosType", 2);
            h.put("certFlag", 0);
            h.put("did", r.uid);
            List<JSONObject> mine = hospitalsOf(st, r.uid);
            h.put("cityId", mine.isEmpty() ? "" : mine.get(0).getString("cityId"));
            return st.add("hospital", h);
        });
    }
}

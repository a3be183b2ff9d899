// Stands in for the app's back end: the dentist account, profile, card, certification and app calls.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

/** Modules /dentist, /common, /assis, /planting, /dynamic, /dynamics, /wxpay, /information, /(area). */
class Dentists {
    private final StubServer s;
    private final Store st;

    Dentists(StubServer s) {
        this.s = s;
        this.st = s.store;
    }

    /** A dentist as the app reads it; the password and the session cookie stay on the server. */
    static JSONObject view(StubServer s, JSONObject d) {
        if (d == null) {
            throw new ApiError(1, "牙医不存在");
        }
        JSONObject v = new JSONObject(true);
        v.putAll(d);
        v.remove("password");
        v.remove("cookie");
        v.remove("deviceToken");
        v.put("smallImgUrl", d.getString("imgUrl"));
        JSONObject cer = s.store.of("confirm", d.getString("id"));
        v.put("confirmStat", "1".equals(cer.getString("status")) || "2".equals(cer.getString("status")) ? 1 : 0);
        v.put("isopen", "1".equals(s.store.of("assist", d.getString("id")).getString("isOpen")) ? "1" : "0");
        JSONObject g = s.store.first("group", o -> o.getJSONArray("dentists").contains(d.getString("id")));
        v.put("groupid", g == null ? "" : g.getString("id"));
        v.put("isGroupMaster", g != null && d.getString("id").equals(g.getString("owner")) ? 1 : 0);
        return v;
    }

    private JSONObject byMobile(String mobile) {
        return st.first("dentist", d -> mobile.equals(d.getString("mobile")));
    }

    private String nameOf(String table, String id, String field) {
        JSONObject o = st.get(table, id);
        return o == null ? "" : o.getString(field);
    }

    /** The dentist's practice, found or added by name (the login checks hospId). */
    private void setHospital(JSONObject d, String name) {
        JSONObject h = st.first("hospital", o -> name.equals(o.getString("hosName")) && o.getIntValue("hosType") != 2);
        if (h == null) {
            h = new JSONObject();
            h.put("hosName", name);
            h.put("address", "");
            h.put("hosType", 0);
            h.put("certFlag", 0);
            st.add("hospital", h);
        }
        d.put("hospId", h.getString("id"));
        d.put("hospName", name);
    }

    /** Copies profile params onto the dentist; the known keys also fill the derived fields. */
    private JSONObject edit(Req r) {
        JSONObject d = r.me;
        for (String k : r.p.keySet()) {
            if (!k.startsWith("x-") && !"id".equals(k) && !"mobile".equals(k) && !"password".equals(k) && !"cookie".equals(k)) {
                d.put(k, r.p.get(k));
            }
        }
        for (String k : r.files.keySet()) {
            d.put(k, r.files.get(k));
        }
        String img = r.has("cardimg") ? r.p("cardimg") : r.has("avatar") ? r.p("avatar") : null;
        if (img != null && img.startsWith("http")) {
            d.put("imgUrl", img);
        }
        if (r.has("usertitleid")) {
            d.put("titleId", r.p("usertitleid"));
            d.put("titleName", nameOf("title", r.p("usertitleid"), "titleName"));
        }
        if (r.has("dept_id")) {
            d.put("deptId", r.p("dept_id"));
            d.put("deptName", nameOf("dept", r.p("dept_id"), "deptName"));
        }
        if (r.has("hosname")) {
            setHospital(d, r.p("hosname"));
        }
        if (r.has("cardStyleId")) {
            d.put("styleId", r.p("cardStyleId"));
        }
        if (r.has("name")) {
            d.put("username", r.p("name"));
        }
        return view(s, d);
    }

    private String page(Req r, String table, String id) {
        return r.base + "/page/" + table + "/" + id;
    }

    void register() {
        s.route("dentist/get_checkcode", r -> {
            s.newCode(r.need("mobile"));
            return null;
        });
        s.route("dentist/checkcode_reslongin", r -> {
            String mobile = r.need("mobile");
            s.checkCode(mobile, r.p("checkcode"));
            JSONObject d = byMobile(mobile);
            if (d == null) {
                d = st.createDentist(mobile, null, "");
            }
            d.put("deviceToken", r.p("device_tokens"));
            return s.login(d);
        });
        s.route("dentist/user_longin", r -> {
            JSONObject d = byMobile(r.need("mobile"));
            if (d == null || d.getString("password") == null || !d.getString("password").equals(r.p("password"))) {
                throw new ApiError(1, "手机号或密码错误");
            }
            d.put("deviceToken", r.p("device_tokens"));
            return s.login(d);
        });
        s.route("dentist/other_login", r -> {
            String union = r.need("unionid");
            JSONObject d = st.first("dentist", o -> union.equals(o.getString("unionid")));
            if (d == null) {
                d = st.createDentist(null, null, r.p("nick_name"));
                d.put("unionid", union);
                d.put("openid", r.p("openid"));
                d.put("sex", r.p("gender"));
                if (r.has("head_img")) {
                    d.put("imgUrl", r.p("head_img"));
                }
            }
            d.put("deviceToken", r.p("device_tokens"));
            return s.login(d);
        });
        s.route("dentist/bind_wx", r -> {
            String union = r.need("unionid");
            JSONObject other = st.first("dentist", o -> union.equals(o.getString("unionid")));
            if (other != null && other != r.me) {
                throw new ApiError(1, "该微信已绑定其他账号");
            }
            r.me.put("unionid", union);
            r.me.put("openid", r.p("openid"));
            return view(s, r.me);
        });
        s.route("dentist/find_password", r -> {
            String mobile = r.need("mobile");
            s.checkCode(mobile, r.p("checkcode"));
            JSONObject d = byMobile(mobile);
            if (d == null) {
                throw new ApiError(1, "该手机号未注册");
            }
            d.put("password", r.need("password"));
            return null;
        });
        s.route("dentist/exit_account", r -> {
            r.me.remove("cookie");
            return null;
        });
        s.route("dentist/edit_card", this::edit);
        s.route("dentist/edit_dentist", this::edit);
        s.route("dentist/get_title_list", r -> new JSONArray(new ArrayList<Object>(st.table("title").values())));
        s.route("dentist/get_dept_list", r -> new JSONArray(new ArrayList<Object>(st.table("dept").values())));
        s.route("dentist/search_hos", r -> {
            String key = r.p("prename") == null ? "" : r.p("prename");
            return new JSONArray(new ArrayList<Object>(st.find("hospital",
                    h -> h.getIntValue("hosType") != 2 && h.getString("hosName").contains(key))));
        });
        s.route("dentist/get_dentist", r -> view(s, r.has("id") ? s.dentist(r.p("id")) : r.me));
        s.route("dentist/get_menu", r -> {
            JSONArray out = new JSONArray();
            String[][] menus = {{"109", page(r, "dentist", r.uid)}, {"110", page(r, "album", r.uid)}, {"111", page(r, "about", r.uid)}};
            for (String[] m : menus) {
                JSONObject o = new JSONObject(true);
                o.put("id", m[0]);
                o.put("status", "1");
                o.put("url", m[1]);
                out.add(o);
            }
            return out;
        });
        s.route("dentist/get_dentist_detail", r -> {
            JSONArray years = new JSONArray();
            for (int i = 1; i <= 40; i++) {
                years.add(new JSONObject().fluentPut("id", String.valueOf(i)).fluentPut("name", i + "年"));
            }
            List<String> mine = StubServer.ids(r.me.getString("majors"));
            JSONArray majors = new JSONArray();
            for (JSONObject z : st.table("zlcontent").values()) {
                for (Object o : z.getJSONArray("subZLContent")) {
                    String id = ((JSONObject) o).getString("zlCode");
                    majors.add(new JSONObject(true).fluentPut("id", id).fluentPut("name", ((JSONObject) o).getString("zlName"))
                            .fluentPut("isCheck", mine.contains(id) ? 1 : 0));
                }
            }
            return new JSONObject(true).fluentPut("years", years).fluentPut("majors", majors);
        });
        s.route("dentist/getInsurance", r -> st.of("insurance", r.uid));
        s.route("dentist/saveInsurance", r -> {
            JSONObject ins = st.of("insurance", r.uid);
            ins.put("id", r.uid);
            ins.put("name", r.need("name"));
            ins.put("idCardNo", r.p("idCardNo"));
            ins.put("certificateNo", r.p("certificateNo"));
            ins.put("isInsurance", "1");
            return ins;
        });
        s.route("dentist/select_cardtype", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : st.table("cardtype").values()) {
                JSONObject v = c.clone();
                v.put("isCurrType", c.getString("typeid").equals(r.me.getString("styleId")) ? 1 : 0);
                v.put("type_url", r.base + "/files/cardtype" + c.getString("id") + ".png");
                out.add(v);
            }
            return out;
        });
        s.route("dentist/set_cardtype", r -> {
            if (st.get("cardtype", r.need("typeid")) == null) {
                throw new ApiError(1, "名片样式不存在");
            }
            r.me.put("styleId", r.p("typeid"));
            return null;
        });
        s.route("dentist/get_confirm_status", r -> {
            JSONObject c = st.of("confirm", r.uid);
            return new JSONObject(true).fluentPut("status", c.getString("status") == null ? "0" : c.getString("status"))
                    .fluentPut("cause", c.getString("cause") == null ? "" : c.getString("cause"));
        });
        s.route("dentist/get_confirm_progress", r -> new JSONObject(true)
                .fluentPut("isBindMobile", r.me.getString("mobile") == null ? "0" : "1")
                .fluentPut("isPerfecting", r.me.getString("hospId") == null ? "0" : "1"));
        s.route("dentist/get_confirm_info", r -> {
            JSONObject c = st.of("confirm", r.uid);
            JSONArray imgs = new JSONArray();
            imgs.add(c.getString("imgurl1") == null ? "" : c.getString("imgurl1"));
            imgs.add(c.getString("imgurl2") == null ? "" : c.getString("imgurl2"));
            return new JSONObject(true).fluentPut("imgs", imgs).fluentPut("isOpen", c.getString("isOpen") == null ? "0" : c.getString("isOpen"));
        });
        s.route("dentist/upload_confirm_img", r -> new JSONObject().fluentPut("imgurl", r.need("imgfile")));
        s.route("dentist/save_confirm_info", r -> {
            JSONObject c = st.of("confirm", r.uid);
            c.put("imgurl1", r.need("imgurl1"));
            c.put("imgurl2", r.p("imgurl2"));
            c.put("isOpen", r.p("isOpen"));
            c.put("status", "3");
            c.put("cause", "");
            if ("1".equals(r.p("isInsurance"))) {
                JSONObject ins = st.of("insurance", r.uid);
                ins.put("id", r.uid);
                ins.put("name", r.p("name"));
                ins.put("idCardNo", r.p("idCardNo"));
                ins.put("certificateNo", r.p("certificateNo"));
                ins.put("isInsurance", "1");
            }
            return null;
        });
        s.route("dentist/bind_mobile", r -> {
            String mobile = r.need("mobile");
            s.checkCode(mobile, r.p("checkcode"));
            JSONObject other = byMobile(mobile);
            if (other != null && other != r.me) {
                throw new ApiError(1, "该手机号已绑定其他账号");
            }
            r.me.put("mobile", mobile);
            return view(s, r.me);
        });
        s.route("dentist/set_2cflag", r -> {
            r.me.put("dent2cFlag", r.i("flag", 1) == 0 ? "1" : "0");
            return view(s, r.me);
        });
        s.route("dentist/get_find", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject f : st.table("find").values()) {
                JSONObject v = f.clone();
                v.put("dentist_id", r.uid);
                v.put("url", page(r, "find", f.getString("id")));
                v.put("logoUrl", "");
                out.add(v);
            }
            return out;
        });
        s.route("dentist/add_remark", r -> {
            JSONObject link = People.link(st, r.uid, r.need("did"));
            if (link == null) {
                throw new ApiError(1, "对方不是你的好友");
            }
            link.put(r.uid.equals(link.getString("from")) ? "fromRemark" : "toRemark", r.p("remark"));
            return null;
        });
        s.route("dentist/reset_token", r -> {
            r.me.put("deviceToken", r.p("device_tokens"));
            return null;
        });

        s.route("common/get_upgrade_info", r -> {
            String current = r.has("x-client-version") ? r.p("x-client-version") : "";
            return new JSONObject(true).fluentPut("currVersion", current).fluentPut("isforce", "0")
                    .fluentPut("updateInfo", "").fluentPut("downloadUrl", "");
        });
        s.route("common/get_shareapp_data", r -> new JSONObject(true).fluentPut("url", page(r, "dentist", r.uid))
                .fluentPut("title", r.me.getString("username")).fluentPut("desc", r.me.getString("hospName"))
                .fluentPut("picurl", r.me.getString("imgUrl")));
        s.route("common/get_wxshare_data", r -> new JSONObject(true).fluentPut("url", page(r, "dentist", r.uid))
                .fluentPut("title", r.me.getString("username")).fluentPut("desc", r.me.getString("hospName"))
                .fluentPut("picurl", r.me.getString("imgUrl")));
        s.route("common/appupdate_file", r -> new JSONObject().fluentPut("imgurl", r.need("commonimg")));
        s.route("common/batch_sharepat", r -> {
            List<String> pids = StubServer.ids(r.need("pids"));
            for (String pid : pids) {
                if (st.get("patient", pid) == null) {
                    throw new ApiError(1, "患者不存在");
                }
            }
            for (String pid : pids) {
                List<String> ids = new ArrayList<>();
                ids.add(pid);
                s.chats.postPicText(s.chats.getOrCreate(r.uid, ids, 1, null), r.uid, r.p("title"), r.p("desc"),
                        r.p("url"), r.p("picurl"));
            }
            return null;
        });
        s.route("common/access_android_data", r -> {
            JSONObject o = new JSONObject(r.p.isEmpty() ? new java.util.HashMap<>() : new java.util.HashMap<String, Object>(r.p));
            o.put("created", Store.now());
            st.add("access", o);
            return null;
        });
        s.route("common/uploadApplog", r -> {
            st.add("applog", new JSONObject().fluentPut("url", r.need("logFile")).fluentPut("created", Store.now()));
            return null;
        });

        s.route("assis/status", r -> "1".equals(st.of("assist", r.uid).getString("isOpen")) ? "2" : "1");
        s.route("assis/update_switch", r -> {
            st.of("assist", r.uid).put("isOpen", r.need("isOpen"));
            return null;
        });
        s.route("planting/get_url", r -> new JSONObject().fluentPut("url", page(r, "planting", r.uid)));
        s.route("dynamic/checkDynamicUrl", r -> {
            String url = r.need("shareUrl");
            boolean shared = st.first("dynamics", o -> url.equals(o.getString("share_url")) && r.uid.equals(o.getString("did"))) != null;
            boolean web = url.startsWith("http://") || url.startsWith("https://");
            return new JSONObject(true).fluentPut("flag", web && !shared ? "1" : "0").fluentPut("title", url)
                    .fluentPut("imgurl", "").fluentPut("urlId", web ? String.valueOf(Math.abs(url.hashCode())) : "");
        });
        s.route("dynamics/share_from_app", r -> {
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"doc_id", "content", "share_url", "type", "desc", "image_url", "url_share_id"}) {
                o.put(k, r.p(k));
            }
            o.put("did", r.uid);
            o.put("created", Store.now());
            return st.add("dynamics", o).getString("id");
        });
        s.route("wxpay/notify", r -> {
            JSONObject o = new JSONObject(true);
            o.put("out_trade_no", r.need("out_trade_no"));
            o.put("pay_state", "0");
            o.put("did", r.uid);
            st.add("payment", o);
            return new JSONObject(true).fluentPut("out_trade_no", o.getString("out_trade_no")).fluentPut("pay_state", "0");
        });
        s.route("information/get_informations", r -> {
            List<JSONObject> all = new ArrayList<>(st.table("information").values());
            int size = Math.max(1, r.i("pageSize", 10));
            int page = Math.max(1, r.i("pageCount", 1));
            int from = Math.min(all.size(), (page - 1) * size);
            int to = Math.min(all.size(), from + size);
            return new JSONObject(true).fluentPut("informationList", new JSONArray(new ArrayList<Object>(all.subList(from, to))))
                    .fluentPut("page", new JSONObject(true).fluentPut("hasMore", to < all.size() ? "1" : "0")
                            .fluentPut("currentPage", String.valueOf(page)));
        });
        s.route("area/practiceCityList", r -> {
            String did = r.has("did") ? r.p("did") : r.uid;
            List<String> cityIds = new ArrayList<>();
            for (JSONObject h : Appoints.hospitalsOf(st, did)) {
                cityIds.add(h.getString("cityId"));
            }
            return new JSONArray(new ArrayList<Object>(st.find("city",
                    c -> cityIds.contains(c.getString("id")) || "0".equals(c.getString("parentId")))));
        });
    }
}

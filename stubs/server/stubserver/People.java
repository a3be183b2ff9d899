// Stands in for the app's back end: patients, labels, x-rays, dentist friends, groups and referrals.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

/** Modules /patient, /dentistfriends, /group and /transfertreament. */
class People {
    private final StubServer s;
    private final Store st;

    People(StubServer s) {
        this.s = s;
        this.st = s.store;
    }

    static JSONArray arr(List<JSONObject> list) {
        return new JSONArray(new ArrayList<Object>(list));
    }

    /** The friend link between two dentists in either direction, or null. */
    static JSONObject link(Store st, String a, String b) {
        return st.first("friend", l -> a.equals(l.getString("from")) && b.equals(l.getString("to"))
                || b.equals(l.getString("from")) && a.equals(l.getString("to")));
    }

    JSONObject patientView(JSONObject p, String did) {
        JSONObject v = p.clone();
        v.remove("dentists");
        JSONArray labels = new JSONArray();
        for (JSONObject l : st.find("label", l -> did.equals(l.getString("did")) && l.getJSONArray("pids").contains(p.getString("id")))) {
            labels.add(new JSONObject(true).fluentPut("id", l.getString("id")).fluentPut("labelName", l.getString("labelName")));
        }
        v.put("labellist", labels);
        return v;
    }

    JSONObject patient(Req r, String id) {
        JSONObject p = st.get("patient", id);
        if (p == null) {
            throw new ApiError(1, "患者不存在");
        }
        return p;
    }

    List<JSONObject> myPatients(String did) {
        return st.find("patient", p -> p.getJSONArray("dentists").contains(did));
    }

    private JSONArray patientList(List<JSONObject> ps, String did) {
        JSONArray out = new JSONArray();
        for (JSONObject p : ps) {
            out.add(patientView(p, did));
        }
        return out;
    }

    private JSONObject label(Req r, String id) {
        JSONObject l = st.get("label", id);
        if (l == null || !r.uid.equals(l.getString("did"))) {
            throw new ApiError(1, "标签不存在");
        }
        return l;
    }

    /** A friend (or applicant) as a list row, seen by "me". */
    private JSONObject friendItem(JSONObject link, String me) {
        boolean out = me.equals(link.getString("from"));
        JSONObject d = s.dentist(out ? link.getString("to") : link.getString("from"));
        JSONObject v = new JSONObject(true);
        v.put("id", d.getString("id"));
        v.put("username", d.getString("username"));
        v.put("imgUrl", d.getString("imgUrl"));
        v.put("smallImgUrl", d.getString("imgUrl"));
        v.put("mobile", hidden(d.getString("id"), me, "mobileswitch") ? "" : d.getString("mobile"));
        String remark = link.getString(out ? "fromRemark" : "toRemark");
        v.put("remark", remark != null ? remark : "2".equals(link.getString("status")) ? "" : link.getString("message"));
        v.put("status", "2".equals(link.getString("status")) ? "1" : "2");
        v.put("state", out ? "0" : "1");
        v.put("update_time", link.getString("updated"));
        return v;
    }

    /** True when the owner hides that field from the viewer. */
    private boolean hidden(String owner, String viewer, String field) {
        JSONObject sw = st.table("secret").get(owner + "_" + viewer);
        return sw != null && "1".equals(sw.getString(field));
    }

    private JSONObject dentistFor(String id, String viewer) {
        JSONObject v = Dentists.view(s, s.dentist(id));
        if (hidden(id, viewer, "mobileswitch")) {
            v.put("mobile", "");
        }
        JSONObject l = link(st, id, viewer);
        if (l != null) {
            String remark = l.getString(viewer.equals(l.getString("from")) ? "fromRemark" : "toRemark");
            v.put("remark", remark == null ? "" : remark);
            v.put("dentistRemark", remark == null ? "" : remark);
            v.put("status", l.getString("status"));
            v.put("friendsStatus", "2".equals(l.getString("status")) ? "1" : "0");
        }
        return v;
    }

    private JSONObject group(String id) {
        JSONObject g = st.get("group", id);
        if (g == null) {
            throw new ApiError(1, "群不存在");
        }
        return g;
    }

    private JSONObject groupView(JSONObject g) {
        JSONObject v = g.clone();
        v.put("dentistnum", g.getJSONArray("dentists").size());
        int n = 0;
        for (Object d : g.getJSONArray("dentists")) {
            n += myPatients(String.valueOf(d)).size();
        }
        v.put("patientnum", n);
        v.put("newPatientnum", 0);
        v.put("newAppointnum", 0);
        return v;
    }

    /** A QR picture of the text, kept under /files/ as an upload is; returns its URL. */
    private String qrcode(Req r, String text) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        return s.saveFile(r, "qrcode.png", Pages.png(img));
    }

    private JSONObject transfer(String id) {
        JSONObject t = st.get("transfer", id);
        if (t == null) {
            throw new ApiError(1, "转诊单不存在");
        }
        return t;
    }

    /** A referral as the detail, list and record screens read it. */
    private JSONObject transferView(JSONObject t) {
        JSONObject v = t.clone();
        JSONObject from = s.dentist(t.getString("fromDentistId"));
        JSONObject to = s.dentist(t.getString("toDentistId"));
        JSONObject p = st.get("patient", t.getString("patientId"));
        v.put("transferId", t.getString("id"));
        v.put("fromDentistName", from.getString("username"));
        v.put("fromDentistUrl", from.getString("imgUrl"));
        v.put("fromDentistImgUrl", from.getString("imgUrl"));
        v.put("toDentistName", to.getString("username"));
        v.put("toDentistUrl", to.getString("imgUrl"));
        v.put("toDentistImgUrl", to.getString("imgUrl"));
        v.put("patientName", p == null ? "" : p.getString("nickName"));
        v.put("userName", v.getString("patientName"));
        v.put("patientUrl", p == null ? "" : p.getString("headimgurl"));
        v.put("patientImgUrl", v.getString("patientUrl"));
        v.put("devideScale", t.getString("splitRatio"));
        v.put("status", t.getString("transferStatus"));
        v.put("type", t.getString("transferStatus"));
        v.put("username", to.getString("username"));
        v.put("imgUrl", to.getString("imgUrl"));
        v.put("smallImgUrl", to.getString("imgUrl"));
        return v;
    }

    void register() {
        registerPatients();
        registerFriends();
        registerGroups();
        registerTransfers();
    }

    private void registerPatients() {
        s.route("patient/get_patients", r -> patientList(myPatients(r.uid), r.uid));
        s.route("patient/del_patients", r -> {
            for (String id : StubServer.ids(r.need("uids"))) {
                JSONObject p = st.get("patient", id);
                if (p != null) {
                    p.getJSONArray("dentists").remove(r.uid);
                    for (JSONObject l : st.find("label", l -> r.uid.equals(l.getString("did")))) {
                        l.getJSONArray("pids").remove(id);
                    }
                }
            }
            return null;
        });
        s.route("patient/get_patient_detail", r -> patientView(patient(r, r.need("uid")), r.has("did") ? r.p("did") : r.uid));
        s.route("patient/select_labels", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject l : st.find("label", l -> r.uid.equals(l.getString("did")))) {
                JSONObject v = l.clone();
                v.put("patientNum", l.getJSONArray("pids").size());
                out.add(v);
            }
            return out;
        });
        s.route("patient/create_label", r -> {
            String name = r.need("label");
            if (st.first("label", l -> r.uid.equals(l.getString("did")) && name.equals(l.getString("labelName"))) != null) {
                throw new ApiError(1, "标签已存在");
            }
            return st.add("label", new JSONObject(true).fluentPut("labelName", name).fluentPut("did", r.uid).fluentPut("pids", new JSONArray()));
        });
        s.route("patient/del_label", r -> {
            JSONObject l = st.first("label", o -> r.uid.equals(o.getString("did")) && r.need("label").equals(o.getString("labelName")));
            if (l != null) {
                st.remove("label", l.getString("id"));
            }
            return null;
        });
        s.route("patient/edit_label", r -> label(r, r.need("labelid")).fluentPut("labelName", r.need("label")));
        s.route("patient/set_patients_label", r -> {
            JSONArray pids = label(r, r.need("lid")).getJSONArray("pids");
            for (String id : StubServer.ids(r.need("uids"))) {
                if (!pids.contains(id) && st.get("patient", id) != null) {
                    pids.add(id);
                }
            }
            return null;
        });
        s.route("patient/cancel_patients_label", r -> {
            label(r, r.need("lid")).getJSONArray("pids").removeAll(StubServer.ids(r.need("uids")));
            return null;
        });
        s.route("patient/get_label_patients", r -> {
            JSONArray pids = label(r, r.need("lid")).getJSONArray("pids");
            return patientList(st.find("patient", p -> pids.contains(p.getString("id"))), r.uid);
        });
        s.route("patient/add_patient", r -> {
            JSONObject p = new JSONObject(true);
            p.put("nickName", r.need("username"));
            p.put("mobile", r.p("mobile"));
            p.put("userSex", r.p("sex"));
            p.put("age", r.p("age"));
            p.put("remark", r.p("remark"));
            p.put("patFrom", r.p("from"));
            p.put("from", r.p("from"));
            p.put("parentId", r.has("parentPatientId") ? r.p("parentPatientId") : "");
            p.put("headimgurl", "");
            p.put("userType", 1);
            p.put("isGroup", "0");
            p.put("did", r.uid);
            p.put("dentists", new JSONArray(new ArrayList<Object>(Arrays.asList(r.uid))));
            p.put("created", Store.now());
            st.add("patient", p);
            for (String lid : StubServer.ids(r.p("lids"))) {
                label(r, lid).getJSONArray("pids").add(p.getString("id"));
            }
            return patientView(p, r.uid);
        });
        s.route("patient/import_patient", r -> {
            String data = r.need("data").trim();
            JSONArray out = new JSONArray();
            if (data.startsWith("[{")) {
                for (Object o : JSON.parseArray(data)) {
                    JSONObject q = (JSONObject) o;
                    JSONObject p = new JSONObject(true);
                    p.put("nickName", q.getString(q.containsKey("username") ? "username" : "name"));
                    p.put("mobile", q.getString(q.containsKey("mobile") ? "mobile" : "phone"));
                    p.put("headimgurl", "");
                    p.put("userType", 1);
                    p.put("parentId", "");
                    p.put("did", r.uid);
                    p.put("dentists", new JSONArray(new ArrayList<Object>(Arrays.asList(r.uid))));
                    p.put("created", Store.now());
                    out.add(patientView(st.add("patient", p), r.uid));
                }
            } else {
                for (String id : StubServer.ids(data)) {
                    JSONObject p = patient(r, id);
                    if (!p.getJSONArray("dentists").contains(r.uid)) {
                        p.getJSONArray("dentists").add(r.uid);
                    }
                    out.add(patientView(p, r.uid));
                }
            }
            return out;
        });
        s.route("patient/get_patients_bycondition", r -> {
            List<String> lids = StubServer.ids(r.p("types"));
            int days = r.i("dlen", -1);
            long since = System.currentTimeMillis() - days * 86400000L;
            return patientList(st.find("patient", p -> {
                if (!p.getJSONArray("dentists").contains(r.uid)) {
                    return false;
                }
                if (days >= 0 && Store.parse(p.getString("created")).getTime() < since) {
                    return false;
                }
                if (lids.isEmpty()) {
                    return true;
                }
                for (String lid : lids) {
                    JSONObject l = st.get("label", lid);
                    if (l != null && l.getJSONArray("pids").contains(p.getString("id"))) {
                        return true;
                    }
                }
                return false;
            }), r.uid);
        });
        s.route("patient/get_patient_imgs", r -> {
            String uid = patient(r, r.need("uid")).getString("id");
            return arr(st.find("xray", x -> uid.equals(x.getString("userId"))));
        });
        s.route("patient/upload_patient_xrays", r -> {
            String uid = patient(r, r.need("uid")).getString("id");
            JSONArray out = new JSONArray();
            for (int i = 1; r.files.containsKey("xrays_img" + i); i++) {
                JSONObject x = new JSONObject(true);
                x.put("userId", uid);
                x.put("imgUrl", r.files.get("xrays_img" + i));
                x.put("remark", r.p("remark"));
                x.put("createDate", r.has("created") ? r.p("created") : Store.now());
                x.put("appo_id", r.p("appo_id"));
                x.put("appo_content", r.p("appo_content"));
                x.put("did", r.uid);
                out.add(st.add("xray", x));
            }
            return out;
        });
        s.route("patient/del_patient_imgs", r -> {
            String uid = r.need("uid");
            for (String id : StubServer.ids(r.need("xids"))) {
                JSONObject x = st.get("xray", id);
                if (x != null && uid.equals(x.getString("userId"))) {
                    st.remove("xray", id);
                }
            }
            return null;
        });
        s.route("patient/edit_patient", r -> {
            JSONObject p = patient(r, r.need("uid"));
            p.put("nickName", r.has("username") ? r.p("username") : p.getString("nickName"));
            p.put("mobile", r.p("mobile"));
            p.put("remark", r.p("remark"));
            p.put("userSex", r.p("sex"));
            p.put("age", r.p("age"));
            if (r.p("labels") != null) {
                List<String> lids = StubServer.ids(r.p("labels"));
                for (JSONObject l : st.find("label", l -> r.uid.equals(l.getString("did")))) {
                    l.getJSONArray("pids").remove(p.getString("id"));
                    if (lids.contains(l.getString("id"))) {
                        l.getJSONArray("pids").add(p.getString("id"));
                    }
                }
            }
            return patientView(p, r.uid);
        });
        s.route("patient/patient_famly", r -> {
            JSONObject p = patient(r, r.need("patientId"));
            String root = p.getString("parentId") == null || p.getString("parentId").isEmpty() ? p.getString("id") : p.getString("parentId");
            JSONArray out = new JSONArray();
            for (JSONObject f : st.find("patient", o -> root.equals(o.getString("id")) || root.equals(o.getString("parentId")))) {
                out.add(new JSONObject(true).fluentPut("patientId", f.getString("id")).fluentPut("patient_name", f.getString("nickName"))
                        .fluentPut("age", f.getString("age")).fluentPut("isGroup", root.equals(f.getString("id")) ? "1" : "0"));
            }
            return out;
        });
        s.route("patient/submit_opinion", r -> st.add("opinion", new JSONObject(true).fluentPut("did", r.uid)
                .fluentPut("opinion_cnt", r.need("opinion_cnt")).fluentPut("connect_code", r.p("connect_code"))
                .fluentPut("created", Store.now())).getString("id"));
    }

    private void registerFriends() {
        s.route("dentistfriends/get_dentists", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject l : st.find("friend", l -> "2".equals(l.getString("status"))
                    && (r.uid.equals(l.getString("from")) || r.uid.equals(l.getString("to"))))) {
                list.add(friendItem(l, r.uid));
            }
            int pending = st.find("friend", l -> "1".equals(l.getString("status")) && r.uid.equals(l.getString("to"))).size();
            List<JSONObject> groups = st.find("group", g -> g.getJSONArray("dentists").contains(r.uid));
            return new JSONObject(true).fluentPut("dentistList", list)
                    .fluentPut("groupName", groups.isEmpty() ? "" : groups.get(0).getString("groupName"))
                    .fluentPut("isAssistant", "0").fluentPut("newMsg", pending);
        });
        s.route("dentistfriends/get_apply_dentist", r -> {
            List<JSONObject> all = st.find("friend", l -> r.uid.equals(l.getString("to")));
            int page = Math.max(1, r.i("currentPage", 1));
            int from = Math.min(all.size(), (page - 1) * 20);
            int to = Math.min(all.size(), from + 20);
            JSONArray list = new JSONArray();
            for (JSONObject l : all.subList(from, to)) {
                list.add(friendItem(l, r.uid));
            }
            return new JSONObject(true).fluentPut("dentistList", list).fluentPut("page", new JSONObject(true)
                    .fluentPut("hasMore", to < all.size() ? "1" : "0").fluentPut("currentPage", String.valueOf(page)));
        });
        s.route("dentistfriends/agree_Request", r -> {
            JSONObject l = link(st, r.uid, r.need("did"));
            if (l == null || !r.uid.equals(l.getString("to"))) {
                throw new ApiError(1, "没有该好友申请");
            }
            l.put("status", "2");
            l.put("updated", Store.now());
            return null;
        });
        s.route("dentistfriends/get_dentist", r -> {
            String n = r.need("number");
            JSONObject d = st.first("dentist", o -> n.equals(o.getString("mobile")) || n.equals(o.getString("id")));
            if (d == null) {
                throw new ApiError(1, "没有找到该牙医");
            }
            return dentistFor(d.getString("id"), r.uid);
        });
        s.route("dentistfriends/add_dentist", r -> {
            String to = r.need("dentistId");
            if (s.dentist(to) == null || to.equals(r.uid)) {
                throw new ApiError(1, "没有找到该牙医");
            }
            JSONObject l = link(st, r.uid, to);
            if (l == null) {
                l = st.add("friend", new JSONObject(true).fluentPut("from", r.uid).fluentPut("to", to).fluentPut("status", "1")
                        .fluentPut("message", r.p("remark")).fluentPut("updated", Store.now()));
                s.socket.push(to, "newrequest:[{\"request\":\"1\",\"did\":\"" + r.uid + "\"}]");
            } else if ("1".equals(l.getString("status")) && r.uid.equals(l.getString("to"))) {
                l.put("status", "2");
                l.put("updated", Store.now());
            }
            return null;
        });
        s.route("dentistfriends/del_dentist", r -> {
            JSONObject l = link(st, r.uid, r.need("dentistId"));
            if (l != null) {
                st.remove("friend", l.getString("id"));
            }
            return null;
        });
        s.route("dentistfriends/get_groups", r -> {
            List<JSONObject> groups = st.find("group", g -> g.getJSONArray("dentists").contains(r.uid));
            JSONArray list = new JSONArray();
            List<String> seen = new ArrayList<>();
            for (JSONObject g : groups) {
                for (Object o : g.getJSONArray("dentists")) {
                    String id = String.valueOf(o);
                    if (!id.equals(r.uid) && !seen.contains(id)) {
                        seen.add(id);
                        JSONObject d = dentistFor(id, r.uid);
                        list.add(new JSONObject(true).fluentPut("id", id).fluentPut("username", d.getString("username"))
                                .fluentPut("imgUrl", d.getString("imgUrl")).fluentPut("smallImgUrl", d.getString("imgUrl"))
                                .fluentPut("mobile", d.getString("mobile")).fluentPut("remark", d.getString("remark"))
                                .fluentPut("status", d.getString("status")).fluentPut("state", "0"));
                    }
                }
            }
            return new JSONObject(true).fluentPut("dentistList", list)
                    .fluentPut("groupName", groups.isEmpty() ? "" : groups.get(0).getString("groupName"))
                    .fluentPut("isAssistant", "0").fluentPut("newMsg", 0);
        });
        s.route("dentistfriends/add_patient", r -> {
            JSONObject p = patient(r, r.need("patientId"));
            if (!p.getJSONArray("dentists").contains(r.uid)) {
                p.getJSONArray("dentists").add(r.uid);
            }
            return patientView(p, r.uid);
        });
        s.route("dentistfriends/get_dentist_info", r -> dentistFor(r.need("did"), r.uid));
        s.route("dentistfriends/get_dentist_detail", r -> {
            String text = r.need("scanContent");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:did=|^)(\\d+)").matcher(text);
            JSONObject d = m.find() ? s.dentist(m.group(1)) : null;
            JSONObject out = new JSONObject(true);
            if (d != null) {
                out.put("dentist", dentistFor(d.getString("id"), r.uid));
            } else {
                out.put("tips_url", r.base + "/page/scan/0");
            }
            return out;
        });
        s.route("dentistfriends/searchDentistSwitch", r -> {
            JSONObject sw = st.of("secret", r.uid + "_" + r.need("did"));
            return new JSONObject(true).fluentPut("idswitch", sw.getString("idswitch") == null ? "0" : sw.getString("idswitch"))
                    .fluentPut("mobileswitch", sw.getString("mobileswitch") == null ? "0" : sw.getString("mobileswitch"));
        });
        s.route("dentistfriends/setDentistSwitch", r -> {
            JSONObject sw = st.of("secret", r.uid + "_" + r.need("did"));
            sw.put("1".equals(r.p("type")) ? "mobileswitch" : "idswitch", r.need("status"));
            return sw;
        });
    }

    private void registerGroups() {
        s.route("group/get_grouplist", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject g : st.table("group").values()) {
                out.add(groupView(g).fluentPut("isMember", g.getJSONArray("dentists").contains(r.uid) ? "1" : "0"));
            }
            return out;
        });
        s.route("group/join_group", r -> {
            JSONObject g = group(r.need("groupid"));
            if (!g.getJSONArray("dentists").contains(r.uid)) {
                g.getJSONArray("dentists").add(r.uid);
            }
            return groupView(g);
        });
        s.route("group/exit_group", r -> {
            JSONObject g = group(r.need("groupid"));
            g.getJSONArray("dentists").remove(r.uid);
            return null;
        });
        s.route("group/removeGroupDenlist", r -> {
            JSONObject g = group(r.need("groupid"));
            if (!r.uid.equals(g.getString("owner"))) {
                throw new ApiError(1, "只有群主可以移除成员");
            }
            g.getJSONArray("dentists").remove(r.need("did"));
            return null;
        });
        s.route("group/get_groupdenlist", r -> {
            JSONArray out = new JSONArray();
            for (Object id : group(r.need("groupid")).getJSONArray("dentists")) {
                out.add(dentistFor(String.valueOf(id), r.uid).fluentPut("patientnum", myPatients(String.valueOf(id)).size()));
            }
            return out;
        });
        s.route("group/get_grouppatlist", r -> {
            JSONArray ds = group(r.need("groupid")).getJSONArray("dentists");
            long from = Chats.parseLong(r.p("fromid"), Long.MAX_VALUE);
            List<JSONObject> ps = st.find("patient", p -> p.getLongValue("id") < from && !java.util.Collections.disjoint(p.getJSONArray("dentists"), ds));
            ps.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
            JSONArray out = patientList(ps.subList(0, Math.min(20, ps.size())), r.uid);
            for (Object o : out) {
                JSONObject d = s.dentist(((JSONObject) o).getString("did"));
                ((JSONObject) o).fluentPut("ykuserName", ((JSONObject) o).getString("nickName")).put("defautDentName", d == null ? "" : d.getString("username"));
            }
            return out;
        });
        s.route("group/create_group", r -> {
            JSONObject g = new JSONObject(true);
            g.put("groupName", r.me.getString("username") + "的群");
            g.put("groupImg", r.me.getString("imgUrl"));
            g.put("groupInfo", "");
            g.put("owner", r.uid);
            g.put("dentists", new JSONArray(new ArrayList<Object>(Arrays.asList(r.uid))));
            g.put("created", Store.now());
            st.add("group", g);
            g.put("qrcode", qrcode(r, r.base + "/page/group/" + g.getString("id")));
            return groupView(g);
        });
        s.route("group/get_groupinfobyid", r -> groupView(group(r.need("id"))));
    }

    private void registerTransfers() {
        s.route("transfertreament/open_close", r -> {
            r.me.put("transferStatus", "1".equals(r.me.getString("transferStatus")) ? "0" : "1");
            return new JSONObject().fluentPut("transferStatus", r.me.getString("transferStatus"));
        });
        s.route("transfertreament/get_patients", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject t : st.find("transfer", t -> r.uid.equals(t.getString("fromDentistId")) || r.uid.equals(t.getString("toDentistId")))) {
                out.add(transferView(t).fluentPut("type", r.uid.equals(t.getString("toDentistId")) ? "0" : "1"));
            }
            return out;
        });
        s.route("transfertreament/get_history", r -> {
            List<JSONObject> all = st.find("transfer", t -> {
                if (!r.uid.equals(t.getString("fromDentistId")) && !r.uid.equals(t.getString("toDentistId"))) {
                    return false;
                }
                if (r.has("patientId") && !r.p("patientId").equals(t.getString("patientId"))) {
                    return false;
                }
                for (String k : new String[]{"did", "fromDid", "toDid"}) {
                    String v = r.p(k);
                    if (v != null && !v.isEmpty() && !v.equals(t.getString("fromDentistId")) && !v.equals(t.getString("toDentistId"))) {
                        return false;
                    }
                }
                return true;
            });
            int page = Math.max(1, r.i("currentPage", 1));
            int from = Math.min(all.size(), (page - 1) * 20);
            int to = Math.min(all.size(), from + 20);
            JSONArray list = new JSONArray();
            for (JSONObject t : all.subList(from, to)) {
                list.add(transferView(t));
            }
            return new JSONObject(true).fluentPut("transfer_treatmentList", list).fluentPut("page", new JSONObject(true)
                    .fluentPut("hasMore", to < all.size() ? "1" : "0").fluentPut("currentPage", String.valueOf(page)));
        });
        s.route("transfertreament/get_chat_members", r -> {
            String chatId = r.need("chatId");
            JSONObject t = st.first("transfer", o -> chatId.equals(o.getString("chatId")));
            if (t == null) {
                throw new ApiError(1, "会话不存在");
            }
            JSONObject v = transferView(t);
            JSONObject l = link(st, t.getString("fromDentistId"), t.getString("toDentistId"));
            v.put("friendStatus", l == null ? "0" : l.getString("status"));
            return v;
        });
        s.route("transfertreament/create_transfertreatment", r -> {
            JSONObject p = patient(r, r.need("patientId"));
            String to = r.need("toDentistId");
            if (s.dentist(to) == null || !"1".equals(s.dentist(to).getString("transferStatus"))) {
                throw new ApiError(1, "对方未开启转诊");
            }
            JSONObject t = new JSONObject(true);
            t.put("fromDentistId", r.uid);
            t.put("toDentistId", to);
            t.put("patientId", p.getString("id"));
            t.put("patientContext", r.p("patientContext"));
            t.put("splitRatio", r.p("splitRatio"));
            t.put("remark", r.p("remark"));
            t.put("transferStatus", "2");
            t.put("createTime", Store.now());
            st.add("transfer", t);
            JSONObject chat = s.chats.getOrCreate(r.uid, new ArrayList<>(Arrays.asList(to, p.getString("id"))), 5, "转诊:" + p.getString("nickName"));
            t.put("chatId", chat.getString("id"));
            JSONObject m = new JSONObject(true);
            m.put("msgType", 6);
            m.put("title", "转诊单");
            m.put("description", t.getString("patientContext"));
            m.put("transferId", t.getString("id"));
            m.put("url", r.base + "/page/transfer/" + t.getString("id"));
            s.chats.post(chat, r.uid, m, null);
            return new JSONObject(true).fluentPut("transferId", t.getString("id")).fluentPut("chatId", chat.getString("id"));
        });
        s.route("transfertreament/get_dentists", r -> {
            List<JSONObject> all = st.find("dentist", d -> !r.uid.equals(d.getString("id")) && ("1".equals(r.p("type"))
                    ? st.first("group", g -> g.getJSONArray("dentists").contains(r.uid) && g.getJSONArray("dentists").contains(d.getString("id"))) != null
                    : link(st, r.uid, d.getString("id")) != null && "2".equals(link(st, r.uid, d.getString("id")).getString("status"))));
            int page = Math.max(1, r.i("currentPage", 1));
            int from = Math.min(all.size(), (page - 1) * 20);
            int to = Math.min(all.size(), from + 20);
            JSONArray list = new JSONArray();
            for (JSONObject d : all.subList(from, to)) {
                JSONObject l = st.first("transfer", t -> t.getString("patientId").equals(r.p("patientId")) && d.getString("id").equals(t.getString("toDentistId"))
                        && ("1".equals(t.getString("transferStatus")) || "2".equals(t.getString("transferStatus"))));
                list.add(new JSONObject(true).fluentPut("id", d.getString("id")).fluentPut("titleName", d.getString("titleName"))
                        .fluentPut("username", d.getString("username")).fluentPut("relationship", l != null ? "1" : "0")
                        .fluentPut("hospitalId", d.getString("hospId")).fluentPut("smallImgUrl", d.getString("imgUrl"))
                        .fluentPut("imgUrl", d.getString("imgUrl")).fluentPut("splitRatio", d.getString("splitRatio"))
                        .fluentPut("transferStatus", d.getString("transferStatus")));
            }
            return new JSONObject(true).fluentPut("dentistList", list).fluentPut("page", new JSONObject(true)
                    .fluentPut("hasMore", to < all.size() ? "1" : "0").fluentPut("currentPage", String.valueOf(page)));
        });
        s.route("transfertreament/get_deatil", r -> transferView(transfer(r.need("transferId"))));
        s.route("transfertreament/update_status", r -> {
            JSONObject t = transfer(r.need("transferId"));
            String status = r.need("transferStatus");
            boolean mine = r.uid.equals(t.getString("fromDentistId"));
            boolean theirs = r.uid.equals(t.getString("toDentistId"));
            if (!(("0".equals(status) && mine) || (("1".equals(status) || "4".equals(status)) && theirs)
                    || ("3".equals(status) && (mine || theirs)))) {
                throw new ApiError(1, "无权修改该转诊单");
            }
            t.put("transferStatus", status);
            if (!"1".equals(status)) {
                t.put("closeTime", Store.now());
            }
            if ("1".equals(status)) {
                JSONObject p = st.get("patient", t.getString("patientId"));
                if (p != null && !p.getJSONArray("dentists").contains(r.uid)) {
                    p.getJSONArray("dentists").add(r.uid);
                }
            }
            return null;
        });
    }
}

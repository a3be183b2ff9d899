// Stands in for the app's back end: the web pages that the app opens by paths it builds itself, as plain pages.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import stubserver.StubServer.Req;

/** Pages under /yueke/appweb/ and /dryorkH5/, each made from the records; the session pages take x-uid and x-cookie. */
class Pages {
    private final StubServer s;

    Pages(StubServer s) {
        this.s = s;
    }

    /** A card style's picture: a card outlined in the style's colour. */
    static byte[] preview(String color) throws IOException {
        BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 160, 100);
        g.setColor(Color.WHITE);
        g.fillRect(8, 24, 144, 68);
        g.dispose();
        return png(img);
    }

    /** The picture as PNG bytes. */
    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** The dentist's picture at the given width, or nothing when there is none. */
    private static String avatar(JSONObject d, int width) {
        return d.getString("imgUrl") == null || d.getString("imgUrl").isEmpty() ? ""
                : "<img src=\"" + esc(d.getString("imgUrl")) + "\" width=\"" + width + "\">";
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String p(String... texts) {
        StringBuilder b = new StringBuilder();
        for (String t : texts) {
            if (t != null && !t.isEmpty()) {
                b.append("<p>").append(esc(t)).append("</p>");
            }
        }
        return b.toString();
    }

    /** The page for a path, or null for a path the app does not build. */
    String page(String path, Req r) {
        if (path.equals("/yueke/appweb/get_doccard.htm")) {
            String[] did = String.valueOf(r.p("did")).split("_");
            JSONObject d = s.dentist(did[0]);
            if (d == null) {
                return html("名片", p("牙医不存在"));
            }
            JSONObject style = s.store.get("cardtype", did.length > 1 ? did[1] : null);
            return html("名片", "<div style=\"border:12px solid " + (style == null ? "#FFFFFF" : style.getString("color"))
                    + ";padding:12px\">" + avatar(d, 80) + "<h2>" + esc(d.getString("username")) + "</h2>"
                    + p(d.getString("titleName"), d.getString("deptName"), d.getString("hospName"))
                    + "</div>" + p(style == null ? null : "名片样式：" + style.getString("type_name")));
        }
        if (path.equals("/dryorkH5/dryork_app/html/other/certification_protocol.html")) {
            return html("服务合作协议", p("提交医生认证即表示您同意：所提交的执业医师资格证书、执业证书与个人信息真实有效，仅用于医生身份认证。"));
        }
        if (path.equals("/dryorkH5/dryork_app/html/other/Authentication_help.html")) {
            return html("认证帮助", p("医生认证共三步：绑定手机号，完善个人资料，上传执业医师资格证书与执业证书。提交后等待审核，审核结果在“医生认证”中查看。"));
        }
        JSONObject d = s.dentist(r.p("x-uid"));
        if (d != null && (d.getString("cookie") == null || !d.getString("cookie").equals(r.p("x-cookie")))) {
            d = null;
        }
        String who = d == null ? "" : d.getString("id");
        switch (path) {
            case "/dryorkH5/dryork_app/html/other/whatdryork.html":
                return d == null ? html("ID", p("登录已失效，请重新登录"))
                        : html("我的ID", p("ID：" + who, d.getString("username"), d.getString("hospName")));
            case "/dryorkH5/dryork_app/html/account/":
                if (d == null) {
                    return html("账户中心", p("登录已失效，请重新登录"));
                }
                StringBuilder pays = new StringBuilder();
                for (JSONObject o : s.store.find("payment", o -> who.equals(o.getString("did")))) {
                    pays.append(p("订单 " + o.getString("out_trade_no") + "：" + ("1".equals(o.getString("pay_state")) ? "已支付" : "未支付")));
                }
                return html("账户中心", p("ID：" + who, d.getString("username"), d.getString("mobile"), "注册时间：" + d.getString("created")) + pays);
            case "/yueke/appweb/2c/recommend_list.htm":
                if (d == null) {
                    return html("商品", p("登录已失效，请重新登录"));
                }
                StringBuilder items = new StringBuilder();
                for (JSONObject z : s.store.table("zlcontent").values()) {
                    StringBuilder subs = new StringBuilder();
                    for (Object sub : z.getJSONArray("subZLContent")) {
                        subs.append(subs.length() == 0 ? "" : "、").append(((JSONObject) sub).getString("zlName"));
                    }
                    items.append(p(z.getString("zlName") + "：" + subs));
                }
                return html("商品", p(d.getString("username") + " " + d.getString("hospName")) + items);
            case "/dryorkH5/dryork_app/html/myAlbum/editHeadImage.html":
                if (d == null) {
                    return html("修改头像", p("登录已失效，请重新登录"));
                }
                return html("修改头像", avatar(d, 120) + "<p><input type=\"file\" id=\"pic\" accept=\"image/*\"></p><script>"
                        + "document.getElementById('pic').onchange = function () {"
                        + " var form = new FormData(); form.append('x-uid', '" + who + "');"
                        + " form.append('x-cookie', '" + esc(d.getString("cookie")) + "'); form.append('commonimg', this.files[0]);"
                        + " var x = new XMLHttpRequest(); x.open('POST', '/yueke/api/common/appupdate_file.json');"
                        + " x.onload = function () { window.dryork.changeHeadImage(JSON.parse(x.responseText).returndata.imgurl); };"
                        + " x.send(form); };</script>");
            default:
                return null;
        }
    }
}

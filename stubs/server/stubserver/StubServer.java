// Stands in for the app's back end: one program serving the HTTP JSON API and the chat socket.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * HTTP API at http://127.0.0.1:PORT/(root)/api/(module)/(name).json with the envelope
 * {"status":{"code","desc"},"returndata":...}, uploaded files under /files/, the pages whose paths the app
 * builds itself (Pages), and the chat socket on a second port. Usage: StubServer HTTP_PORT [SOCKET_PORT];
 * SMS codes are printed to stdout.
 */
public class StubServer {

    /** One endpoint; returns the returndata (null gives an empty string). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A non-zero status code with its text. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** One call: its params (query, form or multipart), uploaded files (as URLs) and the caller. */
    public static class Req {
        public final Map<String, String> p = new HashMap<>();
        public final Map<String, String> files = new HashMap<>();
        public final Map<String, byte[]> fileData = new HashMap<>();
        public JSONObject me;
        public String uid;
        public String base;

        /** A param; keys are compared without surrounding spaces ("lastMsgId " is "lastMsgId"). */
        public String p(String key) {
            String v = p.get(key);
            return v == null ? files.get(key) : v;
        }

        public String need(String key) {
            String v = p(key);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiError(1, "缺少参数" + key);
            }
            return v.trim();
        }

        public int i(String key, int def) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (Exception e) {
                return def;
            }
        }

        public boolean has(String key) {
            String v = p(key);
            return v != null && !v.trim().isEmpty() && !"null".equals(v.trim());
        }
    }

    /** The records, for tests to read what the app stored. */
    public final Store store = new Store();
    final Map<String, Handler> routes = new HashMap<>();
    final Set<String> open = new HashSet<>(Arrays.asList("dentist/get_checkcode", "dentist/checkcode_reslongin",
            "dentist/user_longin", "dentist/other_login", "dentist/find_password", "dentist/get_title_list",
            "dentist/get_dept_list", "dentist/search_hos", "common/get_upgrade_info",
            "common/access_android_data", "common/uploadApplog"));
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> fileStore = new HashMap<>();
    final Random random = new Random();
    HttpServer http;
    public ChatSocket socket;
    Chats chats;
    Pages pages;

    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : httpPort + 1;
        start(httpPort, socketPort);
        System.out.println("server: http://127.0.0.1:" + httpPort + "  chat socket: 127.0.0.1:" + socketPort);
    }

    public static StubServer start(int httpPort, int socketPort) throws IOException {
        StubServer s = new StubServer();
        s.store.seed();
        s.chats = new Chats(s);
        s.pages = new Pages(s);
        for (JSONObject c : s.store.table("cardtype").values()) {
            s.fileStore.put("cardtype" + c.getString("id") + ".png", Pages.preview(c.getString("color")));
        }
        new Dentists(s).register();
        new People(s).register();
        new Appoints(s).register();
        s.chats.register();
        s.socket = new ChatSocket(s, socketPort);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        socket.close();
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** The last SMS code printed for a phone number, or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return codes.get(phone);
        }
    }

    /** Creates a dentist whose card is complete (the first hospital, title 1), as after the complete-card screen. */
    public String createDentistWithCard(String mobile, String password, String name) {
        synchronized (store) {
            JSONObject d = store.createDentist(mobile, password, name);
            JSONObject h = store.first("hospital", o -> true);
            d.put("hospId", h.getString("id"));
            d.put("hospName", h.getString("hosName"));
            d.put("titleId", "1");
            d.put("titleName", store.get("title", "1").getString("titleName"));
            return d.getString("id");
        }
    }

    /** Creates a dentist record (for tests) in the store the endpoints use; returns its id. */
    public String createDentist(String mobile, String password, String name) {
        synchronized (store) {
            return store.createDentist(mobile, password, name).getString("id");
        }
    }

    void route(String key, Handler h) {
        routes.put(key, h);
    }

    /** Prints a fresh code for a phone, as the SMS gateway would send it. */
    String newCode(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return code;
    }

    void checkCode(String mobile, String code) {
        if (code == null || !code.trim().equals(codes.get(mobile))) {
            throw new ApiError(1, "验证码错误");
        }
        codes.remove(mobile);
    }

    /** Gives the dentist a new session cookie; a chat socket of an older session gets "bye:1". */
    JSONObject login(JSONObject d) {
        d.put("cookie", UUID.randomUUID().toString().replace("-", ""));
        socket.kickOthers(d.getString("id"), d.getString("cookie"));
        JSONObject v = Dentists.view(this, d);
        v.put("cookie", d.getString("cookie"));
        return v;
    }

    JSONObject dentist(String id) {
        return store.get("dentist", id);
    }

    String saveFile(Req r, String name, byte[] data) {
        String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
        String key = store.nextId() + ext.replaceAll("[^A-Za-z0-9.]", "");
        fileStore.put(key, data);
        return r.base + "/files/" + key;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] data;
                synchronized (store) {
                    data = fileStore.get(path.substring(7));
                }
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, data == null ? 404 : 200, type == null ? "application/octet-stream" : type,
                        data == null ? new byte[0] : data);
                return;
            }
            if (path.startsWith("/yueke/appweb/") || path.startsWith("/dryorkH5/")) {
                Req r = parse(ex);
                String html;
                synchronized (store) {
                    html = pages.page(path, r);
                }
                send(ex, html == null ? 404 : 200, "text/html;charset=UTF-8",
                        (html == null ? "no such page: " + path : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/page/")) {
                send(ex, 200, "text/html;charset=UTF-8", page(path.split("/")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String[] parts = path.split("/");
            String key = null;
            if (parts.length == 5 && "api".equals(parts[2]) && parts[4].endsWith(".json")) {
                String module = parts[3];
                String name = parts[4].substring(0, parts[4].length() - 5);
                if (module.endsWith("area") && name.contains("_")) {
                    module = "area";
                    name = name.substring(name.indexOf('_') + 1);
                }
                key = module + "/" + name;
            } else if (path.equals("/dynamics/dynamics/share_from_app")) {
                key = "dynamics/share_from_app";
            }
            Handler h = key == null ? null : routes.get(key);
            if (h == null) {
                send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = parse(ex);
            JSONObject out = new JSONObject(true);
            JSONObject status = new JSONObject(true);
            Object data = null;
            int code = 0;
            String desc = "";
            synchronized (store) {
                try {
                    session(ex, r, key);
                    data = h.handle(r);
                } catch (ApiError e) {
                    code = e.code;
                    desc = e.getMessage();
                }
            }
            status.put("code", code);
            status.put("desc", desc);
            out.put("status", status);
            out.put("returndata", data == null ? "" : data);
            send(ex, 200, "application/json;charset=UTF-8",
                    JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A plain page for the URLs the API hands out (/page/(table)/(id)): the record's text. */
    private String page(String[] parts) {
        JSONObject o = null;
        synchronized (store) {
            if (parts.length > 3) {
                o = store.get(parts[2], parts[3]);
                o = o == null ? dentist(parts[3]) : o;
            }
        }
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (o != null) {
            for (String k : new String[]{"title", "username", "groupName", "type_name", "name", "titleName", "hospName", "remark", "description", "groupInfo"}) {
                if (o.getString(k) != null && !o.getString(k).isEmpty()) {
                    b.append("<p>").append(o.getString(k).replace("<", "&lt;")).append("</p>");
                }
            }
        }
        return b.append("</body></html>").toString();
    }

    /** x-uid and x-cookie (headers, or params as patient_famly sends them) must match a login. */
    private void session(HttpExchange ex, Req r, String key) {
        String uid = ex.getRequestHeaders().getFirst("x-uid");
        String cookie = ex.getRequestHeaders().getFirst("x-cookie");
        if (uid == null) {
            uid = r.p.get("x-uid");
            cookie = r.p.get("x-cookie");
        }
        JSONObject d = dentist(uid);
        if (d != null && cookie != null && cookie.equals(d.getString("cookie"))) {
            r.me = d;
            r.uid = uid;
        } else if (!open.contains(key)) {
            throw new ApiError(-10, "登录已失效，请重新登录");
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/") && type.contains("boundary=")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (name == null) {
                    continue;
                }
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                if (fileName != null) {
                    synchronized (store) {
                        r.files.put(name.trim(), saveFile(r, fileName, bytes));
                    }
                    r.fileData.put(name.trim(), bytes);
                } else {
                    r.p.put(name.trim(), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        } else if (body.length > 0) {
            form(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static void form(Req r, String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            r.p.put(k.trim(), v);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(data);
            os.close();
        }
        ex.close();
    }

    /** Splits "1,2,3" or "[1,2,3]" or "["1","2"]" into ids. */
    static List<String> ids(String text) {
        List<String> out = new java.util.ArrayList<>();
        if (text == null) {
            return out;
        }
        for (String s : text.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }
}

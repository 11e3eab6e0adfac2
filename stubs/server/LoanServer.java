/*
 * Stand-in for the loan backend, which can't be had: a small working HTTP server
 * over stubs/server/data.json, speaking the same JSON protocol as the app expects.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.ixrorel.loanrightnowchange.metadata.enums.ENUM_REQUEST_URL;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoanServer {
    private static final String DIR = "stubs/server";
    private static final int PAGE = 3;
    private static final Set<String> LOGIN = new HashSet<>(Arrays.asList(
            "/front/product/apply.json", "/front/message/list.json", "/front/message/findById.json",
            "/front/userInfo/findById.json", "/front/userInfo/update.json", "/front/product/findApplyList.json"));

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JSONObject db;
    private final JSONArray applies;
    private final byte[] img;
    private final Map<String, String> codes = new HashMap<>(), sessions = new HashMap<>();
    private final Map<String, JSONObject> clients = new HashMap<>();
    private final Random rnd = new SecureRandom();
    private int nextId = 1000;

    private LoanServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String text = new String(Files.readAllBytes(Paths.get(DIR, "data.json")), StandardCharsets.UTF_8)
                .replaceAll("\"/(img|page|download)", "\"http://127.0.0.1:" + port() + "/$1");
        db = JSON.parseObject(text, Feature.OrderedField);
        applies = db.getJSONArray("applies");
        img = Files.readAllBytes(Paths.get(DIR, "img.png"));
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static LoanServer start(int port) {
        try {
            return new LoanServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized String codeFor(String phone) { return codes.get(phone); }

    public static void main(String[] args) {
        int port = URI.create(ENUM_REQUEST_URL.DOMAIN).getPort();
        LoanServer s = start(port < 0 ? 80 : port);
        System.out.println("LoanServer listening on http://127.0.0.1:" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", img);
                return;
            }
            if (path.startsWith("/page/")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>" + path.substring(6)
                        + "</h3><p>示例页面</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer;
            try {
                Map<String, String> p = params(ex);
                synchronized (this) {
                    answer = answer(ex, path, p);
                }
            } catch (RuntimeException e) {
                answer = fail("参数错误");
            }
            if (answer == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The answer for an API path, or null for an unknown path. */
    private Object answer(HttpExchange ex, String path, Map<String, String> p) {
        String phone = sessions.get(cookie(ex));
        JSONObject me = phone == null ? null : clients.get(phone);
        if (me == null && LOGIN.contains(path)) return fail("请先登录");
        switch (path) {
            case "/front/parameter/findAppConfig.json": return ok(db.get("appConfig"));
            case "/front/parameter/findParameter.json": return ok(db.get("parameter"));
            case "/front/product/findProductVersion.json": return ok(db.get("version"));
            case "/common/sendSmsVerify.json": {
                String to = p.get("phone");
                if (db.getJSONArray("refused").contains(to)) return fail("该手机号暂不支持注册");
                String code = String.format("%06d", rnd.nextInt(1000000));
                codes.put(to, code);
                // The code is only printed to standard output and kept in codes, where codeFor and
                // the login step read it back; no text message is sent, unlike a real
                // SMS-verification service, which delivers the code to the phone.
                System.out.println("SMS to " + to + ": " + code);
                return ok(null);
            }
            case "/common/passwordLogin.json": {
                String user = p.get("userName"), pw = p.get("password");
                if (pw == null || !pw.equals(codes.get(user))) return fail("验证码错误");
                JSONObject c = clients.get(user);
                if (c == null) {
                    c = new JSONObject(true);
                    c.put("id", nextId++);
                    c.put("phone", user);
                    c.put("name", "");
                    c.put("certNo", "");
                    c.put("address", "");
                    clients.put(user, c);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, user);
                ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + token + "; Path=/");
                return ok(c);
            }
            case "/front/product/findApplyResult.json": {
                JSONArray out = new JSONArray();
                for (int i = applies.size() - 1; i >= 0 && out.size() < 10; i--) {
                    JSONObject a = applies.getJSONObject(i), pr = find("products", a.getString("productId"));
                    String ph = a.getString("phone");
                    JSONObject o = new JSONObject(true);
                    o.put("phone", ph.length() < 7 ? ph : ph.substring(0, 3) + "****" + ph.substring(ph.length() - 4));
                    o.put("name", pr.get("name"));
                    o.put("applyAmount", pr.getString("endAmount"));
                    out.add(o);
                }
                return ok(out);
            }
            case "/common/findBanner.json": return ok(where("banners", "position", p.get("position")));
            case "/common/findByType.json": return ok(where("categories", "type", p.get("type")));
            case "/front/product/findByCondition.json": {
                String t = p.get("zsType");
                return page(where("products", "zsType", t == null || t.isEmpty() ? null : t), p.get("pageNo"));
            }
            case "/front/product/findById.json": {
                JSONObject pr = find("products", p.get("id"));
                return pr == null ? fail("产品不存在") : ok(pr);
            }
            case "/front/product/findRecommendProduct.json": return ok(where("products", "isRecommend", "true"));
            case "/front/product/apply.json": {
                JSONObject pr = find("products", p.get("productId"));
                if (pr == null) return fail("产品不存在");
                JSONObject a = new JSONObject(true);
                a.put("id", nextId++);
                a.put("productId", pr.get("id"));
                a.put("phone", phone);
                a.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                applies.add(a);
                return ok(pr);
            }
            case "/front/product/findApplyList.json": {
                List<Object> mine = new ArrayList<>();
                for (int i = applies.size() - 1; i >= 0; i--) {
                    JSONObject a = applies.getJSONObject(i);
                    if (!phone.equals(a.getString("phone"))) continue;
                    JSONObject o = new JSONObject(new LinkedHashMap<>(find("products", a.getString("productId"))));
                    o.put("productId", a.get("productId"));
                    o.put("id", a.get("id"));
                    o.put("applyTime", a.get("time"));
                    mine.add(o);
                }
                return page(mine, p.get("pageNo"));
            }
            case "/common/cms/findByCondition.json": return page(db.getJSONArray("guides"), p.get("pageNo"));
            case "/common/cms/findById.json": {
                JSONObject g = find("guides", p.get("id"));
                if (g == null) return fail("攻略不存在");
                g.put("clickNum", g.getIntValue("clickNum") + 1);
                return ok(g);
            }
            case "/front/message/list.json": {
                JSONArray out = where("messages", "phone", phone);
                for (Object m : out) ((JSONObject) m).put("userId", me.get("id"));
                return ok(out);
            }
            case "/front/message/findById.json": {
                JSONObject m = find("messages", p.get("id"));
                if (m == null || !phone.equals(m.getString("phone"))) return fail("消息不存在");
                m.put("userId", me.get("id"));
                m.put("isRead", true);
                return ok(m);
            }
            case "/front/userInfo/findById.json": return ok(me);
            case "/front/userInfo/update.json":
                for (String k : new String[]{"name", "certNo", "address"}) if (p.containsKey(k)) me.put(k, p.get(k));
                return ok(me);
            default: return null;
        }
    }

    /** The rows of a data-file table whose key equals val (all rows when val is null). */
    private JSONArray where(String table, String key, String val) {
        JSONArray out = new JSONArray();
        for (Object o : db.getJSONArray(table)) {
            if (val == null || val.equals(((JSONObject) o).getString(key))) out.add(o);
        }
        return out;
    }

    private JSONObject find(String table, String id) {
        JSONArray a = id == null ? new JSONArray() : where(table, "id", id.trim());
        return a.isEmpty() ? null : a.getJSONObject(0);
    }

    private static JSONObject page(List<Object> all, String pageNo) {
        int n = pageNo == null || pageNo.trim().isEmpty() ? 1 : Integer.parseInt(pageNo.trim());
        int from = Math.min(all.size(), Math.max(0, (n - 1) * PAGE));
        JSONObject pg = new JSONObject(true);
        pg.put("content", new JSONArray(new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)))));
        pg.put("number", n - 1);
        pg.put("totalPages", (all.size() + PAGE - 1) / PAGE);
        return ok(pg);
    }

    private static JSONObject ok(Object data) { return result(true, "操作成功", "0000", data); }

    private static JSONObject fail(String message) { return result(false, message, "9999", null); }

    private static JSONObject result(boolean success, String message, String code, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("success", success);
        r.put("message", message);
        r.put("code", code);
        r.put("data", data);
        return r;
    }

    private static String cookie(HttpExchange ex) {
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList())) {
            for (String c : h.split(";")) {
                if (c.trim().startsWith("SESSION=")) return c.trim().substring(8);
            }
        }
        return null;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[4096];
        for (int r; (r = in.read(b)) > 0; ) buf.write(b, 0, r);
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, Object> e : JSON.parseObject(body).entrySet()) {
                p.put(e.getKey(), e.getValue() == null ? "" : e.getValue().toString());
            }
        } else form(body, p);
        return p;
    }

    private static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}

// Stand-in of the app's backend (course, banner, user, pay, code, QR code and app-wall endpoints)
// for tests and local runs; not the real server.
// Data comes from the classpath resource /backend/data.json, files from /backend/files/<name>.
// Everything is kept in memory and starts again from the data file on each start.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer {

    public static class Course {
        public String courseId, courseName;
        public int courseNo;
        public String courseDuratio, courseVideoUrl, courseCoverImageUrl;
        public boolean isFree;
    }

    public static class Banner {
        public String bannerImageUrl, bannerActionType, bannerActionUrl;
    }

    public static class Price {
        public String afpId;
        public double afpPrice;
        public String afpTitle;
        /** VIP time a paid order adds: days from now or from the user's later end, or a fixed end (ms). */
        public int vipDays;
        public long vipUntil;
    }

    public static class PayInfo {
        public String appid, partnerid;
    }

    /** A VIP code or coupon. type is "vip" or "coupon"; expireTime in ms (0 = never expires). */
    public static class Code {
        public String type;
        public int days;
        public long expireTime;
        public boolean used;
    }

    public static class User {
        public String userId;
        public String userPortraitUrl;
        public String userPhone = "";
        public String userApplicationId = "enstory";
        public boolean userIsDeleted;
        public String userNickName;
        public int userSex;
        public String userSchoolYear = "";
        public long userValidityTime;
        public long userCreateTime;
        public boolean isConvertVip, isConvertCoupon;
        /** Coupon codes this user holds (not part of the JSON answer). */
        public transient List<String> coupons = new ArrayList<>();
    }

    public static class Order {
        public String prepayid, userId, afpId, price, payMethod;
        public long createTime;
        public boolean paid;
    }

    /** Shape of data.json. */
    static class Data {
        String recommend;
        List<Course> courses = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Price> prices = new ArrayList<>();
        PayInfo pay = new PayInfo();
        Map<String, Code> codes = new LinkedHashMap<>();
        Map<String, User> users = new LinkedHashMap<>();
    }

    static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;

    public final List<Course> courses;
    public final List<Banner> banners;
    public final List<Price> prices;
    public final PayInfo pay;
    /** Codes by code string. */
    public final Map<String, Code> codes;
    /** Users by WeChat account (the login code). */
    public final Map<String, User> users;
    public final List<Order> orders = new ArrayList<>();
    /** courseId of the recommended course. */
    public volatile String recommendId;

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            if (in == null) throw new IOException("/backend/data.json not on the classpath");
            Data d = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
            courses = d.courses;
            banners = d.banners;
            prices = d.prices;
            pay = d.pay;
            codes = d.codes;
            users = d.users;
            recommendId = d.recommend;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException("cannot start backend stand-in", e);
        }
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8377;
        System.out.println(start(port).baseUrl());
    }

    /**
     * Marks the order paid, as WeChat Pay's notice to the backend would (WeChat Pay is not rebuilt:
     * only a test calls this), and gives its user the tier's VIP time.
     */
    public synchronized void markPaid(String prepayid) {
        for (Order o : orders) {
            if (!o.prepayid.equals(prepayid) || o.paid) continue;
            o.paid = true;
            User u = userById(o.userId);
            for (Price pr : prices) {
                if (!pr.afpId.equals(o.afpId)) continue;
                u.userValidityTime = pr.vipUntil > 0 ? pr.vipUntil
                        : Math.max(System.currentTimeMillis(), u.userValidityTime) + pr.vipDays * DAY_MS;
            }
        }
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("files/")) {
                sendFile(ex, path.substring("files/".length()));
                return;
            }
            Map<String, String> p = params(ex);
            Object answer;
            synchronized (this) {
                answer = route(path, p);
            }
            if (answer == null) send(ex, 404, error(404, "not found"));
            else send(ex, 200, answer);
        } catch (RuntimeException e) {
            send(ex, 500, error(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private Object route(String path, Map<String, String> p) {
        switch (path) {
            case "course/list": {
                List<JsonElement> list = new ArrayList<>();
                for (Course c : courses) list.add(withBase(c));
                return obj("code", 0, "dataList", obj("data", list));
            }
            case "course/recommend":
                for (Course c : courses)
                    if (c.courseId.equals(recommendId)) return obj("code", 0, "data", withBase(c));
                return error(1004, "no recommended course");
            case "banner/list": {
                List<JsonElement> list = new ArrayList<>();
                for (Banner b : banners) list.add(withBase(b));
                return obj("code", 0, "data", list);
            }
            case "user/login": return login(p.get("code"));
            case "user/info": {
                User u = userById(p.get("userId"));
                if (u == null) return error(1001, "重新登录");
                return obj("code", 0, "data", withBase(u), "timeStamp", System.currentTimeMillis());
            }
            case "pay/prices": return obj("code", 0, "data", prices);
            case "pay/order": return order(p);
            case "code/query": {
                Code c = codes.get(nz(p.get("code")));
                if (c == null) return error(2404, "兑换码不存在");
                return obj("code", 0, "data", obj("type", c.type, "status", status(c)));
            }
            case "code/vip": return redeem(p, "vip");
            case "code/coupon": return redeem(p, "coupon");
            case "app/qrcode":
                return obj("code", 0, "data", obj("wxQrcodeUrl", baseUrl() + "files/wx_qrcode.png"));
            case "appwall/getinfo":
                if (nz(p.get("bname")).isEmpty()) return obj("status", 0, "msg", "缺少参数");
                return obj("status", 1, "msg", "", "data", obj("url", baseUrl() + "files/appwall.html"));
            default: return null;
        }
    }

    private Object login(String account) {
        if (nz(account).isEmpty()) return error(1002, "缺少登录code");
        User u = users.get(account);
        if (u == null) {
            u = new User();
            u.userId = "u_" + account;
            u.userPortraitUrl = "files/avatar.png";
            u.userNickName = account;
            u.userSex = 1;
            u.userCreateTime = System.currentTimeMillis();
            users.put(account, u);
        }
        return obj("code", 0, "data", obj("userDo", withBase(u)), "timeStamp", System.currentTimeMillis());
    }

    private Object order(Map<String, String> p) {
        User u = userById(p.get("userId"));
        if (u == null) return error(1001, "重新登录");
        Price price = null;
        for (Price pr : prices) if (pr.afpId.equals(p.get("afpId"))) price = pr;
        if (price == null) return error(1003, "商品不存在");
        Order o = new Order();
        o.prepayid = "wx" + UUID.randomUUID().toString().replace("-", "");
        o.userId = u.userId;
        o.afpId = price.afpId;
        o.price = p.get("price");
        o.payMethod = p.get("payMethod");
        o.createTime = System.currentTimeMillis();
        orders.add(o);
        long ts = o.createTime / 1000;
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String sign = sha256("appid=" + pay.appid + "&noncestr=" + nonce + "&partnerid=" + pay.partnerid
                + "&prepayid=" + o.prepayid + "&timestamp=" + ts);
        return obj("code", 0, "data", obj("appid", pay.appid, "noncestr", nonce, "partnerid", pay.partnerid,
                "prepayid", o.prepayid, "sign", sign), "timeStamp", ts);
    }

    private Object redeem(Map<String, String> p, String type) {
        User u = userById(p.get("userId"));
        if (u == null) return error(1001, "重新登录");
        String key = nz(p.get("code"));
        Code c = codes.get(key);
        if (c == null || !type.equals(c.type)) return error(2404, "兑换码不存在");
        int st = status(c);
        if (st == 2401) return error(2401, "兑换码已过期");
        if (st == 2402) return error(2402, "兑换码已使用");
        c.used = true;
        if (type.equals("vip")) {
            u.userValidityTime = Math.max(System.currentTimeMillis(), u.userValidityTime) + c.days * DAY_MS;
            u.isConvertVip = true;
        } else {
            u.coupons.add(key);
            u.isConvertCoupon = true;
        }
        return obj("code", 0);
    }

    // ---- helpers ----

    private int status(Code c) {
        if (c.used) return 2402;
        if (c.expireTime > 0 && c.expireTime < System.currentTimeMillis()) return 2401;
        return 0;
    }

    private User userById(String userId) {
        for (User u : users.values()) if (u.userId.equals(userId)) return u;
        return null;
    }

    /** JSON of an object with relative "...Url" values ("files/x") turned into base-url addresses. */
    private JsonElement withBase(Object o) {
        JsonObject json = gson.toJsonTree(o).getAsJsonObject();
        for (String k : json.keySet()) {
            JsonElement v = json.get(k);
            if (!k.endsWith("Url") || !v.isJsonPrimitive()) continue;
            String s = v.getAsString();
            if (!s.isEmpty() && !s.startsWith("/") && !s.contains("://")) json.addProperty(k, baseUrl() + s);
        }
        return json;
    }

    /** An ordered JSON object from key, value, key, value, ... */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> error(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    private static String nz(String s) {
        return s == null ? "" : s.trim();
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        InputStream in = name.isEmpty() || name.contains("/") || name.contains("..")
                ? null : BackendServer.class.getResourceAsStream("/backend/files/" + name);
        if (in == null) {
            send(ex, 404, error(404, "not found"));
            return;
        }
        byte[] bytes;
        try (in) {
            bytes = in.readAllBytes();
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String sha256(String s) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

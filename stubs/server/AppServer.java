// Stand-in for the app's own server (UrlConfig.BASE and the login host), which no registry serves: loopback only, plain JDK.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Answers the app's requests in {code, msg, data} envelopes. Run alone:
 * {@code java stubs/server/AppServer.java 8089}, then start the app with
 * {@code -Dformatfactory.server=http://127.0.0.1:8089}.
 * Settings: -Dserver.auditing=true, -Dserver.versionCode=N, -Dserver.versionName=x.y.z,
 * -Dserver.planIds=1,2,3 (year, quarter, month as Constants.VIP_PAY_ID), or the setters.
 */
public class AppServer {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final int[] PLAN_DAYS = {365, 90, 30};
    private static final int SIGN_POINTS = 10;

    /** One order; only tests set paid (no payment provider answers here). */
    public static class Order {
        public final String id;
        public final String uid;
        public final int days;
        public volatile boolean paid;
        boolean applied;

        Order(String id, String uid, int days) {
            this.id = id;
            this.uid = uid;
            this.days = days;
        }
    }

    static class User {
        String uid, nickName, avatarUrl = "";
        boolean vip;
        long vipExpireTime;
        int vipLevel, points;
    }

    private final int requestedPort;
    private HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();      // mobile -> sms code
    private final Map<String, User> accounts = new HashMap<>();     // "mobile:..", "wx:..", "qq:.." -> user
    private final Map<String, User> tokens = new HashMap<>();       // accessToken -> user
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> signs = new HashSet<>();              // uid + "|" + day
    private int nextUid = 10001;
    private int nextOrder = 1;
    private boolean auditing = Boolean.getBoolean("server.auditing");
    private int versionCode = Integer.getInteger("server.versionCode", 1);
    private String versionName = System.getProperty("server.versionName");
    private String[] planIds = System.getProperty("server.planIds", "1,2,3").split(",");

    public AppServer(int port) {
        this.requestedPort = port;
    }

    public static void main(String[] args) throws IOException {
        AppServer appServer = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        appServer.start();
        System.out.println("AppServer on http://127.0.0.1:" + appServer.getPort());
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized void setAuditing(boolean auditing) {
        this.auditing = auditing;
    }

    public synchronized void setVersion(int code, String name) {
        versionCode = code;
        versionName = name;
    }

    /** The last code sent to this number (what the SMS log shows), or null. */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    public synchronized Order order(String id) {
        return orders.get(id);
    }

    private void handle(HttpExchange ex) throws IOException {
        String answer;
        try {
            Map<String, String> p = params(ex);
            String token = ex.getRequestHeaders().getFirst("accessToken");
            answer = route(ex.getRequestURI().getPath(), p, token);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = envelope(500, "服务器错误", "{}");
        }
        if (answer == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String route(String path, Map<String, String> p, String token) {
        switch (path) {
            case "/user/code": return sendCode(p.get("mobile"));
            case "/user/login": return login(p);
            case "/config": return envelope(0, "success", obj("is_auditing", auditing));
            case "/check/version": return version();
        }
        if (!path.equals("/user/user_info") && !path.equals("/pay/order")
                && !path.equals("/pay/check") && !path.equals("/user/user_sign")) {
            return null;
        }
        User user = token == null ? null : tokens.get(token);
        if (user == null) {
            return envelope(10086, "登录已失效，请重新登录", "{}");
        }
        switch (path) {
            case "/user/user_info": return envelope(0, "success", obj("user", new Raw(userJson(user, token))));
            case "/pay/order": return payOrder(user, p.get("payId"));
            case "/pay/check": return payCheck(user, p.get("orderId"));
            default: return sign(user);
        }
    }

    private String sendCode(String mobile) {
        if (empty(mobile)) {
            return envelope(1002, "手机号不能为空", "{}");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[sms] " + mobile + " -> " + code);
        return envelope(0, "验证码已发送", "{}");
    }

    private String login(Map<String, String> p) {
        String account;
        switch (p.getOrDefault("loginType", "")) {
            case "1":
                String mobile = p.get("mobile");
                if (empty(mobile) || empty(p.get("phoneCode")) || !p.get("phoneCode").equals(codes.get(mobile))) {
                    return envelope(1001, "验证码错误", "{}");
                }
                codes.remove(mobile);
                account = "mobile:" + mobile;
                break;
            case "2":
                account = empty(p.get("accessToken")) || empty(p.get("wxOpenid")) ? null : "wx:" + p.get("wxOpenid");
                break;
            case "3":
                account = empty(p.get("accessToken")) || empty(p.get("qqOpenid")) ? null : "qq:" + p.get("qqOpenid");
                break;
            default:
                account = null;
        }
        if (account == null) {
            return envelope(1002, "登录参数错误", "{}");
        }
        User user = accounts.get(account);
        if (user == null) {
            user = new User();
            user.uid = String.valueOf(nextUid++);
            user.nickName = "用户" + user.uid;
            accounts.put(account, user);
        }
        String token = hex(16);
        tokens.put(token, user);
        return envelope(0, "登录成功", userJson(user, token));
    }

    private String version() {
        String name = versionName != null ? versionName : "1.0." + (versionCode - 1);
        return envelope(0, "success", obj("id", 1, "appValue", "formatfactory",
                "lastVersionCode", 1, "lastVersionName", "1.0.0",
                "thisVersionCode", versionCode, "thisVersionName", name,
                // The app turns the literal backslash-n into line breaks.
                "updateContent", "1.修复已知问题\\n2.优化转换速度"));
    }

    private String payOrder(User user, String payId) {
        int plan = -1;
        for (int i = 0; i < planIds.length && i < PLAN_DAYS.length; i++) {
            if (planIds[i].trim().equals(payId)) {
                plan = i;
            }
        }
        if (plan < 0) {
            return envelope(1, "套餐不存在", "{}");
        }
        Order order = new Order(String.format("FF%d%04d", System.currentTimeMillis(), nextOrder++), user.uid, PLAN_DAYS[plan]);
        orders.put(order.id, order);
        String prepayId = "wx" + hex(14);
        String nonce = hex(8);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String partnerId = "1000000001";
        String sign = md5("nonce_str=" + nonce + "&order_id=" + order.id + "&partner_id=" + partnerId
                + "&prepay_id=" + prepayId + "&timestamp=" + timestamp);
        return envelope(0, "success", obj("wx_order", new Raw(obj("order_id", order.id, "prepay_id", prepayId,
                "partner_id", partnerId, "nonce_str", nonce, "timestamp", timestamp, "pay_sign", sign))));
    }

    private String payCheck(User user, String orderId) {
        Order order = orderId == null ? null : orders.get(orderId);
        if (order == null || !order.uid.equals(user.uid)) {
            return envelope(1, "订单不存在", "{}");
        }
        if (!order.paid) {
            return envelope(1, "订单未支付", "{}");
        }
        if (!order.applied) {
            order.applied = true;
            user.vipExpireTime = Math.max(System.currentTimeMillis(), user.vipExpireTime) + order.days * DAY;
            user.vip = true;
            user.vipLevel = 1;
        }
        return envelope(0, "支付成功", obj("result", 1, "vip", user.vip, "vipExpireTime", user.vipExpireTime,
                "vipLevel", user.vipLevel, "points", user.points));
    }

    private String sign(User user) {
        String message;
        if (signs.add(user.uid + "|" + LocalDate.now())) {
            user.points += SIGN_POINTS;
            message = "签到成功，积分+" + SIGN_POINTS;
        } else {
            message = "今天已经签到过了";
        }
        return envelope(0, message, obj("message", message, "points", user.points));
    }

    private String userJson(User u, String token) {
        return obj("uid", u.uid, "nickName", u.nickName, "avatarUrl", u.avatarUrl, "vip", u.vip,
                "vipExpireTime", u.vipExpireTime, "vipLevel", u.vipLevel, "points", u.points, "accessToken", token);
    }

    // ---- request parsing: query string, form body or a flat JSON object ----

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        String body = buf.toString(StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            parseJson(body, p);
        } else {
            parseForm(body, p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (empty(s)) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Reads {"k":"v","n":1,...}: one level, values kept as text. */
    private static void parseJson(String s, Map<String, String> p) {
        int[] pos = {1};
        while (true) {
            skip(s, pos, " \t\r\n,");
            if (pos[0] >= s.length() || s.charAt(pos[0]) == '}') {
                return;
            }
            String key = jsonString(s, pos);
            skip(s, pos, " \t\r\n:");
            String value;
            if (s.charAt(pos[0]) == '"') {
                value = jsonString(s, pos);
            } else {
                int start = pos[0];
                while (pos[0] < s.length() && ",} \t\r\n".indexOf(s.charAt(pos[0])) < 0) {
                    pos[0]++;
                }
                value = s.substring(start, pos[0]);
            }
            p.put(key, value);
        }
    }

    private static void skip(String s, int[] pos, String chars) {
        while (pos[0] < s.length() && chars.indexOf(s.charAt(pos[0])) >= 0) {
            pos[0]++;
        }
    }

    private static String jsonString(String s, int[] pos) {
        StringBuilder sb = new StringBuilder();
        int i = pos[0] + 1; // after the opening quote
        for (char c; (c = s.charAt(i)) != '"'; i++) {
            if (c == '\\') {
                c = s.charAt(++i);
                switch (c) {
                    case 'n': c = '\n'; break;
                    case 't': c = '\t'; break;
                    case 'r': c = '\r'; break;
                    case 'b': c = '\b'; break;
                    case 'f': c = '\f'; break;
                    case 'u': c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16); i += 4; break;
                    default: break; // \" \\ \/
                }
            }
            sb.append(c);
        }
        pos[0] = i + 1;
        return sb.toString();
    }

    // ---- JSON writing ----

    /** Already written JSON, put in as is. */
    private static final class Raw {
        final String json;

        Raw(String json) {
            this.json = json;
        }
    }

    private static String envelope(int code, String msg, String data) {
        return obj("code", code, "msg", msg, "data", new Raw(data));
    }

    private static String obj(Object... keyValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(quote((String) keyValues[i])).append(':');
            Object v = keyValues[i + 1];
            if (v instanceof Raw) {
                sb.append(((Raw) v).json);
            } else if (v instanceof Number || v instanceof Boolean) {
                sb.append(v);
            } else {
                sb.append(v == null ? "null" : quote(v.toString()));
            }
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    // ---- small helpers ----

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String md5(String s) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))).toUpperCase();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}

package com.dorsano.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own server (not served here): answers every ZhanjiService endpoint, the
 * Alipay order string, the WeChat pay parameters and WeChat's OAuth calls on loopback, from what clients
 * posted, state in memory. Sign-in accepts (a test may refuse an account); membership is billing and answers
 * unpaid (state 0): only a test's call to makeMember records a member. Replies are signed as the client checks:
 * sign = lower-case hex MD5 of UTF-8 (state + message + zhanjicode + huiyuanenddate + key).
 * It also keeps the app's feedback posts (app/feedback, the feedback_url setting).
 * Settings (system properties): zhanji.port (default 17070, the port of the app's string resources
 * zhanji_base_url, weixin_base_url and wxpay_url), zhanji.signkey (default YOUR_SIGN_KEY), zhanji.catalogue
 * (default stubs/com/dorsano/server/catalogue.json: membership prices, shop products, notices).
 */
public class ZhanjiServer {

    public static final int DEFAULT_PORT = 17070;
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer server;
    private static JsonObject catalogue;
    private static int nextZhanjicode = 10001;
    private static int nextId = 1;
    private static final Map<String, Integer> users = new HashMap<>();
    private static final Map<String, String> members = new HashMap<>();
    private static final Map<String, Map<String, Map<String, Object>>> friends = new HashMap<>();
    private static final List<Map<String, Object>> targets = new ArrayList<>();
    private static final List<Map<String, Object>> orders = new ArrayList<>();
    private static final List<Map<String, Object>> tongji = new ArrayList<>();
    private static final List<String> refused = new ArrayList<>();
    private static final List<Map<String, Object>> feedback = new ArrayList<>();

    /** Starts the server once on port zhanji.port; returns its port. */
    public static int start() {
        return start(Integer.getInteger("zhanji.port", DEFAULT_PORT));
    }

    public static synchronized int start(int port) {
        if (server == null) {
            try {
                catalogue = loadCatalogue();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", ZhanjiServer::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** Test-only: makes a call sign a member until the given date (yyyy-MM-dd). */
    public static synchronized void makeMember(String zhanjicode, String huiyuanenddate) {
        members.put(zhanjicode, huiyuanenddate);
    }

    /** Test-only: the account of this openid is refused at sign-in (state 0). */
    public static synchronized void refuse(String openid) {
        refused.add(openid);
    }

    /** Test-only: adds a notice (cxtongzhi/) after the catalogue's. */
    public static synchronized void addTongzhi(String shifouxianshi, String banben, String url, String biaoti, String neirong) {
        catalogue.getAsJsonArray("tongzhi").add(GSON.toJsonTree(map("shifouxianshi", shifouxianshi, "banben", banben,
                "url", url, "biaoti", biaoti, "neirong", neirong)));
    }

    /** The feedback posts received (app/feedback), oldest first. */
    public static synchronized List<Map<String, Object>> feedbackPosts() {
        return new ArrayList<>(feedback);
    }

    /** The statistics and position posts received (tongji/), oldest first. */
    public static synchronized List<Map<String, Object>> tongjiPosts() {
        return new ArrayList<>(tongji);
    }

    /** The shop orders received (insertdingdan/), oldest first. */
    public static synchronized List<Map<String, Object>> orders() {
        return new ArrayList<>(orders);
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] reply;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Object answer = answer(path, params(ex));
            status = answer == null ? 404 : 200;
            reply = (answer == null ? "{\"code\":404,\"message\":\"" + path + "\"}" : GSON.toJson(answer))
                    .getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            reply = GSON.toJson(reply(1, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, reply.length);
        ex.getResponseBody().write(reply);
        ex.close();
    }

    private static Object answer(String path, Map<String, String> p) {
        String wode = p.get("wodehuhao");
        switch (path) {
            case "wxlogin": {
                Integer code = users.get(p.get("openid"));
                Map<String, Object> r = reply(0, code == null ? "注册成功" : "登录成功");
                if (code == null) {
                    code = nextZhanjicode++;
                    users.put(p.get("openid"), code);
                }
                r.put("zhanjicode", code);
                r.put("state", refused.contains(p.get("openid")) ? 0 : 1);
                return r;
            }
            case "wxpayapi": {
                // The parameters of a WeChat payment of fee fen; the payment itself happens in WeChat.
                Map<String, Object> r = map("partnerid", "YOUR_WECHAT_PARTNER_ID", "prepayid", "wx" + (nextId++),
                        "noncestr", "" + System.nanoTime(), "timestamp", "" + System.currentTimeMillis() / 1000,
                        "package", "Sign=WXPay", "fee", p.get("fee"));
                r.put("sign", md5(GSON.toJson(r) + signKey()));
                return r;
            }
            case "cxwxhuiyuan":
            case "wxhuiyuan":
            case "cxdenglu":
            case "wxdenglu":
                return huiyuan(p.get("zhanjicode"));
            case "sharepengyouquan":
                return reply(0, "分享成功，未赠送会员");
            case "tuijianren":
                return reply(0, "未赠送会员");
            case "prepayali": {
                String months = p.get("huiyuanyueshu");
                String price = catalogue.getAsJsonObject("huiyuan").get(
                        "1".equals(months) ? "yi" : "3".equals(months) ? "san" : "shier").getAsString();
                Map<String, Object> r = reply(0, "");
                r.put("data", "out_trade_no=" + (nextId++) + "&subject=" + months + "个月会员&total_amount=" + price);
                return r;
            }
            case "inserthaoyou":
            case "updatehaoyou":
            case "delhaoyou": {
                Map<String, Map<String, Object>> mine = friends.get(wode);
                if (mine == null) {
                    friends.put(wode, mine = new LinkedHashMap<>());
                }
                String haoyou = p.get("haoyouhuhao");
                boolean known = mine.containsKey(haoyou);
                if (path.equals("inserthaoyou") == known) {
                    return reply(1, known ? "好友已存在" : "好友不存在");
                }
                if (path.equals("delhaoyou")) {
                    mine.remove(haoyou);
                    return reply(0, "删除成功");
                }
                mine.put(haoyou, record(p, "wodehuhao", "haoyouhuhao", "name", "beizhu"));
                return reply(0, "保存成功");
            }
            case "cxhaoyou":
                return list(friends.containsKey(wode) ? new ArrayList<>(friends.get(wode).values()) : new ArrayList<>());
            case "cxtongzhi":
                return list(catalogue.get("tongzhi"));
            case "insertyunmubiao": {
                Map<String, Object> t = record(p, "xuhao", "bdname", "dfname", "weidu", "jingdu", "biaojian", "danjian",
                        "phone", "call", "shengshi", "diqu", "beizhu", "dizhi");
                t.put("date", now("yyyy-MM-dd HH:mm:ss"));
                targets.add(t);
                return reply(0, "上传成功");
            }
            case "yunmubiaohuhaoxingzhi": {
                List<Map<String, Object>> zds = new ArrayList<>();
                for (Map<String, Object> t : targets) {
                    if (("" + t.get("shengshi")).equals(wode)) {
                        zds.add(t);
                    }
                }
                Map<String, Object> r = zhaodaisuo(wode, zds.size());
                r.put("zds", zds);
                return r;
            }
            case "zhaodaisuodiqu": {
                Map<String, Map<String, Object>> shengshi = new LinkedHashMap<>();
                Map<String, Map<String, Object>> diqu = new LinkedHashMap<>();
                for (Map<String, Object> t : targets) {
                    count(shengshi, "" + t.get("shengshi"), record(t, "shengshi"));
                    count(diqu, t.get("shengshi") + "/" + t.get("diqu"), record(t, "shengshi", "diqu"));
                }
                Map<String, Object> r = zhaodaisuo(p.get("zhanjicode"), targets.size());
                r.put("shengshi", new ArrayList<>(shengshi.values()));
                r.put("diqu", new ArrayList<>(diqu.values()));
                r.put("zds", targets);
                return r;
            }
            case "shangpinkind": {
                List<Map<String, Object>> kinds = new ArrayList<>();
                List<String> seen = new ArrayList<>();
                for (JsonElement e : catalogue.getAsJsonArray("shangpin")) {
                    String kind = e.getAsJsonObject().get("kind").getAsString();
                    if (!seen.contains(kind)) {
                        seen.add(kind);
                        kinds.add(map("kind", kind));
                    }
                }
                Map<String, Object> r = reply(0, "");
                r.put("count", kinds.size());
                r.put("kind", kinds);
                return r;
            }
            case "cxshangpin": {
                List<JsonElement> data = new ArrayList<>();
                for (JsonElement e : catalogue.getAsJsonArray("shangpin")) {
                    if (e.getAsJsonObject().get("kind").getAsString().equals(p.get("kind"))) {
                        data.add(e);
                    }
                }
                return list(data);
            }
            case "insertdingdan": {
                Map<String, Object> d = record(p, "huhao", "shangpinmingcheng", "shangpinjiage", "shangpinbeizhu",
                        "shouhuoren", "shouji", "shouhuodizhi");
                int id = nextId++;
                d.put("id", id);
                d.put("date", now("yyyy-MM-dd HH:mm:ss"));
                d.put("shifoufukuan", "未付款");
                d.put("shifoufahuo", "未发货");
                d.put("fahuoxiangqing", "");
                d.put("kefulianxifangshi", catalogue.get("kefulianxifangshi").getAsString());
                d.put("querenshouhuo", "未确认");
                orders.add(d);
                return reply(0, "" + id);
            }
            case "updatedingdanfukuan":
            case "updatedingdanquerenshouhuo": {
                String field = path.equals("updatedingdanfukuan") ? "shifoufukuan" : "querenshouhuo";
                for (Map<String, Object> d : orders) {
                    if (("" + d.get("id")).equals(p.get("id"))) {
                        d.put(field, p.get(field));
                        return reply(0, "更新成功");
                    }
                }
                return reply(1, "订单不存在");
            }
            case "cxdingdan": {
                List<Map<String, Object>> data = new ArrayList<>();
                for (Map<String, Object> d : orders) {
                    if (("" + d.get("huhao")).equals(wode)) {
                        data.add(d);
                    }
                }
                return list(data);
            }
            case "tongji": {
                Map<String, Object> t = record(p, "huhao", "caozuo", "content");
                t.put("date", now("yyyy-MM-dd HH:mm:ss"));
                tongji.add(t);
                return reply(0, "");
            }
            case "app/feedback": {
                Map<String, Object> f = record(p, "cantact", "suggest");
                f.put("date", now("yyyy-MM-dd HH:mm:ss"));
                feedback.add(f);
                return reply(0, "感谢反馈");
            }
            case "sns/oauth2/access_token":
                // WeChat's reply also carries refresh_token and scope; this gives neither.
                return map("access_token", "token" + (nextId++), "expires_in", 7200, "openid", "wx" + p.get("code"));
            case "sns/userinfo":
                // WeChat's reply also gives headimgurl, sex and region fields; this gives only
                // these two.
                return map("openid", p.get("openid"), "nickname", "微信用户" + p.get("openid"));
            default:
                return null;
        }
    }

    private static Map<String, Object> huiyuan(String zhanjicode) {
        String today = now("yyyy-MM-dd");
        String end = members.containsKey(zhanjicode) ? members.get(zhanjicode) : today;
        int state = members.containsKey(zhanjicode) && end.compareTo(today) >= 0 ? 1 : 0;
        String message = state == 1 ? "会员" : "非会员";
        JsonObject prices = catalogue.getAsJsonObject("huiyuan");
        return map("state", state, "message", message, "zhanjicode", zhanjicode, "huiyuanenddate", end,
                "sign", md5(state + message + zhanjicode + end + signKey()),
                "yi", prices.get("yi").getAsInt(), "san", prices.get("san").getAsInt(), "shier", prices.get("shier").getAsInt());
    }

    /** Membership of months more, from its end or, when that has passed, from today. */
    private static String signKey() {
        return System.getProperty("zhanji.signkey", "YOUR_SIGN_KEY");
    }

    private static Map<String, Object> zhaodaisuo(String zhanjicode, int count) {
        return map("time", now("yyyy-MM-dd HH:mm:ss"), "count", count, "message", "",
                "zhanjicode", zhanjicode != null && zhanjicode.matches("\\d{1,9}") ? Integer.parseInt(zhanjicode) : 0);
    }

    private static void count(Map<String, Map<String, Object>> groups, String key, Map<String, Object> group) {
        if (!groups.containsKey(key)) {
            group.put("count", 0);
            groups.put(key, group);
        }
        groups.get(key).put("count", (Integer) groups.get(key).get("count") + 1);
    }

    private static Map<String, Object> reply(int code, String message) {
        return map("code", code, "message", message);
    }

    private static Map<String, Object> list(Object data) {
        Map<String, Object> r = reply(0, "");
        r.put("data", data);
        return r;
    }

    private static Map<String, Object> record(Map<String, ?> from, String... keys) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : keys) {
            r.put(k, from.get(k));
        }
        return r;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    private static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query parameters and multipart/form-data parts, by name. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
                }
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = NAME.matcher(part);
                if (head < 0 || !m.find() || m.start() > head) {
                    continue;
                }
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                p.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject loadCatalogue() throws IOException {
        InputStream in = ZhanjiServer.class.getResourceAsStream("catalogue.json");
        if (in == null) {
            in = new FileInputStream(new File(System.getProperty("zhanji.catalogue", "stubs/com/dorsano/server/catalogue.json")));
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }
}

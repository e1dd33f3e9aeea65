/*
 * Stand-in for the app's own backend server (Final.httpUrl, ".../app/memberBusiness/"), which is not available.
 * An in-process HTTP server on 127.0.0.1 (free port) serving the endpoints the app calls: parameters come
 * from the query string, answers are the JSON the callers read. Content is read from stubs/host/backend-data.json
 * (path relative to the project root, where surefire runs); accounts, codes, pen approvals and saved conclusions
 * live in memory and are reset by start(). No SMS is sent: a test reads the code with codeFor(phone).
 * Gates stay in force: a new account's losetime is 0 and only setLoseTime changes it; bluetooth.do passes only a
 * MAC approved with approvePen; verification codes (systemSetting.do rt 5, code_type=1) are always refused.
 * Usage: Final.httpUrl = Backend.start(); (a new start stops the previous server)
 */
package stubs.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;

public class Backend {
    private static final String DATA_FILE = "stubs/host/backend-data.json";
    private static final String APP = "/app/memberBusiness/", APK = "/download/app.apk";

    private static HttpServer server;
    private static String host;
    private static JSONObject data;
    private static String latestVersion;
    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private static final List<JSONObject> conclusions = new ArrayList<>(), yangxing = new ArrayList<>();
    private static final Random random = new Random();

    private static class Account {
        int id, loseTime;
        String phone, password, key = "";
        final Set<String> macs = new HashSet<>();
    }

    /** Starts a fresh server (state reset) and returns the base URL for Final.httpUrl. */
    public static synchronized String start() throws IOException, JSONException {
        stop();
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), "UTF-8"));
        latestVersion = data.getJSONObject("settings").getString("version");
        accounts.clear(); codes.clear(); lastParams.clear(); conclusions.clear(); yangxing.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(APP, Backend::handle);
        server.createContext(APK, ex -> {
            byte[] apk = new byte[4096];
            byte[] tag = ("stand-in update package " + latestVersion).getBytes("UTF-8");
            System.arraycopy(tag, 0, apk, 0, tag.length);
            send(ex, "application/vnd.android.package-archive", apk);
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        return host + APP;
    }

    private static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The verification code last sent to this phone (as the user reads the SMS), or null. */
    public static synchronized String codeFor(String phone) { return codes.get(phone); }

    /** Sets the remaining time of a registered account (the only way it changes). */
    public static synchronized void setLoseTime(String phone, int minutes) { accounts.get(phone).loseTime = minutes; }

    /** Approves a pen MAC for a registered account, so bluetooth.do answers 1001 for it. */
    public static synchronized void approvePen(String phone, String mac) { accounts.get(phone).macs.add(mac.toUpperCase()); }

    /** Overrides the latest app version of the settings (systemSetting.do rt 1). */
    public static synchronized void setLatestVersion(String version) { latestVersion = version; }

    /** Parameters of the last request to a path such as "bluetooth.do", or null. */
    public static synchronized Map<String, String> lastParams(String path) { return lastParams.get(path); }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(APP.length());
        Map<String, String> p = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        Object reply;
        synchronized (Backend.class) {
            lastParams.put(path, p);
            try {
                reply = answer(path, p);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        } else {
            send(ex, "application/json;charset=UTF-8", reply.toString().getBytes("UTF-8"));
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object answer(String path, Map<String, String> p) throws JSONException {
        String rt = get(p, "requestType"), phone = get(p, "phone");
        Account a = accounts.get(phone);
        switch (path) {
            case "sendCode.do":
                if (!phone.matches("\\d{11}")) return msg("1002", "手机号格式不正确");
                codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
                return msg("1001", "验证码已发送");
            case "memberMobileReg.do":
                // res 1001 with the reason: RegisterActivity shows msg and stays unless it is 注册成功
                if (a != null) return msg("1001", "该手机号已注册");
                if (!codeMatches(p)) return msg("1001", "验证码错误");
                a = new Account();
                a.id = accounts.size() + 1;
                a.phone = phone;
                a.password = get(p, "password");
                accounts.put(phone, a);
                return msg("1001", "注册成功");
            case "updateMemberPwd.do":
                if (a == null) return msg("1003", "用户不存在");
                if (!codeMatches(p)) return msg("1002", "验证码错误");
                a.password = get(p, "password");
                return msg("1001", "密码修改成功");
            case "memberMobileLogin.do":
                if (a == null) return msg("1002", "用户不存在");
                if (!a.password.equals(get(p, "password"))) return msg("1003", "密码错误");
                a.key = UUID.randomUUID().toString().replace("-", "");
                return obj("res", "1001", "msg", "登录成功", "id", a.id, "key", a.key, "losetime", a.loseTime);
            case "systemSetting.do":
                return setting(rt, p);
            case "earStudy.do":
                return study(rt, p);
            case "AdjuvantTherapy.do":
                return therapy(rt, p);
            case "bluetooth.do":
            case "PreventiveTreatmentOfDisease.do":
            case "ScientificResearch.do":
                a = null;
                for (Account b : accounts.values()) if (!b.key.isEmpty() && b.key.equals(p.get("key"))) a = b;
                if (a == null) return msg("1003", "登录已失效，请重新登录");
                if (path.equals("bluetooth.do")) {
                    return a.macs.contains(get(p, "mac_address").toUpperCase())
                            ? msg("1001", "设备校验通过") : msg("1002", "该设备未授权，无法连接");
                }
                return path.equals("ScientificResearch.do") ? research(rt, p, a) : disease(rt, p, a);
            default:
                return null;
        }
    }

    private static boolean codeMatches(Map<String, String> p) {
        String code = codes.get(get(p, "phone"));
        if (code == null || !code.equals(p.get("code"))) return false;
        codes.remove(get(p, "phone"));
        return true;
    }

    private static Object setting(String rt, Map<String, String> p) throws JSONException {
        switch (rt) {
            case "1":
                String[] l = latestVersion.split("\\."), v = get(p, "version").split("\\.");
                for (int i = 0; i < Math.max(l.length, v.length); i++) {
                    int x = i < l.length ? num(l[i]) : 0, y = i < v.length ? num(v[i]) : 0;
                    if (x > y) return obj("res", "1002", "msg", "发现新版本" + latestVersion, "url", host + APK);
                    if (x < y) break;
                }
                return msg("1001", "当前已是最新版本");
            case "2":
                return obj("res", "1001", "url", data.getJSONObject("settings").getString("shopUrl"));
            case "5":
                if ("1".equals(p.get("code_type"))) return msg("1002", "验证码无效");
                for (Account a : accounts.values()) {
                    if (String.valueOf(a.id).equals(p.get("id"))) return obj("res", "1001", "msg", "", "losetime", a.loseTime);
                }
                return msg("1003", "用户不存在");
            default:
                return msg("1002", "请求类型错误");
        }
    }

    private static Object disease(String rt, Map<String, String> p, Account a) throws JSONException {
        JSONObject r = obj("res", "1001", "losetime", String.valueOf(a.loseTime));
        switch (rt) {
            case "1":
                JSONArray fenke = new JSONArray();
                for (JSONObject d : list("departments")) fenke.put(obj("name", d.getString("name"), "num", d.getInt("num")));
                return r.put("msg", fenke);
            case "2":
                List<Integer> nums = ids(p.get("num"));
                int age = num(get(p, "age")), sex = num(get(p, "gender"));
                JSONArray zx = new JSONArray(), ed = new JSONArray();
                Set<Integer> seen = new HashSet<>();
                for (JSONObject d : list("departments")) {
                    if (!nums.contains(d.getInt("num"))) continue;
                    for (int n : ints(d.getJSONArray("zx"))) {
                        JSONObject pt = find("points", "num", n);
                        if (seen.add(n)) zx.put(obj("name", pt.getString("name"), "acupoint_num", n, "x", pt.getInt("x"), "y", pt.getInt("y"), "img", pt.getString("img")));
                    }
                }
                for (JSONObject d : list("diseases")) {
                    JSONArray ages = d.optJSONArray("ages");
                    if (!nums.contains(d.getInt("num")) || d.optInt("sex", sex) != sex
                            || ages != null && (age < ages.getInt(0) || age > ages.getInt(1))) continue;
                    JSONArray ea = new JSONArray();
                    for (int n : ints(d.getJSONArray("points"))) {
                        JSONObject pt = find("points", "num", n);
                        ea.put(obj("acupoint_num", n, "name", pt.getString("name"), "x1", pt.getInt("x"), "y1", pt.getInt("y"), "img", pt.getString("img")));
                    }
                    ed.put(obj("ear_disease_name", d.getString("name"), "ear_disease_id", d.getInt("id"),
                            "look_touch", d.getString("look_touch"), "short_look_touch", d.getString("short_look_touch"),
                            "total_performance", d.getString("total_performance"), "directly_disease", d.getInt("directly_disease"), "listEA", ea));
                }
                return r.put("listZX", zx).put("listED", ed);
            case "3":
                JSONArray db = new JSONArray();
                for (int n : ints(data.getJSONArray("dingbiao"))) {
                    JSONObject pt = find("points", "num", n);
                    db.put(obj("name", pt.getString("name"), "x", pt.getInt("x"), "y", pt.getInt("y")));
                }
                return r.put("listDingBiao", db);
            case "5":
                JSONArray advice = new JSONArray();
                for (int id : ids(p.get("ear_disease_id"))) {
                    JSONObject d = find("diseases", "id", id);
                    if (d != null) advice.put(advice(d, p));
                }
                if (advice.length() == 0) {
                    return obj("res", "1002", "msg", advice, "content", data.getJSONObject("settings").getString("healthy"));
                }
                return obj("res", "1001", "msg", advice);
            case "8":
                JSONArray found = new JSONArray();
                for (int id : ids(p.get("jibing_id"))) {
                    JSONObject d = find("diseases", "id", id);
                    if (d != null) {
                        JSONObject ad = advice(d, p);
                        found.put(obj("content", ad.getString("content"), "systemName", ad.getString("systemName"), "name", ad.getString("name")));
                    }
                }
                conclusions.add(record(conclusions, p, a, get(p, "age"), get(p, "gender")).put("listED", found));
                return msg("1001", "保存成功");
            case "9":
                return obj("res", "1001", "listEarConclusion", filter(conclusions, p, a));
            default:
                return msg("1002", "请求类型错误");
        }
    }

    private static JSONObject advice(JSONObject d, Map<String, String> p) throws JSONException {
        JSONArray t = d.getJSONArray("advice");
        JSONObject r = obj("name", d.getString("name"), "systemName", find("departments", "num", d.getInt("num")).getString("name"));
        String[] fields = {"content", "xiyichufang", "zhongyichufang", "zhongchengyao", "other"};
        for (int i = 0; i < fields.length; i++) r.put(fields[i], "1".equals(p.get(fields[i])) ? t.getString(i) : "");
        return r;
    }

    private static Object research(String rt, Map<String, String> p, Account a) throws JSONException {
        switch (rt) {
            case "1":
            case "1.1":
                JSONArray msg = new JSONArray();
                List<JSONObject> points = list("points");
                for (int i = 0; i < points.size(); i++) {
                    JSONObject pt = points.get(i);
                    msg.put(obj("id", i, "name", pt.getString("name"), "x", pt.getInt("x"), "y", pt.getInt("y"), "img", pt.getString("img")));
                }
                return obj("res", "1001", "losetime", String.valueOf(a.loseTime), "msg", msg);
            case "2":
                yangxing.add(record(yangxing, p, a, "", ""));
                return msg("1001", "保存成功");
            case "3":
                return obj("res", "1001", "listEarConclusionYangxing", filter(yangxing, p, a));
            default:
                return msg("1002", "请求类型错误");
        }
    }

    private static JSONObject record(List<JSONObject> store, Map<String, String> p, Account a, String age, String gender) throws JSONException {
        return obj("id", store.size() + 1, "member_id", String.valueOf(a.id), "name", get(p, "name"), "age", age,
                "gender", gender, "phone", get(p, "phone"), "xuewei", get(p, "xuewei"), "tongji", get(p, "tongji"),
                "record_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
    }

    /** The account's records whose name and phone contain the given ones, dated within beginTime..endTime (yyyy-MM-dd, empty = open). */
    private static JSONArray filter(List<JSONObject> store, Map<String, String> p, Account a) throws JSONException {
        JSONArray out = new JSONArray();
        int from = day(get(p, "beginTime")), to = day(get(p, "endTime"));
        for (JSONObject r : store) {
            int d = day(r.getString("record_time").substring(0, 10));
            if (r.getString("member_id").equals(String.valueOf(a.id)) && r.getString("name").contains(get(p, "name"))
                    && r.getString("phone").contains(get(p, "phone")) && (from == 0 || d >= from) && (to == 0 || d <= to)) {
                out.put(r);
            }
        }
        return out;
    }

    private static int day(String s) {
        String[] f = s.trim().split("-");
        return f.length < 3 ? 0 : num(f[0]) * 10000 + num(f[1]) * 100 + num(f[2].replaceAll("\\D.*", ""));
    }

    private static Object study(String rt, Map<String, String> p) throws JSONException {
        switch (rt) {
            case "1":
                return obj("res", "1001", "msg", data.getJSONArray("regions"));
            case "3":
                JSONArray msg = new JSONArray(), rows = data.getJSONObject("study").optJSONArray(get(p, "num"));
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONArray row = rows.getJSONArray(i);
                    msg.put(obj("name", row.getString(0), "location", row.getString(1), "zhuzhi", row.getString(2)));
                }
                return obj("res", "1001", "msg", msg);
            case "4":
                return obj("res", "1001", "msg", names("who", "disease_id", null, 0));
            case "5":
                JSONArray out = new JSONArray();
                JSONObject d = find("who", "disease_id", num(get(p, "disease_id")));
                if (d != null) {
                    JSONArray ap = new JSONArray();
                    for (int n : ints(d.getJSONArray("points"))) {
                        JSONObject pt = find("points", "num", n);
                        ap.put(obj("earName", pt.getString("name"), "zhuzhi", pt.getString("zhuzhi"), "x1", pt.getInt("x"), "y1", pt.getInt("y")));
                    }
                    out.put(obj("desc", d.getString("desc"), "listEdAndAp", ap));
                }
                return out;
            case "6":
                JSONArray all = new JSONArray();
                for (JSONObject pt : list("points")) all.put(obj("name", pt.getString("name"), "acupoint_num", pt.getInt("num")));
                return obj("res", "1001", "msg", all);
            default:
                return msg("1002", "请求类型错误");
        }
    }

    private static Object therapy(String rt, Map<String, String> p) throws JSONException {
        switch (rt) {
            case "1":
                return obj("res", "1001", "msg", data.getJSONArray("categories"));
            case "2":
                return obj("res", "1001", "msg", names("therapy", "disease_id", "num", num(get(p, "num"))));
            case "3":
                JSONArray out = new JSONArray();
                JSONObject d = find("therapy", "disease_id", num(get(p, "disease_id")));
                if (d != null) {
                    JSONArray ap = new JSONArray(), pts = d.getJSONArray("points");
                    for (int i = 0; i < pts.length(); i++) {
                        JSONArray e = pts.getJSONArray(i);
                        JSONObject pt = find("points", "num", e.getInt(0));
                        ap.put(obj("earName", pt.getString("name"), "zhuzhi", pt.getString("zhuzhi"), "qushi", e.getString(1),
                                "x1", pt.getInt("x"), "y1", pt.getInt("y"), "chaoxiang", e.getInt(2)));
                    }
                    out.put(obj("desc", d.getString("desc"), "shoufa", d.getString("shoufa"), "ear_acupoint", ap));
                }
                return out;
            default:
                return msg("1002", "请求类型错误");
        }
    }

    /** [{name, idKey}] of the list's entries (only those whose whereKey equals value, when whereKey is given). */
    private static JSONArray names(String key, String idKey, String whereKey, int value) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : list(key)) {
            if (whereKey == null || o.getInt(whereKey) == value) out.put(obj("name", o.getString("name"), idKey, o.getInt(idKey)));
        }
        return out;
    }

    private static List<JSONObject> list(String key) throws JSONException {
        JSONArray a = data.getJSONArray(key);
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static JSONObject find(String key, String field, int value) throws JSONException {
        for (JSONObject o : list(key)) if (o.getInt(field) == value) return o;
        return null;
    }

    private static List<Integer> ints(JSONArray a) throws JSONException {
        List<Integer> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getInt(i));
        return l;
    }

    /** "7,12," → [7, 12] */
    private static List<Integer> ids(String s) {
        List<Integer> l = new ArrayList<>();
        if (s != null) for (String t : s.split(",")) if (!t.trim().isEmpty()) l.add(num(t));
        return l;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String get(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    private static JSONObject msg(String res, String msg) throws JSONException {
        return obj("res", res, "msg", msg);
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
}

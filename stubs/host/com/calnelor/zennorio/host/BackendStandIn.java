/*
 * Stand-in (test class path) of the cloud-game backend's HTTP side, for runs and tests: a plain
 * server on okhttp's mockwebserver at 127.0.0.1 (random port). It serves the login/auth API at "/",
 * the app API under "/app/", the
 * analytics uploads under "/analytics/", generated PNG images under "/img/", small web pages under
 * "/page/", the update download under "/app/download/", uploaded images under "/upload/", and
 * hands the WebSocket path to SocketStandIn. Every endpoint answers HTTP 200 with
 * {"code":0,"message":"","data":...} computed from the request; what a client saves is kept in
 * memory and returned on the next read. Login codes and tokens are derived from the phone; calls
 * under user/* (but the news list) and login/* need an issued token (code 3 otherwise). Pay orders are created, never
 * paid; the play-time list holds the new-user gift and, as minus entries, the games SocketStandIn closed. Every IP
 * or URL it hands out is 127.0.0.1 / this server. Nothing here is the real server.
 */
package com.calnelor.zennorio.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class BackendStandIn {

    public static final String PROP_AUTH_URL = "zennorio.auth.url";
    public static final String PROP_APP_URL = "zennorio.app.url";
    public static final String PROP_ANALYTICS_URL = "zennorio.analytics.url";
    public static final String PROP_SOCKET_URL = "zennorio.socket.url";

    /** One request as the server received it. */
    public static final class ReceivedRequest {
        public final String method;
        /** Path without the query, e.g. "/app/user/detail". */
        public final String path;
        /** Raw query string, or "" when there is none. */
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;

        ReceivedRequest(String method, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        /** A query or form field of the request (form fields of url-encoded bodies). */
        public String param(String name) {
            String v = parseForm(query).get(name);
            return v != null ? v : parseForm(body).get(name);
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    static final class User {
        final String phone;
        final long id;
        final long createdMillis = System.currentTimeMillis();
        String nickName;
        String gender = "";
        String avatarPath;
        String birthday = "";
        String realName;
        String realId;
        boolean certified;
        final Map<Integer, JsonObject> keyboards = new HashMap<>();
        final Map<Integer, JsonObject> handpads = new HashMap<>();
        final List<JsonObject> orders = new ArrayList<>();
        final List<JsonObject> bindings = new ArrayList<>();
        final List<JsonObject> statTimes = new ArrayList<>();

        User(String phone) {
            this.phone = phone;
            this.id = Long.parseLong(phone);
            this.nickName = "用户" + phone.substring(phone.length() - 4);
        }
    }

    static final class Controller {
        final int fileId;
        String name;
        final int fileType;
        /** Phone of the owner; null for the server's recommended controllers. */
        final String owner;
        JsonObject setting;

        Controller(int fileId, String name, int fileType, String owner, JsonObject setting) {
            this.fileId = fileId;
            this.name = name;
            this.fileType = fileType;
            this.owner = owner;
            this.setting = setting;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final List<ReceivedRequest> received = new CopyOnWriteArrayList<>();
    private final Map<String, String> codesSent = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    /** "1:" + WeChat auth code or "2:" + QQ auth code -> phone. */
    private final Map<String, String> thirdParty = new HashMap<>();
    private final Map<Integer, Controller> controllers = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private int nextFileId = 100;
    private int nextBill = 1;
    private int nextUpload = 1;
    private volatile int latestVersionCode = 10;
    private volatile int minVersionCode = 0;
    private volatile String latestVersionName = "1.6.1";
    private String base = "";

    public BackendStandIn() {
        controllers.put(1, new Controller(1, "推荐键盘", 0, null, defaultKeyboard()));
        controllers.put(2, new Controller(2, "推荐手柄", 1, null, defaultHandpad()));
    }

    // ---- public API ----

    /**
     * Starts the server on 127.0.0.1 (random port) and points the app's four settings (JVM-wide system
     * properties) at it, once.
     */
    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return BackendStandIn.this.dispatch(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + server.getPort() + "/";
        System.setProperty(PROP_AUTH_URL, base);
        System.setProperty(PROP_APP_URL, base + "app/");
        System.setProperty(PROP_ANALYTICS_URL, base + "analytics/");
        System.setProperty(PROP_SOCKET_URL, "ws://127.0.0.1:" + server.getPort() + SocketStandIn.PATH);
        // The socket accepts the tokens this server issued, and knows the same pools.
        SocketStandIn.tokenCheck = token -> phoneOfToken(token) != null;
        SocketStandIn.setPools(poolIds());
    }

    /** Stops the server and clears the four settings. */
    public void stop() throws IOException {
        server.shutdown();
        System.clearProperty(PROP_AUTH_URL);
        System.clearProperty(PROP_APP_URL);
        System.clearProperty(PROP_ANALYTICS_URL);
        System.clearProperty(PROP_SOCKET_URL);
    }

    /** "http://127.0.0.1:PORT/" once started. */
    public String baseUrl() {
        return base;
    }

    public int port() {
        return server.getPort();
    }

    /** Every request received so far, in order (a thread-safe live list). */
    public List<ReceivedRequest> requests() {
        return Collections.unmodifiableList(received);
    }

    /** The requests whose path ends with the given suffix, e.g. "user/detail". */
    public List<ReceivedRequest> requests(String pathSuffix) {
        List<ReceivedRequest> list = new ArrayList<>();
        for (ReceivedRequest r : received) {
            if (r.path.endsWith(pathSuffix)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The code sendVerifyCode sends to a phone: its last 6 digits. */
    public static String verifyCodeFor(String phone) {
        return phone.substring(phone.length() - 6);
    }

    /** The token a login with this phone gets. */
    public static String tokenFor(String phone) {
        return "zr" + phone + "." + md5("token:" + phone).substring(0, 16);
    }

    /** The phone of an issued token, or null for an unknown one. */
    public synchronized String phoneOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The feedback entries received so far (phone, content, pic, type). */
    public synchronized List<JsonObject> feedbacks() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : feedbacks) {
            list.add(o.deepCopy());
        }
        return list;
    }

    /** The version the update check reports as the latest (the app sends version_code 10). */
    public void setLatestVersion(int versionCode, String versionName) {
        latestVersionCode = versionCode;
        latestVersionName = versionName;
    }

    /** The lowest version that may still run: the update check forces the update below it (0: none). */
    public void setMinVersion(int versionCode) {
        minVersionCode = versionCode;
    }

    // ---- dispatch ----

    private MockResponse dispatch(RecordedRequest request) {
        byte[] raw = request.getBody().readByteArray();
        String body = new String(raw, StandardCharsets.UTF_8);
        HttpUrl url = request.getRequestUrl();
        String path = url != null ? url.encodedPath() : request.getPath();
        String query = url != null && url.encodedQuery() != null ? url.encodedQuery() : "";
        received.add(new ReceivedRequest(request.getMethod(), path, query,
                Collections.unmodifiableMap(request.getHeaders().toMultimap()), body));
        Map<String, String> p = parseForm(query);
        String contentType = request.getHeader("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            p.putAll(parseForm(body));
        }
        try {
            if (path.equals(SocketStandIn.PATH)) {
                return SocketStandIn.upgrade();
            } else if (path.startsWith("/analytics/")) {
                return ok(new JsonObject());
            } else if (path.startsWith("/img/")) {
                return png(path);
            } else if (path.startsWith("/page/")) {
                return page(path);
            } else if (path.startsWith("/app/download/")) {
                return download(path);
            } else if (path.startsWith("/upload/")) {
                return uploaded(path);
            }
            synchronized (this) {
                if (path.startsWith("/app/")) {
                    return app(path.substring("/app/".length()), p, request, raw);
                }
                return auth(path.substring(1), p, request);
            }
        } catch (RuntimeException e) {
            return fail(1, "bad request: " + e);
        }
    }

    private User caller(RecordedRequest request) {
        String phone = tokens.get(request.getHeader("Authorization"));
        return phone == null ? null : users.get(phone);
    }

    private MockResponse auth(String path, Map<String, String> p, RecordedRequest request) {
        User user = caller(request);
        if (path.startsWith("login/") && user == null) {
            return expired();
        }
        switch (path) {
            case "auth/register/sendVerifyCode_form": {
                String phone = p.get("phone");
                if (!validPhone(phone)) {
                    return fail(1, "手机号格式错误");
                }
                codesSent.put(phone, verifyCodeFor(phone));
                return ok(null);
            }
            case "auth/register/verify_form":
                return loginWithCode(p.get("phone"), p.get("smscode"), null);
            case "auth/login/weixin_bind":
                return loginWithCode(p.get("phone"), p.get("smscode"), "1:" + p.get("auth_code"));
            case "auth/login/qq_bind":
                return loginWithCode(p.get("phone"), p.get("smscode"), "2:" + p.get("auth_code"));
            case "auth/login/weixin_login":
                return thirdPartyLogin("1:" + p.get("auth_code"));
            case "auth/login/qq_login":
                return thirdPartyLogin("2:" + p.get("auth_code"));
            case "login/user_bind_weixin":
                return bind(user, "1:" + p.get("auth_code"));
            case "login/user_bind_qq":
                return bind(user, "2:" + p.get("auth_code"));
            case "login/bind_list": {
                JsonObject data = new JsonObject();
                data.add("items", array(user.bindings));
                return ok(data);
            }
            case "login/realuser/set_form":
                return realCert(user, p.get("real_name"), p.get("real_id"));
            case "login/realuser/query": {
                JsonObject data = new JsonObject();
                data.addProperty("realName", user.realName);
                data.addProperty("realId", user.realId);
                return ok(data);
            }
            case "login/isp/get": {
                JsonObject data = new JsonObject();
                data.addProperty("ispCode", 0);
                data.addProperty("clientIp", "127.0.0.1");
                data.addProperty("ispArea", "本地");
                data.addProperty("ispCountry", "本地");
                return ok(data);
            }
            default:
                return notFound();
        }
    }

    private MockResponse app(String path, Map<String, String> p, RecordedRequest request, byte[] raw) {
        User user = caller(request);
        // The news list is public content (the news tab shows it to guests too).
        if (path.startsWith("user/") && !path.equals("user/news/list") && user == null) {
            return expired();
        }
        switch (path) {
            case "version/check": {
                int code = Integer.parseInt(p.get("version_code"));
                JsonObject data = new JsonObject();
                // 0 no update, 1 forced update (below the minimum version), 2 optional update.
                data.addProperty("type", code < minVersionCode ? 1 : code < latestVersionCode ? 2 : 0);
                data.addProperty("version_name", latestVersionName);
                data.addProperty("url", base + "app/download/zennorio-" + latestVersionName + ".apk");
                data.addProperty("content", "版本 " + latestVersionName);
                return ok(data);
            }
            case "pic/upload": {
                String name = "upload-" + (nextUpload++) + ".png";
                uploads.put(name, firstPart(raw, request.getHeader("Content-Type")));
                JsonObject data = new JsonObject();
                data.addProperty("url", base + "upload/" + name);
                return ok(data);
            }
            case "user/update":
                if (!empty(p.get("avatar"))) {
                    user.avatarPath = p.get("avatar");
                }
                if (!empty(p.get("nick_name"))) {
                    user.nickName = p.get("nick_name");
                }
                if (p.get("gender") != null) {
                    user.gender = p.get("gender");
                }
                if (p.get("birthday") != null) {
                    user.birthday = p.get("birthday");
                }
                return ok(null);
            case "user/feedback": {
                JsonObject fb = new JsonObject();
                fb.addProperty("phone", user.phone);
                fb.addProperty("content", p.get("content"));
                fb.addProperty("pic", p.get("pic"));
                fb.addProperty("type", p.get("type"));
                feedbacks.add(fb);
                return ok(null);
            }
            case "user/detail":
                return ok(userJson(user));
            case "user/first_open_day": {
                JsonObject data = new JsonObject();
                data.addProperty("day", (System.currentTimeMillis() - user.createdMillis) / 86400000L + 1);
                return ok(data);
            }
            case "user/handpad/save": {
                JsonObject bean = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
                user.handpads.put(bean.get("gameid").getAsInt(), bean.getAsJsonObject("app_handpad_setting_info"));
                return ok(null);
            }
            case "user/keyboard/save": {
                JsonObject bean = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
                user.keyboards.put(bean.get("gameid").getAsInt(), bean.getAsJsonObject("app_key_setting_info"));
                return ok(null);
            }
            case "user/handpad/detail": {
                JsonObject data = new JsonObject();
                data.addProperty("gameid", Integer.parseInt(p.get("gameid")));
                data.add("app_handpad_setting_info", layout(p, user.handpads, defaultHandpad()));
                return ok(data);
            }
            case "user/keyboard/detail":
                return ok(keyboardData(layout(p, user.keyboards, defaultKeyboard())));
            case "user/pool/handpad/save":
                return saveController(user, raw, 1, "app_handpad_setting_info");
            case "user/pool/keyboard/save":
                return saveController(user, raw, 0, "app_key_setting_info");
            case "user/pool/key_hand/list": {
                // operation_type 1: the user's controllers; 0: the recommended ones.
                boolean mine = "1".equals(p.get("operation_type"));
                List<JsonObject> items = new ArrayList<>();
                for (Controller c : controllers.values()) {
                    if (mine ? user.phone.equals(c.owner) : c.owner == null) {
                        JsonObject o = new JsonObject();
                        o.addProperty("name", c.name);
                        o.addProperty("file_id", c.fileId);
                        o.addProperty("file_type", c.fileType);
                        items.add(o);
                    }
                }
                return ok(paged(items, p, true));
            }
            case "user/pool/handpad/detail":
            case "user/pool/keyboard/detail": {
                Controller c = controllers.get(Integer.parseInt(p.get("file_id")));
                boolean handpad = path.contains("handpad");
                if (c == null || (c.owner != null && !c.owner.equals(user.phone)) || (c.fileType == 1) != handpad) {
                    return fail(1, "配置不存在");
                }
                if (handpad) {
                    JsonObject data = new JsonObject();
                    data.addProperty("gameid", 0);
                    data.add("app_handpad_setting_info", c.setting.deepCopy());
                    return ok(data);
                }
                return ok(keyboardData(c.setting.deepCopy()));
            }
            case "user/pool/key_hand/del": {
                Controller c = controllers.get(Integer.parseInt(p.get("file_id")));
                if (c == null || !user.phone.equals(c.owner)) {
                    return fail(1, "配置不存在");
                }
                controllers.remove(c.fileId);
                return ok(null);
            }
            case "user/pool/key_hand/rename": {
                Controller c = controllers.get(Integer.parseInt(p.get("file_id")));
                if (c == null || !user.phone.equals(c.owner)) {
                    return fail(1, "配置不存在");
                }
                if (empty(p.get("name"))) {
                    return fail(1, "名称不能为空");
                }
                c.name = p.get("name");
                return ok(null);
            }
            case "user/charge/list": {
                JsonObject data = new JsonObject();
                data.add("items", array(gears()));
                data.addProperty("remain_time", SocketStandIn.getTimeLeft());
                data.addProperty("nick_name", user.nickName);
                return ok(data);
            }
            case "user/order/unified_wx":
            case "user/order/unified_zfb":
                return createOrder(user, path.endsWith("_wx"), Integer.parseInt(p.get("charge_id")));
            case "user/order/verify_sign_zfb":
                // The order stays unpaid: this server takes no payment.
                return ok(null);
            case "user/news/list":
                return ok(paged(news(), p, true));
            case "user/stat_time/list": {
                // Newest first: the games the socket closed for this user, then the new-user gift.
                List<JsonObject> times = new ArrayList<>(user.statTimes);
                for (SocketStandIn.Play play : SocketStandIn.plays()) {
                    if (tokenFor(user.phone).equals(play.token)) {
                        times.add(0, playEntry(play));
                    }
                }
                return ok(paged(times, p, false));
            }
            case "user/bill/list": {
                List<JsonObject> bills = new ArrayList<>(user.orders);
                Collections.reverse(bills);
                return ok(paged(bills, p, false));
            }
            case "game/mainten/notify/detail": {
                JsonObject data = new JsonObject();
                int status = SocketStandIn.getMaintainStatus();
                data.addProperty("status", status);
                data.addProperty("content", status == 1 ? "服务器维护中，请稍后再来" : "");
                return ok(data);
            }
            case "pool/list": {
                // Each operator (network 1 电信, 2 联通, 3 移动) has its own pools; 0 (operator unknown) gets the first's.
                int type = Integer.parseInt(p.get("type"));
                String network = "0".equals(p.get("network")) ? "1" : p.get("network");
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject pool : pools()) {
                    if (pool.get("type").getAsInt() == type && pool.get("network").getAsString().equals(network)) {
                        items.add(pool);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("items", array(items));
                return ok(data);
            }
            case "index":
                return ok(mainTabs());
            case "game/classify/list": {
                JsonObject data = new JsonObject();
                JsonArray items = new JsonArray();
                for (int i = 0; i < CLASSIFY.length; i++) {
                    JsonObject o = new JsonObject();
                    o.addProperty("title_app", CLASSIFY[i]);
                    o.addProperty("classify_id", i + 1);
                    items.add(o);
                }
                data.add("items", items);
                return ok(data);
            }
            case "game/list":
            case "game_permit/list":
                return ok(paged(games(0), p, false));
            case "game/classify/detail":
                return ok(paged(games(Integer.parseInt(p.get("classify_id"))), p, false));
            case "subject/game/list":
                return ok(paged(subjectGames(Integer.parseInt(p.get("id"))), p, false));
            case "game/search": {
                String name = p.get("name") == null ? "" : p.get("name");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject g : games(0)) {
                    if (g.get("display_name").getAsString().contains(name)) {
                        found.add(g);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("items", array(found));
                return ok(data);
            }
            case "game/name_logo": {
                // gameid 0 is a cloud PC: its name and logo are those of the pool pid.
                JsonObject g = "0".equals(p.get("gameid")) ? pcAsGame(p.get("pid")) : game(Integer.parseInt(p.get("gameid")));
                if (g == null) {
                    return fail(1, "游戏不存在");
                }
                if (p.get("pid") != null) {
                    g.addProperty("pid", p.get("pid"));
                }
                return ok(g);
            }
            case "game/detail":
                return gameDetail(Integer.parseInt(p.get("gameid")));
            case "avtip/detail":
                return ok(ad());
            default:
                return notFound();
        }
    }

    // ---- login, binding, real name ----

    private MockResponse loginWithCode(String phone, String code, String thirdPartyKey) {
        if (!validPhone(phone)) {
            return fail(1, "手机号格式错误");
        }
        String sent = codesSent.get(phone);
        if (sent == null || !sent.equals(code)) {
            return fail(2, "验证码错误");
        }
        codesSent.remove(phone);
        User user = users.computeIfAbsent(phone, this::newUser);
        if (thirdPartyKey != null) {
            String boundPhone = thirdParty.get(thirdPartyKey);
            if (boundPhone != null && !boundPhone.equals(phone)) {
                return fail(1, "该账号已绑定其他手机号");
            }
            addBinding(user, thirdPartyKey);
            return envelope(0, "绑定成功", loginBean(user));
        }
        return ok(loginBean(user));
    }

    private MockResponse thirdPartyLogin(String key) {
        String phone = thirdParty.get(key);
        if (phone == null) {
            // Not bound to a phone yet: the app goes on to its binding screen.
            JsonObject data = new JsonObject();
            data.addProperty("lastState", 0);
            data.addProperty("userBinded", false);
            return ok(data);
        }
        return ok(loginBean(users.get(phone)));
    }

    private MockResponse bind(User user, String key) {
        String boundPhone = thirdParty.get(key);
        if (boundPhone != null && !boundPhone.equals(user.phone)) {
            return fail(1, "该账号已绑定其他手机号");
        }
        addBinding(user, key);
        return envelope(0, "绑定成功", null);
    }

    private void addBinding(User user, String key) {
        if (user.phone.equals(thirdParty.get(key))) {
            return;
        }
        thirdParty.put(key, user.phone);
        int type = key.startsWith("1:") ? 1 : 2;
        JsonObject b = new JsonObject();
        b.addProperty("bind_type", type);
        b.addProperty("bind_name", (type == 1 ? "微信用户" : "QQ用户") + user.phone.substring(user.phone.length() - 4));
        b.addProperty("avatar_path", image("avatar-" + key.replace(':', '-')));
        b.addProperty("bind_time", System.currentTimeMillis() / 1000);
        user.bindings.add(b);
    }

    private MockResponse realCert(User user, String realName, String realId) {
        int age = ageOf(realId);
        boolean valid = !empty(realName) && age >= 0;
        if (valid) {
            user.realName = realName;
            user.realId = realId;
            user.certified = true;
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", valid ? 1 : 0);
        data.addProperty("verification", valid ? 1 : 0);
        data.addProperty("isAdult", age >= 18 ? 1 : 0);
        return ok(data);
    }

    /** Age from an 18-character id number (17 digits + digit or X, birth date at 6..14), or -1. */
    static int ageOf(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
            f.setLenient(false);
            Date birth = f.parse(id.substring(6, 14));
            if (birth.after(new Date())) {
                return -1;
            }
            Calendar b = Calendar.getInstance();
            b.setTime(birth);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return age;
        } catch (Exception e) {
            return -1;
        }
    }

    /** A game the socket closed: a minus entry of the time it deducted. */
    private JsonObject playEntry(SocketStandIn.Play play) {
        JsonObject g = play.gameId == 0 ? pcAsGame(play.poolId) : game(play.gameId);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JsonObject entry = new JsonObject();
        entry.addProperty("duration", -play.seconds);
        entry.addProperty("stime", f.format(new Date(play.startMillis)));
        entry.addProperty("etime", f.format(new Date(play.startMillis + play.seconds * 1000)));
        entry.addProperty("title", "游戏时长：" + (g == null ? "云电脑" : g.get("display_name").getAsString()));
        return entry;
    }

    private User newUser(String phone) {
        User user = new User(phone);
        user.avatarPath = image("avatar-" + phone);
        JsonObject gift = new JsonObject();
        gift.addProperty("duration", 7200);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        gift.addProperty("stime", now);
        gift.addProperty("etime", now);
        gift.addProperty("title", "新用户赠送时长");
        user.statTimes.add(gift);
        return user;
    }

    private JsonObject loginBean(User user) {
        String token = tokenFor(user.phone);
        tokens.put(token, user.phone);
        JsonObject data = new JsonObject();
        data.addProperty("lastState", 0);
        data.addProperty("userBinded", true);
        JsonObject t = new JsonObject();
        t.addProperty("token", token);
        t.addProperty("expireIn", 7 * 24 * 3600L);
        data.add("token", t);
        data.add("user", userJson(user));
        JsonObject real = new JsonObject();
        real.addProperty("user_status", user.certified ? 1 : 0);
        real.addProperty("bms_status", 1);
        data.add("realUser", real);
        return data;
    }

    private JsonObject userJson(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("nick_name", user.nickName);
        o.addProperty("gender", user.gender);
        o.addProperty("avatar_path", user.avatarPath);
        o.addProperty("phone", user.phone);
        o.addProperty("birthday", user.birthday);
        o.addProperty("remain_time", SocketStandIn.getTimeLeft());
        return o;
    }

    // ---- controllers ----

    private MockResponse saveController(User user, byte[] raw, int fileType, String settingKey) {
        JsonObject bean = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        int fileId = bean.has("file_id") ? bean.get("file_id").getAsInt() : 0;
        String name = bean.has("name") && !bean.get("name").isJsonNull() ? bean.get("name").getAsString() : "";
        JsonObject setting = bean.has(settingKey) && bean.get(settingKey).isJsonObject()
                ? bean.getAsJsonObject(settingKey) : new JsonObject();
        Controller c = controllers.get(fileId);
        if (c != null && user.phone.equals(c.owner) && c.fileType == fileType) {
            c.setting = setting;
            if (!name.isEmpty()) {
                c.name = name;
            }
        } else {
            // A new controller (or a copy of a recommended one) gets a new file id.
            fileId = nextFileId++;
            c = new Controller(fileId, name.isEmpty() ? (fileType == 0 ? "我的键盘" : "我的手柄") + fileId : name,
                    fileType, user.phone, setting);
            controllers.put(fileId, c);
        }
        JsonObject data = new JsonObject();
        data.addProperty("file_id", fileId);
        return ok(data);
    }

    /** A game's keyboard or gamepad layout: operation_type 0, the user's saved one, else the default; 1, the default (reset). */
    private static JsonObject layout(Map<String, String> p, Map<Integer, JsonObject> saved, JsonObject byDefault) {
        return "1".equals(p.get("operation_type"))
                ? byDefault : saved.getOrDefault(Integer.parseInt(p.get("gameid")), byDefault);
    }

    private static JsonObject keyboardData(JsonObject setting) {
        JsonObject data = new JsonObject();
        data.addProperty("status_app", 0);
        data.add("app_key_setting_info", setting);
        return data;
    }

    private static JsonObject base(int x, int y, int width, int height) {
        JsonObject o = new JsonObject();
        o.addProperty("x_posi", x);
        o.addProperty("y_posi", y);
        o.addProperty("width", width);
        o.addProperty("height", height);
        o.addProperty("type_press", 0);
        return o;
    }

    static JsonObject defaultKeyboard() {
        JsonArray keys = new JsonArray();
        Object[][] text = {{"Space", 44, 560, 280}, {"E", 8, 500, 220}, {"R", 21, 560, 160}, {"Q", 20, 440, 160}};
        for (Object[] k : text) {
            JsonObject o = base((Integer) k[2], (Integer) k[3], 57, 57);
            o.add("command_arr", array((String) k[0]));
            JsonArray codes = new JsonArray();
            codes.add((Integer) k[1]);
            o.add("code_arr", codes);
            o.addProperty("text", (String) k[0]);
            keys.add(o);
        }
        JsonArray mouse = new JsonArray();
        Object[][] buttons = {{"左键", 10000, 500, 100}, {"右键", 10001, 560, 100}};
        for (Object[] m : buttons) {
            JsonObject o = base((Integer) m[2], (Integer) m[3], 57, 57);
            o.addProperty("command", (String) m[0]);
            o.addProperty("code", (Integer) m[1]);
            mouse.add(o);
        }
        JsonArray rockers = new JsonArray();
        JsonObject rocker = base(60, 200, 102, 102);
        rocker.addProperty("keyboard_type", 0);
        rocker.addProperty("type", 2);
        rockers.add(rocker);
        JsonObject setting = new JsonObject();
        setting.add("keyboard_setting_infos", keys);
        setting.add("mouse_setting_infos", mouse);
        setting.add("handle_setting_infos", rockers);
        return setting;
    }

    static JsonObject defaultHandpad() {
        Object[][] keys = {
                {"LT", 4369, 40, 60, 57, "12f"}, {"LB", 256, 110, 60, 57, "12f"},
                {"RT", 8738, 543, 60, 57, "12f"}, {"RB", 512, 470, 60, 57, "12f"},
                {"Pause", 32, 260, 67, 43, "12f"}, {"Start", 16, 330, 67, 43, "12f"},
                {"LS", 64, 150, 300, 43, "12f"}, {"RS", 128, 460, 300, 43, "12f"},
                {"A", 4096, 520, 260, 57, "20f"}, {"B", 8192, 580, 205, 57, "20f"},
                {"X", 16384, 460, 205, 57, "20f"}, {"Y", -32768, 520, 150, 57, "20f"}};
        JsonArray keyList = new JsonArray();
        for (Object[] k : keys) {
            JsonObject o = base((Integer) k[2], (Integer) k[3], (Integer) k[4], (Integer) k[4]);
            o.add("command_arr", array((String) k[0]));
            o.addProperty("direction", 0);
            JsonArray codes = new JsonArray();
            codes.add((Integer) k[1]);
            o.add("code_arr", codes);
            o.addProperty("text", (String) k[0]);
            o.addProperty("text_size", (String) k[5]);
            keyList.add(o);
        }
        JsonArray rockers = new JsonArray();
        JsonObject left = base(40, 150, 120, 120);
        left.add("command_arr", array("rocker_l"));
        rockers.add(left);
        JsonObject right = base(330, 200, 120, 120);
        right.add("command_arr", array("rocker_r"));
        rockers.add(right);
        JsonArray directions = new JsonArray();
        JsonObject pad = base(190, 180, 100, 100);
        pad.add("command_arr", array("Direction"));
        pad.add("code_arr", new JsonArray());
        pad.addProperty("text", "");
        directions.add(pad);
        JsonObject setting = new JsonObject();
        setting.add("handle_setting_infos", rockers);
        setting.add("key_setting_infos", keyList);
        setting.add("direction_setting_infos", directions);
        return setting;
    }

    // ---- recharge ----

    /** Recharge gears: duration (s), price and discount price (fen), extra duration (s). */
    static List<JsonObject> gears() {
        int[][] g = {{3600, 1, 600, 500, 0}, {18000, 2, 2500, 2000, 1800}, {36000, 3, 4500, 3800, 7200}};
        List<JsonObject> list = new ArrayList<>();
        for (int[] row : g) {
            JsonObject o = new JsonObject();
            o.addProperty("duration", row[0]);
            o.addProperty("charge_id", row[1]);
            o.addProperty("price", row[2]);
            o.addProperty("discount_price", row[3]);
            o.addProperty("extra_duration", row[4]);
            list.add(o);
        }
        return list;
    }

    private MockResponse createOrder(User user, boolean weChat, int chargeId) {
        JsonObject gear = null;
        for (JsonObject g : gears()) {
            if (g.get("charge_id").getAsInt() == chargeId) {
                gear = g;
            }
        }
        if (gear == null) {
            return fail(1, "充值档位不存在");
        }
        long now = System.currentTimeMillis() / 1000;
        String billId = (weChat ? "WX" : "ZFB") + now + String.format(Locale.US, "%04d", nextBill++);
        JsonObject order = new JsonObject();
        order.addProperty("charge_money", gear.get("price").getAsInt());
        order.addProperty("extra_duration", gear.get("extra_duration").getAsInt());
        order.addProperty("duration", gear.get("duration").getAsInt());
        order.addProperty("mtime", now);
        order.addProperty("status", 0);
        order.addProperty("bill_id", billId);
        user.orders.add(order);
        JsonObject data = new JsonObject();
        data.addProperty("bill_id", billId);
        if (weChat) {
            String nonce = md5("nonce:" + billId).substring(0, 16);
            String prepay = "wx" + md5("prepay:" + billId).substring(0, 24);
            data.addProperty("partnerid", "standin");
            data.addProperty("prepayid", prepay);
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("noncestr", nonce);
            data.addProperty("timestamp", String.valueOf(now));
            data.addProperty("sign", md5("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=standin&prepayid="
                    + prepay + "&timestamp=" + now).toUpperCase(Locale.US));
        } else {
            String info = "out_trade_no=" + billId + "&total_amount="
                    + String.format(Locale.US, "%.2f", gear.get("price").getAsInt() / 100.0)
                    + "&subject=recharge-" + chargeId;
            data.addProperty("orderInfo", info + "&sign=" + md5(info));
        }
        return ok(data);
    }

    // ---- catalogue: PCs, games, news, home page ----

    static final String[] CLASSIFY = {"动作", "角色扮演", "策略"};
    static final String[] GAME_NAMES = {"星海远征", "龙城传说", "钢铁前线", "幻境之旅", "极速狂飙", "王国纪元",
            "荒野求生", "深海迷踪", "天空之城", "暗影猎手", "机甲风暴", "古墓探秘"};

    private String[] poolIds() {
        return new String[]{"1", "2", "3", "4", "5"};
    }

    /** The pools: id, name, location, type, operator (network). */
    private List<JsonObject> pools() {
        String[][] rows = {{"1", "高配电脑", "本地机房一", "1", "1"}, {"2", "标准电脑", "本地机房二", "1", "1"},
                {"3", "游戏专区", "本地机房三", "2", "1"}, {"4", "联通电脑", "本地机房四", "1", "2"},
                {"5", "移动电脑", "本地机房五", "1", "3"}};
        List<JsonObject> list = new ArrayList<>();
        for (String[] r : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("id", r[0]);
            o.addProperty("name", r[1]);
            o.addProperty("location", r[2]);
            o.addProperty("image_url", image("pc-" + r[0]));
            JsonObject info = new JsonObject();
            info.addProperty("cpu", "1".equals(r[0]) ? "8 核" : "4 核");
            info.addProperty("gpu", "1".equals(r[0]) ? "GTX 1660" : "GTX 1050");
            info.addProperty("ram", "1".equals(r[0]) ? "16G" : "8G");
            info.addProperty("os", "Windows 10");
            o.add("info", info);
            JsonArray ips = new JsonArray();
            JsonObject ip = new JsonObject();
            ip.addProperty("ip", "127.0.0.1");
            ips.add(ip);
            o.add("iplist", ips);
            o.addProperty("type", Integer.parseInt(r[3]));
            o.addProperty("network", r[4]);
            list.add(o);
        }
        return list;
    }

    /** A cloud PC of a pool in the shape of a game (id 0), or null for an unknown pool. */
    private JsonObject pcAsGame(String poolId) {
        for (JsonObject pool : pools()) {
            if (pool.get("id").getAsString().equals(poolId)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", 0);
                o.addProperty("display_name", pool.get("name").getAsString());
                o.addProperty("logo_path", pool.get("image_url").getAsString());
                return o;
            }
        }
        return null;
    }

    /** The games of a category (1..3), or all of them for 0. */
    private List<JsonObject> games(int classifyId) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < GAME_NAMES.length; i++) {
            if (classifyId == 0 || i % CLASSIFY.length + 1 == classifyId) {
                list.add(game(101 + i));
            }
        }
        return list;
    }

    private JsonObject game(int id) {
        int i = id - 101;
        if (i < 0 || i >= GAME_NAMES.length) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("display_name", GAME_NAMES[i]);
        o.addProperty("logo_path", image("logo-" + id));
        o.addProperty("cover_path", image("cover-" + id));
        o.addProperty("mobile_cover_path", image("mcover-" + id));
        o.addProperty("summary", GAME_NAMES[i] + "：" + CLASSIFY[i % CLASSIFY.length] + "类云游戏");
        o.addProperty("play_count", 1000L * (GAME_NAMES.length - i));
        o.addProperty("pid", poolIds()[i % 2]);
        return o;
    }

    private MockResponse gameDetail(int id) {
        JsonObject g = game(id);
        if (g == null) {
            return fail(1, "游戏不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("display_name", g.get("display_name").getAsString());
        o.addProperty("logo_path", g.get("logo_path").getAsString());
        o.add("mobile_cover_path", array(image("shot1-" + id), image("shot2-" + id)));
        o.addProperty("introduction", g.get("summary").getAsString());
        o.addProperty("play_count", g.get("play_count").getAsLong());
        o.addProperty("operation", "键盘鼠标 / 手柄");
        o.addProperty("game_from", "本地");
        o.addProperty("issue_date", "2020-01-01");
        o.addProperty("platform", "PC");
        o.addProperty("highlight_note", "");
        o.addProperty("cloud_save", 1);
        return ok(o);
    }

    private List<JsonObject> subjectGames(int subjectId) {
        List<JsonObject> all = games(0);
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            if (i % 2 == (subjectId + 1) % 2) {
                list.add(all.get(i));
            }
        }
        return list;
    }

    private JsonObject mainTabs() {
        JsonObject data = new JsonObject();
        JsonArray loops = new JsonArray();
        Object[][] rows = {{2, "101", "", ""}, {1, base + "page/event", "", ""}, {5, "", "", base + "page/promo"}};
        for (int i = 0; i < rows.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("type", (Integer) rows[i][0]);
            o.addProperty("url", (String) rows[i][1]);
            o.addProperty("pic_path", image("banner-" + i));
            o.addProperty("adv_land_url", (String) rows[i][3]);
            loops.add(o);
        }
        JsonObject rotate = new JsonObject();
        rotate.add("arrays", loops);
        data.add("rotate_pic", rotate);
        JsonArray boards = new JsonArray();
        String[] notes = {"新用户登录即送 2 小时", "本地机房维护通知"};
        for (int i = 0; i < notes.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("type", 1);
            o.addProperty("title", notes[i]);
            o.addProperty("url", base + "page/notice-" + i);
            boards.add(o);
        }
        JsonObject message = new JsonObject();
        message.add("arrays", boards);
        data.add("message", message);
        JsonObject rank = new JsonObject();
        rank.add("arrays", array(games(0).subList(0, 5)));
        data.add("rank_game", rank);
        JsonArray subjects = new JsonArray();
        String[] titles = {"热门推荐", "新游上线"};
        for (int i = 0; i < titles.length; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("id", i + 1);
            s.addProperty("title", titles[i]);
            s.add("items", array(subjectGames(i + 1)));
            subjects.add(s);
        }
        data.add("subject", subjects);
        return data;
    }

    private List<JsonObject> news() {
        List<JsonObject> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("title", "资讯 " + i + "：" + GAME_NAMES[(i - 1) % GAME_NAMES.length]);
            o.addProperty("read_count", 100 * i);
            o.addProperty("source", "云游戏");
            o.addProperty("summary", GAME_NAMES[(i - 1) % GAME_NAMES.length] + "的最新动态");
            o.addProperty("news_url", base + "page/news-" + i);
            o.addProperty("pic_path", image("news-" + i));
            o.addProperty("extime", "2020-01-" + String.format(Locale.US, "%02d", i));
            list.add(o);
        }
        return list;
    }

    /** The popup ad: shown from an hour ago for a day, every hour, 6 s. */
    private JsonObject ad() {
        long now = System.currentTimeMillis() / 1000;
        JsonObject o = new JsonObject();
        o.addProperty("disable", 0);
        o.addProperty("adv_duration", 6);
        o.addProperty("adv_cd", 3600);
        o.addProperty("start_date_time", now - 3600);
        o.addProperty("end_date_time", now + 86400);
        o.addProperty("adv_url", image("ad"));
        o.addProperty("land_url", base + "page/ad");
        return o;
    }

    // ---- files: images, pages, download, uploads ----

    private String image(String name) {
        return base + "img/" + name + ".png";
    }

    private static MockResponse png(String path) {
        // A small solid PNG whose colour is taken from the name.
        int h = path.hashCode();
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(solidPng(16, 16, (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff)));
    }

    static byte[] solidPng(int w, int h, int r, int g, int b) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(r);
                    raw.write(g);
                    raw.write(b);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            Buffer ihdr = new Buffer().writeInt(w).writeInt(h).writeByte(8).writeByte(2).writeByte(0).writeByte(0).writeByte(0);
            chunk(out, "IHDR", ihdr.readByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new Buffer().writeInt(data.length).readByteArray());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(new Buffer().writeInt((int) crc.getValue()).readByteArray());
    }

    private static MockResponse page(String path) {
        String name = path.substring("/page/".length());
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                + "<body><h1>" + name + "</h1><p>stand-in page</p></body></html>";
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody(html);
    }

    private static MockResponse download(String path) {
        // A small file; Buffer bodies carry their Content-Length.
        byte[] data = new byte[8192];
        byte[] seed = path.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (seed[i % seed.length] ^ i);
        }
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(new Buffer().write(data));
    }

    private MockResponse uploaded(String path) {
        byte[] data;
        synchronized (this) {
            data = uploads.get(path.substring("/upload/".length()));
        }
        if (data == null) {
            return png(path);
        }
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png").setBody(new Buffer().write(data));
    }

    /** The content of the first part of a multipart body (the whole body when it is not multipart). */
    static byte[] firstPart(byte[] raw, String contentType) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return raw;
        }
        String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(raw, delimiter, 0);
        if (start < 0) {
            return raw;
        }
        int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (headersEnd < 0) {
            return raw;
        }
        int contentStart = headersEnd + 4;
        int end = indexOf(raw, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), contentStart);
        return Arrays.copyOfRange(raw, contentStart, end < 0 ? raw.length : end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- envelope and helpers ----

    private static MockResponse envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(o.toString());
    }

    private static MockResponse ok(JsonElement data) {
        return envelope(0, "", data);
    }

    private static MockResponse fail(int code, String message) {
        return envelope(code, message, null);
    }

    /** What a server answers for a missing or unknown session: code 3, the app logs out. */
    private static MockResponse expired() {
        return envelope(3, "登录已过期，请重新登录", null);
    }

    private static MockResponse notFound() {
        return new MockResponse().setResponseCode(404).setBody("not found");
    }

    /**
     * One page: index = first item, offset = page size.
     */
    private static JsonObject paged(List<JsonObject> all, Map<String, String> p, boolean withCount) {
        int index = p.get("index") == null ? 0 : Math.max(0, Integer.parseInt(p.get("index")));
        int size = p.get("offset") == null ? 10 : Math.max(0, Integer.parseInt(p.get("offset")));
        int from = Math.min(index, all.size());
        int to = Math.min(all.size(), from + size);
        JsonObject data = new JsonObject();
        data.add("items", array(all.subList(from, to)));
        if (withCount) {
            data.addProperty("count", all.size());
        }
        return data;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o.deepCopy());
        }
        return a;
    }

    private static JsonArray array(String... items) {
        JsonArray a = new JsonArray();
        for (String s : items) {
            a.add(s);
        }
        return a;
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                map.put(key, value);
            }
        }
        return map;
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

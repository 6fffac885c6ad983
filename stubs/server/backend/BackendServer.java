/*
 * Stand-in for the app's backend servers (driver, cargo, business and location hosts), which can't
 * be had here: a small working HTTP server on a loopback port that serves the requests ApiService
 * declares and answers Result JSON {code, message, data}, code "0" for success. Accounts, waybills
 * and versions come from data.json beside this file; codes, tokens, registrations, stored fixes and
 * waybill records are kept while it runs. SMS codes are printed to its log instead of being sent.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer extends NanoHTTPD {
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private JsonObject data;
    /** The last SMS code issued, by "driver:" or "operator:" and the mobile. */
    private final Map<String, String> codes = new HashMap<>();
    /** Signed-in users (driver or operator objects of the data) by token. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** Uploaded fixes by driver id. */
    private final Map<Integer, JsonArray> fixes = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private Map<String, String> lastHeaders = new HashMap<>();

    public BackendServer() throws IOException {
        // Binds to loopback on port 0, so the system picks a free port each run and the server is
        // reachable only from this machine; baseUrl reads the chosen port back.
        super("127.0.0.1", 0);
        reset();
        start(SOCKET_READ_TIMEOUT, true);
    }

    /** Loads the accounts, waybills and versions of data.json afresh and forgets uploaded fixes. */
    public synchronized void reset() {
        data = gson.fromJson(new InputStreamReader(
                BackendServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8), JsonObject.class);
        fixes.clear();
    }

    /** The URL to give the app through its hyt.base.url setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    /** The headers of the last request, names in lower case. */
    public synchronized Map<String, String> lastHeaders() {
        return lastHeaders;
    }

    public synchronized String lastCode(String mobile) {
        String code = codes.get("driver:" + mobile);
        return code != null ? code : codes.get("operator:" + mobile);
    }

    public synchronized JsonArray fixesOf(int driverId) {
        return fixes.getOrDefault(driverId, new JsonArray());
    }

    public synchronized String waybillState(int id) {
        JsonObject waybill = waybill(String.valueOf(id));
        return waybill == null ? null : text(waybill, "state");
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        lastHeaders = new HashMap<>(session.getHeaders());
        JsonObject body = new JsonObject();
        try {
            Map<String, String> files = new HashMap<>();
            // JSON is UTF-8; without a charset NanoHTTPD would decode the body as ASCII.
            session.getHeaders().computeIfPresent("content-type", (name, type) -> type.contains("charset") ? type : type + "; charset=UTF-8");
            session.parseBody(files);
            if (files.containsKey("postData")) {
                body = gson.fromJson(files.get("postData"), JsonObject.class);
            }
        } catch (Exception e) {
            return answer(session, "400", "请求格式错误", null);
        }
        for (Map.Entry<String, List<String>> parameter : session.getParameters().entrySet()) {
            body.addProperty(parameter.getKey(), parameter.getValue().get(0));
        }
        JsonObject user = sessions.get(session.getHeaders().get("hyt-token"));
        switch (session.getUri()) {
            case "/ykt/driver/sms/sendMessage":
                return sendCode(session, "driver:", body);
            case "/ykt/operator/sms/sendMessage":
                return sendCode(session, "operator:", body);
            case "/ykt/driver/validCode":
                return checkCode("driver:", body) ? answer(session, "0", "验证成功", null)
                        : answer(session, "1", "验证码错误", null);
            case "/ykt/driver/appLogin":
                return login(session, "driver:", "drivers", body);
            case "/ykt/operator/login":
                return login(session, "operator:", "operators", body);
            case "/me":
            case "/ykt/operator/me":
                return user == null ? answer(session, "401", "未登录", null) : answer(session, "0", "成功", userBean(user));
            case "/ykt/operator/account/getMainViewDate":
                return user == null || !user.has("mainView") ? answer(session, "401", "未登录", null)
                        : answer(session, "0", "成功", user.get("mainView"));
            case "/thb/transport/admin/rm/driver/wxRegisterJoin":
                return register(session, body);
            case "/ykt/login":
                return cargoLogin(session, body);
            case "/locous/locous/upload":
                return upload(session, body);
            case "/locous/locous/send":
                return answer(session, "0", "已切换", null);
            case "/locous/locous/version/update":
                return version(session, body);
            case "/thb/transport/tj/planwaybill/applyRecord":
                return applyRecord(session, body);
            case "/thb/transport/tj/planwaybill/shippingNoteInfo":
                return waybillPart(session, body, "shippingNote");
            case "/thb/transport/tj/planwaybill/gov":
                return waybillPart(session, body, "gov");
            default:
                return answer(session, "404", "接口不存在", null);
        }
    }

    private Response sendCode(IHTTPSession session, String side, JsonObject body) {
        String mobile = text(body, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            return answer(session, "1", "手机号格式错误", null);
        }
        if (side.equals("driver:") && text(body, "useScene").equals("regist") && find("drivers", "mobile", mobile) != null) {
            return answer(session, "2", "该手机号已注册", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(side + mobile, code);
        log.add("SMS code for " + mobile + " (" + side + text(body, "useScene") + "): " + code);
        return answer(session, "0", "发送成功", null);
    }

    private boolean checkCode(String side, JsonObject body) {
        String code = codes.get(side + text(body, "mobile"));
        return code != null && code.equals(text(body, "code"));
    }

    private Response login(IHTTPSession session, String side, String accounts, JsonObject body) {
        if (!checkCode(side, body)) {
            return answer(session, "1", "验证码错误", null);
        }
        JsonObject account = find(accounts, "mobile", text(body, "mobile"));
        if (account == null) {
            return answer(session, "2", "该手机号未注册", null);
        }
        return answer(session, "0", "登录成功", userBean(signIn(account)));
    }

    private Response register(IHTTPSession session, JsonObject body) {
        String mobile = text(body, "driverMobile");
        if (text(body, "driverName").isEmpty() || !mobile.matches("1\\d{10}")) {
            return answer(session, "1", "姓名或手机号错误", null);
        }
        if (find("drivers", "mobile", mobile) != null) {
            return answer(session, "2", "该手机号已注册", null);
        }
        JsonObject driver = new JsonObject();
        driver.addProperty("id", 100 + data.getAsJsonArray("drivers").size() + 1);
        driver.addProperty("username", text(body, "driverName"));
        driver.addProperty("mobile", mobile);
        data.getAsJsonArray("drivers").add(driver);
        return answer(session, "0", "注册成功", userBean(signIn(driver)));
    }

    private Response cargoLogin(IHTTPSession session, JsonObject body) {
        JsonObject owner = find("cargoOwners", "username", text(body, "username"));
        if (owner == null || !text(owner, "password").equals(text(body, "password"))) {
            return answer(session, "1", "用户名或密码错误", null);
        }
        JsonObject cargo = new JsonObject();
        cargo.addProperty("userType", text(owner, "userType"));
        cargo.addProperty("transportStatus", text(owner, "transportStatus"));
        cargo.addProperty("token", text(signIn(owner), "token"));
        return answer(session, "0", "登录成功", cargo);
    }

    private Response upload(IHTTPSession session, JsonObject body) {
        JsonElement driverId = body.get("driverId");
        if (driverId == null || driverId.isJsonNull() || find("drivers", "id", driverId.getAsString()) == null) {
            return answer(session, "1", "司机不存在", null);
        }
        fixes.computeIfAbsent(driverId.getAsInt(), id -> new JsonArray()).addAll(body.getAsJsonArray("locations"));
        JsonArray clocks = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("waybills")) {
            JsonObject waybill = element.getAsJsonObject();
            String state = text(waybill, "state");
            if (text(waybill, "driverId").equals(driverId.getAsString())
                    && (state.equals("toStart") || state.equals("toStop"))) {
                JsonObject clock = new JsonObject();
                clock.addProperty("clockType", state.equals("toStart") ? "0" : "1");
                clock.addProperty("id", waybill.get("id").getAsInt());
                clocks.add(clock);
            }
        }
        return answer(session, "0", "上传成功", clocks);
    }

    private Response applyRecord(IHTTPSession session, JsonObject body) {
        JsonObject waybill = waybill(text(body, "id"));
        String type = text(body, "type");
        if (waybill == null || !(type.equals("0") || type.equals("1"))) {
            return answer(session, "1", "运单不存在", null);
        }
        waybill.addProperty("state", type.equals("0") ? "started" : "stopped");
        return answer(session, "0", "记录成功", null);
    }

    private Response waybillPart(IHTTPSession session, JsonObject body, String part) {
        JsonObject waybill = waybill(text(body, "id"));
        return waybill == null ? answer(session, "1", "运单不存在", null) : answer(session, "0", "成功", waybill.get(part));
    }

    private Response version(IHTTPSession session, JsonObject body) {
        JsonObject versions = data.getAsJsonObject("versions");
        JsonObject latest = versions.getAsJsonObject("latest");
        String current = text(body, "versionCode");
        if (!current.matches("\\d+(\\.\\d+)*")) {
            return answer(session, "1", "版本号错误", null);
        }
        JsonObject appVersion = latest.deepCopy();
        appVersion.addProperty("downUrl", baseUrl() + text(latest, "downUrl"));
        JsonObject bean = new JsonObject();
        bean.addProperty("shouldUpdate", compare(current, text(latest, "versionCode")) < 0);
        bean.addProperty("mustUpdate", compare(current, text(versions, "oldestSupported")) < 0);
        bean.add("appVersion", appVersion);
        return answer(session, "0", "成功", bean);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int difference = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private JsonObject signIn(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        account.addProperty("token", token);
        sessions.put(token, account);
        return account;
    }

    private static JsonObject userBean(JsonObject account) {
        JsonObject bean = new JsonObject();
        bean.add("id", account.get("id"));
        bean.add("username", account.get("username"));
        bean.add("token", account.get("token"));
        return bean;
    }

    private JsonObject waybill(String id) {
        return find("waybills", "id", id);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (text(element.getAsJsonObject(), key).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private Response answer(IHTTPSession session, String code, String message, JsonElement body) {
        log.add(session.getMethod() + " " + session.getUri() + " -> " + code + " " + message);
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        result.add("data", body);
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", gson.toJson(result));
    }
}

// Stand-in for the SDK maker's server (the hosts named in NetInterfaceManager), which can't be had
// here: a small working replacement on the JDK's HttpServer, on 127.0.0.1 with a free port. It
// takes BaseRequest's signed parameter string, checks the sign as SignUtils makes it with the app
// key it was started with, and answers each request entry by its cmd. Users, tokens, coins and
// orders live in memory while it runs; push messages are the ones it is given at start.
package com.calradex.usdk.server;

import com.calradex.usdk.core.OrderManager;
import com.calradex.usdk.net.NetInterfaceRequest;
import com.calradex.usdk.net.PushMsgRequest;
import com.calradex.usdk.prefs.SettingsStore;
import com.calradex.usdk.util.PasswordEncoder;
import com.calradex.usdk.util.SignUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    private static final int CMD_LOGIN = 101;
    private static final int CMD_REGISTER = 102;
    private static final int CMD_DEBUG_PAY = 204;
    private static final int CMD_TOKEN_CHECK = 2101;

    private static class Account {
        String userId;
        String userName;
        String password;
        int coin;
    }

    private final HttpServer http;
    private final String appId;
    private final String appKey;
    private final JSONArray pushMsgs;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private int userSeq = 10000;
    private int urlStrategy;

    /**
     * @param pushMsgsJson a JSON array of push messages (msgid, msgtype, showtype, title, content,
     *                     forceflag, packagename, downloadurl); the first three are sent.
     */
    public SdkServer(long appId, String appKey, String pushMsgsJson) throws IOException, JSONException {
        this.appId = String.valueOf(appId);
        this.appKey = appKey;
        this.pushMsgs = new JSONArray(pushMsgsJson);
        addAccount("hguser", PasswordEncoder.encode("123456"), 1000);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String getBaseUrl() {
        return url("base");
    }

    public String getSdkUrl() {
        return url("sdk");
    }

    public String getPushUrl() {
        return url("push");
    }

    private String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
    }

    /** The strategy that the interface list answers with (1: clear the stored lists). */
    public void setUrlStrategy(int urlStrategy) {
        this.urlStrategy = urlStrategy;
    }

    /** Writes the SDK's own URL lists (SettingsStore) with this server's addresses. */
    public void pointSdkHere() {
        SettingsStore.getPrefs().setBaseInterfaceUrls(Collections.singletonList(getBaseUrl()));
        SettingsStore.getPrefs().setSdkInterfaceUrls(Collections.singletonList(getSdkUrl()));
        SettingsStore.getPrefs().setPushInterfaceUrls(Collections.singletonList(getPushUrl()));
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            reply = answer(parseForm(read(exchange.getRequestBody())));
        } catch (Exception e) {
            reply = refusal("bad request: " + e);
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private synchronized String answer(Map<String, String> form) throws JSONException {
        String jsonParam = form.get("jsonparam");
        if (!appId.equals(form.get("appid"))) {
            return refusal("unknown app: " + form.get("appid"));
        }
        String sign = SignUtils.sign(appKey + appId + form.get("channelid") + jsonParam);
        if (!sign.equals(form.get("sign"))) {
            return refusal("sign error");
        }
        JSONArray entries = new JSONArray(jsonParam);
        JSONArray out = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONObject result = new JSONObject().put("cmd", entry.optInt("cmd"));
            String done = answer(entry, form.get("sdkid"), result);
            System.out.println("[sdk server] cmd " + entry.optInt("cmd") + ": " + done);
            out.put(result);
        }
        return out.toString();
    }

    /** Fills result for one request entry; returns what was done, for the log. */
    private String answer(JSONObject entry, String sdkId, JSONObject result) throws JSONException {
        int cmd = entry.optInt("cmd");
        if (cmd == CMD_LOGIN) {
            Account account = accounts.get(entry.optString("username"));
            if (account == null || !account.password.equals(entry.optString("password"))) {
                return fail(result, "用户名或密码错误");
            }
            result.put("data", userData(account));
            return ok(result, "login " + account.userName);
        } else if (cmd == CMD_REGISTER) {
            String userName = entry.optString("username");
            if (userName.isEmpty() || entry.optString("password").isEmpty()) {
                return fail(result, "用户名和密码不能为空");
            }
            if (accounts.containsKey(userName)) {
                return fail(result, "用户名已存在");
            }
            result.put("data", userData(addAccount(userName, entry.optString("password"), 0)));
            return ok(result, "register " + userName);
        } else if (cmd == CMD_DEBUG_PAY) {
            Account account = accounts.get(entry.optString("username"));
            int coin = entry.optInt("coin");
            if (account == null || !account.password.equals(entry.optString("password"))) {
                return fail(result, "用户名或密码错误");
            }
            if (coin <= 0 || coin > account.coin) {
                return fail(result, "平台币余额不足");
            }
            account.coin -= coin;
            result.put("data", new JSONObject().put("coin", account.coin));
            return ok(result, account.userName + " paid " + coin + " coins, balance " + account.coin);
        } else if (cmd == CMD_TOKEN_CHECK) {
            JSONObject info = new JSONObject(entry.optString("infojson", "{}"));
            if (info.optString("token").isEmpty()) {
                return fail(result, "token无效");
            }
            String userId = sdkId + "_" + info.optString("uniquekey");
            result.put("userid", userId).put("token", newToken(userId));
            return ok(result, "token check, user " + userId);
        } else if (cmd == OrderManager.CMD_CREATE_ORDER) {
            String userId = entry.optString("userid");
            if (!tokens.containsKey(userId) || !tokens.get(userId).equals(entry.optString("token"))) {
                return fail(result, "请先登录");
            }
            String orderId = "HG" + (orders.size() + 1);
            JSONObject payData = new JSONObject().put("orderid", orderId).put("price", entry.optInt("price"))
                    .put("roleid", entry.optString("roleid")).put("serverid", entry.optString("serverid"))
                    .put("ext1", entry.optString("ext1")).put("ext2", entry.optString("ext2"));
            orders.put(orderId, entry);
            result.put("data", new JSONObject().put("orderid", orderId).put("paydata", payData.toString())
                    .put("flagmsg", ""));
            return ok(result, "order " + orderId + " for " + userId + ", game order " + entry.optString("outorderid"));
        } else if (cmd == PushMsgRequest.CMD) {
            JSONArray msgs = new JSONArray();
            for (int i = 0; i < pushMsgs.length() && i < 3; i++) {
                msgs.put(pushMsgs.get(i));
            }
            result.put("msgs", msgs);
            return ok(result, msgs.length() + " push messages");
        } else if (cmd == NetInterfaceRequest.CMD) {
            result.put("strategy", urlStrategy).put("baseurls", new JSONArray().put(getBaseUrl()))
                    .put("sdkurls", new JSONArray().put(getSdkUrl())).put("pushurls", new JSONArray().put(getPushUrl()));
            return ok(result, "url lists, strategy " + urlStrategy);
        }
        return fail(result, "unknown cmd");
    }

    private Account addAccount(String userName, String password, int coin) {
        Account account = new Account();
        account.userId = String.valueOf(++userSeq);
        account.userName = userName;
        account.password = password;
        account.coin = coin;
        accounts.put(userName, account);
        return account;
    }

    private JSONObject userData(Account account) throws JSONException {
        return new JSONObject().put("userid", account.userId).put("username", account.userName)
                .put("nickname", account.userName).put("unixtime", System.currentTimeMillis() / 1000)
                .put("token", newToken(account.userId)).put("coin", account.coin);
    }

    private String newToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(userId, token);
        return token;
    }

    private static String ok(JSONObject result, String done) throws JSONException {
        result.put("code", 1).put("message", "ok");
        return done;
    }

    private static String fail(JSONObject result, String message) throws JSONException {
        result.put("code", 0).put("message", message);
        return "refused: " + message;
    }

    /** A request refused as a whole: one object, which BaseResponseParser reads as an error. */
    private static String refusal(String message) {
        System.out.println("[sdk server] refused: " + message);
        return "{\"message\":" + JSONObject.quote(message) + "}";
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}

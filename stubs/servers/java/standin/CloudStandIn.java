/*
 * Stand-in for the cloud server (tests and the start only, not in the app). The real one is a
 * sign-in service and a server that commands routers, so this is a plain replacement on loopback
 * with its state in memory: accounts with SMS codes that it makes and keeps (nothing is sent),
 * routers bound to accounts, system messages, OSS tokens, and the websocket relay that hands
 * optType 14 requests to the router stand-in. Replies have the shape the app's Result reads:
 * {"retCode":"0","errorMsg":"","data":...}.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CloudStandIn {

    /** One account, as the app reads it back (values as strings). */
    static class Account {
        final JSONObject user = new JSONObject();
        final List<JSONObject> routers = new ArrayList<>();
        final List<String> deviceTokens = new ArrayList<>();
        String password;
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private int lastMessageId;
    private int userCount;
    private final Random random = new Random();
    private final int port;
    private HttpServer http;
    private WebSocketServer socket;
    private final Map<String, RouterStandIn> routers = new ConcurrentHashMap<>();
    private String ossEndpoint = "";
    private volatile int relayed;
    private final Bookmarks bookmarks = new Bookmarks();
    private final CloudRouterServices services = new CloudRouterServices(this);
    private final CloudFiles files = new CloudFiles();
    private final Map<String, JSONObject> updates = new ConcurrentHashMap<>();
    public final CloudAlbums albums = new CloudAlbums(this);

    public CloudStandIn(int port) {
        this.port = port;
    }

    /** The value of the app's StringCache "root_url". */
    public String rootUrl() {
        return "http://127.0.0.1:" + port + "/api/";
    }

    /** The value of the app's StringCache "web_socket_server". */
    public String webSocketUrl() {
        return "ws://127.0.0.1:" + (port + 1) + "/websocket";
    }

    /** A router whose handler the websocket relay calls for requests to its sn. */
    public void relayTo(RouterStandIn router) {
        routers.put(router.deviceInfo().getString("gwSn"), router);
    }

    /** The OSS stand-in's endpoint, handed out with the STS token. */
    public void ossEndpoint(String endpoint) {
        this.ossEndpoint = endpoint;
    }

    /** The SMS code last made for a phone number (the stand-in sends none). */
    public String code(String mobileNo) {
        return codes.get(mobileNo);
    }

    /** Adds an account directly, as one registered earlier; the password is the app's MD5. */
    public void addAccount(String mobileNo, String passwordMd5) {
        Account account = new Account();
        account.password = passwordMd5;
        account.user.put("userId", mobileNo);
        account.user.put("userSystemId", String.valueOf(10000 + userCount++));
        account.user.put("id", account.user.getString("userSystemId"));
        account.user.put("name", mobileNo);
        account.user.put("sex", "male");
        account.user.put("sign", "");
        account.user.put("img", "");
        account.user.put("bindGwSn", "");
        account.user.put("gwName", "");
        accounts.put(mobileNo, account);
    }

    /** The routers bound to an account. */
    public List<JSONObject> routers(String mobileNo) {
        return accounts.get(mobileNo).routers;
    }

    /** A router the account bound earlier; the first one bound is the one it manages. */
    public synchronized void bindEarlier(String mobileNo, String gwSn) {
        Account account = accounts.get(mobileNo);
        JSONObject info = routers.get(gwSn).deviceInfo();
        bind(account, gwSn, info.getString("gwName"), info.getString("gwVersion"), "");
        if (account.user.getString("bindGwSn").isEmpty()) {
            account.user.put("bindGwSn", gwSn);
            account.user.put("gwName", info.getString("gwName"));
        }
    }

    /** The avatar an account uploaded last, or null. */
    public byte[] avatar(String mobileNo) {
        String img = accounts.get(mobileNo).user.getString("img");
        return img.isEmpty() ? null : files.get(img.substring(img.lastIndexOf('/') + 1));
    }

    /** The account signs in on another phone: the session this phone holds ends. */
    public synchronized void signInElsewhere(String mobileNo) {
        login(accounts.get(mobileNo));
    }

    /** The sn of the router an account manages now. */
    public String boundGwSn(String mobileNo) {
        return accounts.get(mobileNo).user.getString("bindGwSn");
    }

    /** Posts a system message, as the cloud does for a router. */
    public void addMessage(String title, String content) {
        JSONObject message = new JSONObject();
        synchronized (messages) {
            message.put("id", String.valueOf(++lastMessageId));
            message.put("title", title);
            message.put("content", content);
            message.put("createTime", String.valueOf(System.currentTimeMillis()));
            messages.add(0, message);
        }
    }

    /** A picture of a router model (series and number) the cloud holds, as its logo. */
    public void modelPicture(String seriesId, String pdtNumber, byte[] png) {
        services.put("gw/" + seriesId + "_" + pdtNumber + ".png", png);
    }

    /** The system messages the cloud holds now, newest first. */
    public List<JSONObject> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    /**
     * Releases a newer app version to an account: getAppBestVer offers it to that account's user
     * and the package is served at its verURL.
     */
    public void offerUpdate(String mobileNo, String version, String releaseNotes, byte[] apk) {
        String name = "Android-V" + version + "-Rel.apk";
        files.put(name, apk);
        JSONObject update = new JSONObject();
        update.put("appBestVer", name);
        update.put("msgCode", "2");
        update.put("releaseNotes", releaseNotes);
        update.put("verURL", rootUrl() + "files/" + name);
        updates.put(accounts.get(mobileNo).user.getString("userSystemId"), update);
    }

    public CloudStandIn start() throws IOException {
        http = Http.serve(port, (exchange, path, params, body) -> {
            if (services.serves(path)) {
                return services.file(path, params);
            }
            if (path.startsWith(CloudFiles.PATH)) {
                return files.get(path.substring(CloudFiles.PATH.length()));
            }
            byte[] page = albums.page(exchange, path);
            return page != null ? page : Http.json(answer(path.replaceFirst("^/api/", ""), CloudFiles.withFiles(params, exchange, body)));
        });
        socket = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), port + 1)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                conn.send(relay(JSON.parseObject(message)).toJSONString());
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }
        };
        socket.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        try {
            socket.stop();
        } catch (IOException | InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** How many router requests the relay has handed on so far. */
    public int relayed() {
        return relayed;
    }

    /** A websocket frame: the heartbeat is echoed, an optType 14 request goes to the router. */
    JSONObject relay(JSONObject frame) {
        JSONObject reply = new JSONObject();
        reply.put("taskId", frame.getString("taskId"));
        reply.put("retCode", "0");
        if (frame.getIntValue("optType") != 14) {
            reply.put("optType", frame.get("optType"));
            return reply;
        }
        RouterStandIn router = routers.get(String.valueOf(frame.getString("gwSn")));
        if (router == null) {
            reply.put("retCode", "4");
            return reply;
        }
        JSONObject message = JSON.parseObject(frame.getString("message"));
        relayed++;
        reply.put("result", JSON.toJSONString(router.forward(message.getIntValue("forwardType"), message),
                SerializerFeature.DisableCircularReferenceDetect));
        return reply;
    }

    private static JSONObject reply(String retCode, String errorMsg, Object data) {
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        reply.put("retCode", retCode);
        reply.put("errorMsg", errorMsg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static JSONObject ok(Object data) {
        return reply("0", "", data);
    }

    JSONObject answer(String endpoint, JSONObject p) {
        synchronized (this) {
            switch (endpoint) {
                case "user/checkCode":
                    String code = String.format("%06d", random.nextInt(1000000));
                    codes.put(p.getString("mobileNo"), code);
                    System.out.println("[cloud stand-in] SMS code for " + p.getString("mobileNo") + ": " + code);
                    return ok(null);
                case "user/validateCheckCode":
                    JSONObject valid = new JSONObject();
                    valid.put("isValid", String.valueOf(p.getString("checkCode") != null
                            && p.getString("checkCode").equals(codes.get(p.getString("mobileNo")))));
                    return ok(valid);
                case "user/register":
                    if (accounts.containsKey(p.getString("mobileNo"))) {
                        return reply("30002", "该手机号已注册", null);
                    }
                    if (!checkCode(p)) {
                        return reply("30004", "验证码错误", null);
                    }
                    addAccount(p.getString("mobileNo"), p.getString("password"));
                    return ok(login(accounts.get(p.getString("mobileNo"))));
                case "user/login": {
                    Account account = accounts.get(p.getString("mobileNo"));
                    if (account == null || !account.password.equals(p.getString("password"))) {
                        return reply("20001", "用户名或密码错误", null);
                    }
                    return ok(login(account));
                }
                case "user/resetPassword": {
                    Account account = accounts.get(p.getString("mobileNo"));
                    if (account == null) {
                        return reply("30001", "用户不存在", null);
                    }
                    if (!checkCode(p)) {
                        return reply("30004", "验证码错误", null);
                    }
                    account.password = p.getString("password");
                    return ok(null);
                }
                case "oss/createTempToken": {
                    JSONObject token = new JSONObject();
                    // The key id and secret are fixed strings and only the security token is
                    // random, with an expiration set far ahead, whereas Alibaba Cloud STS issues a
                    // fresh temporary key id, secret and token on each call that expire after a
                    // limited time.
                    token.put("accessKeyId", "standin");
                    token.put("accessKeySecret", "standin");
                    token.put("securityToken", UUID.randomUUID().toString());
                    token.put("expiration", "2099-01-01T00:00:00Z");
                    token.put("endpoint", ossEndpoint);
                    return ok(token);
                }
                case "getDeviceInfo": {
                    RouterStandIn router = routers.get(String.valueOf(p.getString("gwSn")));
                    JSONObject info = router == null ? new JSONObject() : router.deviceInfo();
                    JSONObject data = new JSONObject();
                    data.put("gwPdtNumber", info.getString("gwPdtNumber"));
                    data.put("gwPdtSeriesId", info.getString("gwPdtSeriesId"));
                    return ok(data);
                }
                case "getAppBestVer": {
                    if (updates.containsKey(String.valueOf(p.getString("userSystemId")))) {
                        return ok(updates.get(p.getString("userSystemId")));
                    }
                    JSONObject version = new JSONObject();
                    version.put("msgCode", "4");
                    return ok(version);
                }
                case "user/isUnbindManageGw":
                    return routers.containsKey(String.valueOf(p.getString("gwSn")))
                            ? ok(null) : reply("50003", "不支持绑定管理", null);
                case "router/funcSupport": {
                    RouterStandIn router = routers.get(String.valueOf(p.getString("gwSn")));
                    if (router == null) {
                        return reply("24", "网关序列号非法", null);
                    }
                    int capability = JSON.parseObject(router.deviceInfo().getString("gwRouteCapability")).getIntValue("RouteCapability01");
                    JSONObject data = new JSONObject();
                    data.put("mesh", String.valueOf((capability & (1 << 28)) != 0));
                    return ok(data);
                }
                case "getGwPicture":
                    return ok(services.picture(routers.get(String.valueOf(p.getString("gwSn")))));
                case "gameaccelerator/getGameIcons":
                    return services.gameIcons(p);
                case "user/queryAdInfo": {
                    JSONObject ad = new JSONObject();
                    ad.put("updateTime", "0");
                    ad.put("adDetailUrl", "");
                    return ok(ad);
                }
                case "user/queryMusic":
                    return ok(albums.music());
                default:
                    return signedIn(endpoint, p);
            }
        }
    }

    private boolean checkCode(JSONObject p) {
        String code = codes.get(p.getString("mobileNo"));
        return code != null && code.equals(p.getString("checkCode"));
    }

    private JSONObject login(Account account) {
        byToken.values().remove(account);
        String token = UUID.randomUUID().toString().replace("-", "");
        account.user.put("accessToken", token);
        byToken.put(token, account);
        return account.user;
    }

    /** The endpoints that need an access token. */
    private JSONObject signedIn(String endpoint, JSONObject p) {
        Account account = byToken.get(String.valueOf(p.getString("accessToken")));
        if (account == null) {
            return reply("10002", "登录已失效，请重新登录", null);
        }
        JSONObject user = account.user;
        switch (endpoint) {
            case "user/query":
            case "user/queryUserInfo":
                return ok(user);
            case "user/updateUserInfo":
                for (String key : new String[]{"sex", "name", "sign"}) {
                    if (p.containsKey(key)) {
                        user.put(key, p.getString(key));
                    }
                }
                return ok(null);
            case "user/updatePassword":
                if (!account.password.equals(p.getString("oldPassword"))) {
                    return reply("30003", "操作失败", null);
                }
                account.password = p.getString("newPassword");
                return ok(null);
            case "user/uploadAvatar": {
                String name = "avatar" + user.getString("userSystemId") + "-" + System.nanoTime() + ".jpg";
                files.put(name, p.getBytes("file"));
                user.put("img", rootUrl() + "files/" + name);
                JSONObject data = new JSONObject();
                data.put("img", user.getString("img"));
                return ok(data);
            }
            case "user/uploadToken":
                account.deviceTokens.remove(p.getString("oldDeviceToken"));
                account.deviceTokens.add(p.getString("deviceToken"));
                return ok(null);
            case "user/deleteTokenBind":
                account.deviceTokens.remove(p.getString("deviceToken"));
                return ok(null);
            case "user/delAppUserInfo":
                if (!account.password.equals(p.getString("userPwd"))) {
                    return reply("30003", "密码错误", null);
                }
                accounts.values().remove(account);
                byToken.values().remove(account);
                return ok(null);
            case "user/querySystemMessageNew": {
                JSONArray page = new JSONArray();
                long after = p.getLongValue("messageId");
                synchronized (messages) {
                    for (JSONObject message : messages) {
                        if ((after == 0 || message.getLongValue("id") < after) && page.size() < Math.max(1, p.getIntValue("pageNumber"))) {
                            page.add(message);
                        }
                    }
                }
                return ok(page);
            }
            case "user/delSystemMessage":
                synchronized (messages) {
                    if ("0".equals(p.getString("id"))) {
                        messages.clear();
                    } else {
                        messages.removeIf(m -> m.getString("id").equals(p.getString("id")));
                    }
                }
                return ok(null);
            case "router/bind":
                bind(account, p.getString("gwSn"), p.getString("gwName"), p.getString("gwVersion"), "");
                user.put("bindGwSn", p.getString("gwSn"));
                user.put("gwName", p.getString("gwName"));
                return ok(null);
            case "router/batchBind":
                for (Object o : p.getJSONArray("gwList")) {
                    JSONObject gw = (JSONObject) o;
                    bind(account, gw.getString("gwSn"), gw.getString("gwName"), gw.getString("gwVersion"), user.getString("bindGwSn"));
                }
                return ok(null);
            case "router/listBindHistory":
                return ok(account.routers);
            case "router/switchDevice":
                for (JSONObject router : account.routers) {
                    if (router.getString("gwSn").equals(p.getString("gwSn"))) {
                        user.put("bindGwSn", router.getString("gwSn"));
                        user.put("gwName", router.getString("gwName"));
                        return ok(null);
                    }
                }
                return reply("50002", "设备未绑定", null);
            case "router/updateGwName":
                for (JSONObject router : account.routers) {
                    if (router.getString("gwSn").equals(p.getString("gwSn"))) {
                        router.put("gwName", p.getString("gwName"));
                    }
                }
                return ok(null);
            case "router/unbind":
            case "router/removeBind":
                unbind(account, p.getString("gwSn"));
                return ok(null);
            case "router/batchRemoveBind":
                for (Object sn : p.getJSONArray("gwList")) {
                    unbind(account, sn instanceof JSONObject ? ((JSONObject) sn).getString("gwSn") : String.valueOf(sn));
                }
                return ok(null);
            case "offlinedownload/getWebsite":
            case "offlinedownload/addWebsite":
            case "offlinedownload/updateWebsite":
            case "offlinedownload/delWebsite":
                return bookmarks.answer(endpoint, user.getString("userId"), p);
            case "app/plugin/authorize":
                return services.authorize(p);
            case "user/queryGwAppUserInfo":
            case "user/unbindGwAppUserInfo": {
                JSONObject answer = services.boundUsers(accounts.values(), account, p);
                Account unbound = (Account) answer.remove("unbound");
                if (unbound != null) {
                    unbind(unbound, p.getString("gwSn"));
                }
                return answer;
            }
            case "user/isCustomDevice":
            case "storage/albumList":
            case "storage/saveAlbum":
            case "storage/albumDetail":
            case "storage/deleteAlbum":
            case "app/checkauth":
            case "app/addauth":
            case "app/plugin/imwallet":
                return albums.answer(endpoint, p, user.getString("userId"));
            default:
                return reply("404", "接口不存在: " + endpoint, null);
        }
    }

    private void bind(Account account, String gwSn, String gwName, String gwVersion, String primary) {
        account.routers.removeIf(r -> r.getString("gwSn").equals(gwSn));
        JSONObject router = new JSONObject();
        router.put("gwSn", gwSn);
        router.put("gwName", gwName);
        router.put("gwVersion", gwVersion);
        router.put("primaryRouteSn", primary == null ? "" : primary);
        account.routers.add(router);
    }

    private void unbind(Account account, String gwSn) {
        account.routers.removeIf(r -> r.getString("gwSn").equals(gwSn));
        if (gwSn != null && gwSn.equals(account.user.getString("bindGwSn"))) {
            account.user.put("bindGwSn", "");
            account.user.put("gwName", "");
        }
    }
}

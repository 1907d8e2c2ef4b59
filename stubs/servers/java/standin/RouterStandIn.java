/*
 * Stand-in for the router (tests and the start only, not in the app). A plain replacement for the
 * device on loopback: HTTP at ports 80 and 20016 (fixed in the app's code), the admin password
 * that pwdcheck checks (MD5, as the app sends it), each eleType's attributes in memory (what a
 * ctrl or set stores, a getlist or get returns), and its discovery announcement sent to the app's
 * UDP listener at 127.0.0.1:17214 while it runs (the app holds that port, so a probe can't be
 * answered from the same machine).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RouterStandIn {

    private final JSONObject device = new JSONObject();
    private final Map<Integer, JSONObject> attributes = new ConcurrentHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final int httpPort;
    private final int uploadPort;
    private String adminPasswordMd5;
    private volatile boolean announcing;

    /** A configured router of the given series and model (see ProductionType), admin password as given. */
    public RouterStandIn(String gwSn, String seriesId, String pdtNumber, String adminPassword) {
        this(80, 20016, gwSn, seriesId, pdtNumber, adminPassword);
    }

    RouterStandIn(int httpPort, int uploadPort, String gwSn, String seriesId, String pdtNumber, String adminPassword) {
        this.httpPort = httpPort;
        this.uploadPort = uploadPort;
        this.adminPasswordMd5 = md5(adminPassword);
        device.put("gwSn", gwSn);
        device.put("gwName", "Router-" + gwSn.substring(gwSn.length() - 4));
        device.put("gwVersion", "V100R001");
        device.put("gwFactoryCfg", "2");
        device.put("gwPdtSeriesId", seriesId);
        device.put("gwPdtNumber", pdtNumber);
        device.put("gwCommVersion", "2");
        device.put("gwSupportAndroidVer", "V1.0.0");
        device.put("gwRouteCapability", "{\"RouteAvailableBits\":32,\"RouteCapability01\":-1}");
        device.put("gwStorageCapability", "{\"StorageAvailableBits\":32,\"StorageCapability01\":-1}");
        device.put("gwInterfaceCapability", "{\"InterfaceAvailableBits\":32,\"InterfaceCapability01\":-1}");
        device.put("gwPrimaryRouteSn", "");
        device.put("gwPasswdSyncFlag", "1");
        device.put("state", "1");
        device.put("userId", "");
    }

    /** The announced fields; a test may change them (e.g. gwFactoryCfg) before starting. */
    public JSONObject deviceInfo() {
        return device;
    }

    /** What a ctrl/set stored for an eleType, as getlist/get returns it. */
    public JSONObject attributes(int eleType) {
        return attributes.computeIfAbsent(eleType, k -> new JSONObject());
    }

    public RouterStandIn start() throws IOException {
        servers.add(Http.serve(httpPort, (exchange, path, params, body) -> Http.json(handle(path, params))));
        servers.add(Http.serve(uploadPort, (exchange, path, params, body) -> Http.json(handle(path, params))));
        announcing = true;
        Thread announcer = new Thread(this::announce, "router-stand-in-announce");
        announcer.setDaemon(true);
        announcer.start();
        return this;
    }

    public void stop() {
        announcing = false;
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    /** Sends the JSON announcement to the app's listener on this machine, once a second. */
    private void announce() {
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            while (announcing) {
                byte[] data = device.toJSONString().getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 17214));
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException e) {
            announcing = false;
        }
    }

    /** A remote request relayed by the cloud stand-in's websocket, by its forwardType. */
    JSONObject forward(int forwardType, JSONObject params) {
        switch (forwardType) {
            case 0: return handle("getlist", params);
            case 2: return handle("ctrl", params);
            case 4: return handle("pwdcheck", params);
            case 5: return handle("modgwname", params);
            case 21: return handle("routerConfiguration", params);
            case 104: return handle("getInfoBeforeLogin", params);
            case 106: return handle("changedevicestatus", params);
            default:
                JSONObject reply = new JSONObject();
                reply.putAll(device);
                reply.put("retCode", "0");
                return reply;
        }
    }

    synchronized JSONObject handle(String path, JSONObject p) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (name) {
            case "getInfoBeforeLogin": {
                JSONObject reply = ok();
                reply.put("passwordNoticeFlag", "1");
                return reply;
            }
            case "getguideinfo":
                return list(p.getIntValue("eleType"));
            case "guidectrl":
                store(p.getIntValue("eleType"), p.get("attributeStatus"));
                if (p.getIntValue("eleType") == 1023 && p.getString("adminPassword") != null) {
                    adminPasswordMd5 = md5(p.getString("adminPassword"));
                }
                return ok();
            default:
                break;
        }
        if (!adminPasswordMd5.equalsIgnoreCase(String.valueOf(p.getString("ctrlPassword")))) {
            return error("10", "管理密码错误");
        }
        switch (name) {
            case "pwdcheck":
            case "changedevicestatus":
                return ok();
            case "modgwname":
                device.put("gwName", p.getString("gwName"));
                return ok();
            case "getlist":
                return list(p.getIntValue("eleType"));
            case "ctrl": {
                JSONObject command = command(p);
                store(command.getIntValue("eleType"), command.get("attributeStatus"));
                if (command.getIntValue("eleType") == 1103) {
                    String newPassword = attributes(1103).getString("routerAdminPasswordNew");
                    if (newPassword != null) {
                        adminPasswordMd5 = newPassword.length() == 32 ? newPassword : md5(newPassword);
                    }
                }
                return ok();
            }
            case "routerConfiguration": {
                JSONObject command = command(p);
                if ("set".equals(command.getString("cmdType"))) {
                    store(command.getIntValue("eleType"), command.get("attributeStatus"));
                    return ok();
                }
                JSONObject reply = list(command.getIntValue("eleType"));
                reply.put("attributeStatus", attributes(command.getIntValue("eleType")));
                return reply;
            }
            default:
                return error("404", "unknown " + path);
        }
    }

    private static JSONObject command(JSONObject p) {
        Object command = p.get("command");
        return command instanceof String ? JSON.parseObject((String) command) : (JSONObject) command;
    }

    private void store(int eleType, Object attributeStatus) {
        if (attributeStatus instanceof String) {
            attributeStatus = JSON.parseObject((String) attributeStatus);
        }
        if (attributeStatus instanceof JSONObject) {
            attributes(eleType).putAll((JSONObject) attributeStatus);
        }
    }

    private JSONObject list(int eleType) {
        JSONObject appliance = new JSONObject();
        appliance.put("eleType", eleType);
        appliance.put("attributeStatus", attributes(eleType));
        JSONArray appliances = new JSONArray();
        appliances.add(appliance);
        JSONObject reply = ok();
        reply.put("appliances", appliances);
        reply.put("pageNum", 1);
        reply.put("totalPage", 1);
        return reply;
    }

    private static JSONObject ok() {
        return error("0", "");
    }

    private static JSONObject error(String retCode, String errorMsg) {
        JSONObject reply = new JSONObject();
        reply.put("retCode", retCode);
        reply.put("errorMsg", errorMsg);
        return reply;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

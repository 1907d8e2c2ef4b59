/*
 * Stand-in for the router (tests and the start only, not in the app). A plain replacement for the
 * device on a loopback address: HTTP at ports 80 and 20016 (fixed in the app's code), the admin
 * password that pwdcheck checks (MD5, as the app sends it), each eleType's attributes in memory
 * (what a ctrl or set stores, a getlist or get returns), starting from what a router that went
 * through its guide reports, and its discovery announcement sent from its own address to the
 * app's UDP listener at 127.0.0.1:17214 while it runs (the app holds that port, so a probe can't
 * be answered from the same machine).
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
    private final InetAddress address;
    private final int httpPort;
    private final int uploadPort;
    private final String[] initial;
    private final RouterDisk disk;
    private final RouterPhotos photos;
    private String adminPasswordMd5;
    private volatile boolean announcing;
    private RouterSettings settings;

    /** A configured router of the given series and model (see ProductionType), admin password as given. */
    public RouterStandIn(String address, String gwSn, String seriesId, String pdtNumber, String adminPassword) {
        this(address, 80, 20016, gwSn, seriesId, pdtNumber, adminPassword);
    }

    RouterStandIn(String address, int httpPort, int uploadPort, String gwSn, String seriesId, String pdtNumber, String adminPassword) {
        try {
            this.address = InetAddress.getByName(address);
        } catch (IOException e) {
            throw new IllegalArgumentException(address, e);
        }
        this.httpPort = httpPort;
        this.uploadPort = uploadPort;
        this.initial = new String[]{gwSn, seriesId, pdtNumber, adminPassword};
        this.disk = new RouterDisk(gwSn, this::attributes);
        this.photos = new RouterPhotos(disk);
        reset();
    }

    /** Back to the configured router it started as (a test's changes undone). */
    public synchronized void reset() {
        String gwSn = initial[0];
        attributes.clear();
        device.clear();
        settings = new RouterSettings(this);
        adminPasswordMd5 = md5(initial[3]);
        disk.reset();
        photos.reset();
        device.put("gwSn", gwSn);
        device.put("gwName", "Router-" + gwSn.substring(gwSn.length() - 4));
        device.put("gwVersion", "V100R001");
        device.put("gwFactoryCfg", "2");
        device.put("gwPdtSeriesId", initial[1]);
        device.put("gwPdtNumber", initial[2]);
        device.put("gwCommVersion", "2");
        device.put("gwSupportAndroidVer", "V1.0.0");
        device.put("gwRouteCapability", "{\"RouteAvailableBits\":64,\"RouteCapability01\":-1,\"RouteCapability02\":7}");
        device.put("gwStorageCapability", "{\"StorageAvailableBits\":32,\"StorageCapability01\":-1}");
        device.put("gwInterfaceCapability", "{\"InterfaceAvailableBits\":32,\"InterfaceCapability01\":-1}");
        device.put("gwPrimaryRouteSn", "");
        device.put("gwPasswdSyncFlag", "1");
        device.put("state", "1");
        device.put("userId", "");
        configured(gwSn);
    }

    /** What a router that went through its guide holds: router mode, WAN, Wi-Fi, LAN, two devices. */
    private void configured(String gwSn) {
        String mac = "A4:1B:C0:" + gwSn.substring(gwSn.length() - 2) + ":00:01";
        for (int eleType : new int[]{1114, 1009, 1016}) {
            attributes(eleType).put("repeaterStatus", "1");
        }
        attributes(1009).put("wifiList", JSON.parseArray("[{\"wifiName\":\"Neighbour-Net\",\"wifiSignal\":3,\"encryptMode\":4},"
                + "{\"wifiName\":\"Open-Cafe\",\"wifiSignal\":1,\"encryptMode\":0}]"));
        attributes(1011).putAll(JSON.parseObject("{\"netPlayMode\":\"2\",\"netPlayLink\":\"1\",\"pppoeInfo\":{\"broadBandId\":\"\","
                + "\"broadBandPsd\":\"\"},\"staticInfo\":{\"ipAdress\":\"\",\"mask\":\"\",\"gateway\":\"\",\"dns1\":\"\",\"dns2\":\"\"}}"));
        String name = device.getString("gwName");
        attributes(1012).putAll(JSON.parseObject("{\"dualBandFlag\":\"1\",\"meshStatus\":\"1\",\"defaultName\":\"" + name + "\","
                + "\"admin\":{\"wifiName\":\"" + name + "\",\"wifiName5G\":\"" + name + "_5G\",\"wifiNewPassword\":\"wifi12345\","
                + "\"wifiNewPassword5G\":\"wifi12345\",\"wifiHideStatus\":\"1\",\"wifiHideStatus5G\":\"1\"},"
                + "\"guest\":{\"wifiName\":\"" + name + "_Guest\",\"wifiName5G\":\"" + name + "_Guest_5G\"}}"));
        attributes(1017).putAll(JSON.parseObject("{\"lanIp\":\"" + address.getHostAddress() + "\",\"wifiName\":\"" + name
                + "\",\"dualBandFlag\":\"1\",\"adminPswSyncFlag\":\"1\"}"));
        attributes(1107).putAll(JSON.parseObject("{\"wanInfo\":{\"ip\":\"10.0.0.2\",\"mask\":\"255.255.255.0\",\"Getway\":\"10.0.0.1\","
                + "\"masterDNS\":\"10.0.0.1\",\"backupDNS\":\"\"},\"lanInfo\":{\"ip\":\"" + address.getHostAddress()
                + "\",\"macAddr\":\"" + mac + "\"}}"));
        attributes(1040).put("userList", JSON.parseArray("[{\"userName\":\"Phone-A\",\"userIp\":\"192.0.2.10\","
                + "\"userMac\":\"3C:22:FB:00:00:0A\",\"online\":\"online\",\"accessMode\":\"5G\",\"internetAllow\":\"allow\","
                + "\"wirelessAllow\":\"allow\",\"gameAccelerator\":\"off\",\"videoAccelerator\":\"off\",\"gameAcctype\":\"0\",\"userSignShow\":\"1\"},"
                + "{\"userName\":\"Laptop-B\",\"userIp\":\"192.0.2.11\",\"userMac\":\"3C:22:FB:00:00:0B\",\"online\":\"online\","
                + "\"accessMode\":\"2.4G\",\"internetAllow\":\"allow\",\"wirelessAllow\":\"allow\",\"gameAccelerator\":\"off\","
                + "\"videoAccelerator\":\"off\",\"gameAcctype\":\"0\",\"userSignShow\":\"1\"}]"));
        attributes(1041).put("userList", JSON.parseArray("[{\"userMac\":\"3C:22:FB:00:00:0A\",\"userIp\":\"192.0.2.10\","
                + "\"rxRate\":\"120\",\"txRate\":\"30\"},{\"userMac\":\"3C:22:FB:00:00:0B\",\"userIp\":\"192.0.2.11\","
                + "\"rxRate\":\"8\",\"txRate\":\"2\"}]"));
        attributes(1061).putAll(JSON.parseObject("{\"status\":0,\"webUrl\":\"\"}"));
        attributes(1045).putAll(JSON.parseObject("{\"power\":\"off\",\"runMode\":\"1\","
                + "\"wanBandWidth\":[{\"rx\":\"100\",\"tx\":\"20\",\"operType\":\"0\"}]}"));
        attributes(1002).putAll(JSON.parseObject("{\"rxRate\":\"128\",\"txRate\":\"32\"}"));
        attributes(1004).putAll(JSON.parseObject("{\"curSysVersion\":\"V100R001\",\"bestSysVersion\":\"V100R001\",\"versionStatus\":\"1\"}"));
    }

    /** The announced fields; a test may change them (e.g. gwFactoryCfg) before starting. */
    public JSONObject deviceInfo() {
        return device;
    }

    /** Whether the router takes this admin password now. */
    public boolean accepts(String adminPassword) {
        return adminPasswordMd5.equals(md5(adminPassword));
    }

    /** A file or folder on the router's disk, by partition-relative path ("sda1/文档/a.txt"). */
    public java.io.File diskFile(String path) {
        return disk.file(path);
    }

    /** The photos and tags on its disk. */
    public RouterPhotos photos() {
        return photos;
    }

    /** What a ctrl/set stored for an eleType, as getlist/get returns it. */
    public JSONObject attributes(int eleType) {
        return attributes.computeIfAbsent(eleType, k -> new JSONObject());
    }

    public RouterStandIn start() throws IOException {
        servers.add(Http.serve(address, httpPort, (exchange, path, params, body) -> Http.json(handle(path, params))));
        servers.add(Http.serve(address, uploadPort, disk::transfer));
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
        try (DatagramSocket socket = new DatagramSocket(0, address)) {
            while (announcing) {
                byte[] data;
                synchronized (this) {
                    data = device.toJSONString().getBytes(StandardCharsets.UTF_8);
                }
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
            case 101: return handle("file", params);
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
            case "guidectrl": {
                int eleType = p.getIntValue("eleType");
                store(eleType, p.get("attributeStatus"));
                String adminPassword = attributes(eleType).getString("adminPassword");
                if (eleType == 1017) {
                    JSONObject wifi = attributes(1017);
                    String ssid = wifi.getString("wifiName");
                    attributes(1012).put("dualBandFlag", wifi.getString("dualBandFlag"));
                    attributes(1012).getJSONObject("admin").putAll(JSON.parseObject("{\"wifiName\":\"" + ssid + "\",\"wifiName5G\":\""
                            + ssid + "_5G\",\"wifiNewPassword\":\"" + wifi.getString("wifiPassword") + "\",\"wifiNewPassword5G\":\""
                            + wifi.getString("wifiPassword") + "\"}"));
                    if ("2".equals(wifi.getString("adminPswSyncFlag"))) {
                        adminPassword = wifi.getString("wifiPassword");
                    }
                }
                if ((eleType == 1023 || eleType == 1017) && adminPassword != null && !adminPassword.isEmpty()) {
                    adminPasswordMd5 = md5(adminPassword);
                    attributes(eleType).remove("adminPassword");
                    device.put("gwFactoryCfg", "2");
                }
                return ok();
            }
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
                settings.list(p.getIntValue("eleType"));
                return list(p.getIntValue("eleType"));
            case "ctrl": {
                JSONObject command = command(p);
                JSONObject handled = settings.ctrl(command);
                if (handled != null) {
                    return handled;
                }
                if (command.getIntValue("eleType") == 1103) {
                    JSONObject change = JSON.parseObject(String.valueOf(command.get("attributeStatus")));
                    String oldPassword = change.getString("routerAdminPasswordOld");
                    String newPassword = change.getString("routerAdminPasswordNew");
                    if (oldPassword != null && !oldPassword.isEmpty() && !accepts(oldPassword) && !adminPasswordMd5.equalsIgnoreCase(oldPassword)) {
                        return error("22", "原管理密码错误");
                    }
                    if (newPassword != null && !newPassword.isEmpty()) {
                        adminPasswordMd5 = newPassword.length() == 32 ? newPassword : md5(newPassword);
                    }
                    attributes(1103).put("passwordSyncFlag", change.getString("passwordSyncFlag"));
                    return ok();
                }
                store(command.getIntValue("eleType"), command.get("attributeStatus"));
                disk.control(command.getIntValue("eleType"), attributes(command.getIntValue("eleType")));
                return ok();
            }
            case "file": {
                JSONObject reply = photos.file(command(p));
                return reply != null ? reply : disk.file(command(p));
            }
            case "routerConfiguration": {
                JSONObject command = command(p);
                JSONObject handled = settings.config(command);
                if (handled != null) {
                    return handled;
                }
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
            Integer repeaterCtrl = ((JSONObject) attributeStatus).getInteger("repeaterCtrl");
            if (eleType == 1009 && repeaterCtrl != null) {
                attributes(1009).put("joinedWifi", ((JSONObject) attributeStatus).remove("wifiList"));
            }
            attributes(eleType).putAll((JSONObject) attributeStatus);
            if ((eleType == 1016 || eleType == 1009) && repeaterCtrl != null) {
                attributes(eleType).put("repeaterStatus", repeaterCtrl == 2 ? "1" : "2");
            }
            if (eleType == 1011 && ((JSONObject) attributeStatus).containsKey("netPlayMode")) {
                attributes(eleType).put("netPlayLink", "2");
            }
        }
    }

    private JSONObject list(int eleType) {
        disk.report(eleType, attributes(eleType));
        JSONObject appliance = new JSONObject();
        appliance.put("eleType", eleType);
        appliance.put("attributeStatus", attributes(eleType).clone());
        if ("2".equals(attributes(eleType).get("repeaterStatus"))) {
            attributes(eleType).put("repeaterStatus", "3");
        }
        if ("2".equals(attributes(eleType).get("netPlayLink"))) {
            attributes(eleType).put("netPlayLink", "1");
        }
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

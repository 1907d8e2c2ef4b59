/*
 * Part of the router stand-in (tests and the start only, not in the app): the eleTypes whose write
 * is not simply what the next read returns. Where the app writes a value in one form and reads it
 * in another, or per device, or where the router takes a while (joining a network, upgrading), this
 * applies the write to what the read then returns, as the router does. Everything else falls
 * through to RouterStandIn's plain store (null from ctrl/config). A factory reset (1102) takes
 * effect at the restart (1018) that follows it: the router is then as it began. Joining a network
 * (1009) or a wired relay (1016) also moves the router's mode (1114); RouterStandIn's store moves
 * their status on to connected. It also adds to the configured router what the settings pages
 * read: radios, timers, lights, access list and game list.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class RouterSettings {

    /** How long the router takes for a job it runs in the background (upgrade, upload, joining). */
    static final long WORK_MILLIS = 2000;

    private final RouterStandIn router;
    /** When each background job began, by eleType. */
    private final Map<Integer, Long> began = new HashMap<>();
    /** The mesh child that is joining (1082). */
    private JSONObject joining;
    /** The networks around, as the scan listed them before the router joined one of them. */
    private JSONArray around;

    RouterSettings(RouterStandIn router) {
        this.router = router;
        // What a configured router reports of its radios: both bands on, standard power, automatic
        // channels, names shown, no Wi-Fi sleep.
        router.attributes(1001).putAll(JSON.parseObject("{\"wifiStatusCtrl\":\"2\",\"wifi5GStatusCtrl\":\"2\"}"));
        router.attributes(1005).putAll(JSON.parseObject("{\"radioCtrl\":\"2\",\"radioCtrl5G\":\"2\",\"channelCtrl\":\"0\","
                + "\"channelCtrl5G\":\"0\",\"hideStatus\":\"1\",\"hideStatus5G\":\"1\",\"chanWrnMsg\":\"0\"}"));
        router.attributes(1110).put("wifiDormancyEnable", "1");
        // Its timers (sleep, Wi-Fi off, LED, colour LED, night light), all off, midnight until six.
        for (int eleType : new int[]{1121, 1007, 1008, 1025}) {
            router.attributes(eleType).putAll(JSON.parseObject(NIGHT).fluentPut("ctrlMode", "1"));
        }
        router.attributes(1014).putAll(JSON.parseObject(NIGHT).fluentPut("ctrlMode", "1"));
        // Its lights: LED and colour LED on, night light off; not a relay of another router (F models);
        // its access list a black list.
        router.attributes(1010).put("ledMode", "2");
        router.attributes(1024).put("ledMode", "2");
        router.attributes(1013).put("ledMode", "1");
        router.attributes(1015).put("capwapCliConnFlag", "1");
        router.attributes(1046).put("power", "black");
        // The games its China booster knows, none boosted yet.
        router.attributes(1060).putAll(JSON.parseObject("{\"gameListVer\":\"1\",\"gameList\":["
                + "{\"id\":101,\"gameName\":\"英雄联盟\",\"gameIndex\":1,\"gameType\":1,\"isFin\":1,\"gameSpeedUp\":1},"
                + "{\"id\":102,\"gameName\":\"王者荣耀\",\"gameIndex\":2,\"gameType\":2,\"isFin\":1,\"gameSpeedUp\":1},"
                + "{\"id\":103,\"gameName\":\"绝地求生\",\"gameIndex\":3,\"gameType\":1,\"isFin\":1,\"gameSpeedUp\":1}]}"));
        router.attributes(1020).putAll(JSON.parseObject("{\"ctrlMode\":\"1\",\"timeRanges\":[" + NIGHT + "]}"));
    }

    private static final String NIGHT = "{\"startHour\":0,\"startMin\":0,\"endHour\":6,\"endMin\":0}";

    /** A ctrl command: the reply when handled here, else null. */
    JSONObject ctrl(JSONObject command) {
        int eleType = command.getIntValue("eleType");
        JSONObject set = status(command);
        switch (eleType) {
            case 1003:
                if (set.getIntValue("upgradeStart") == 2 && !"2".equals(router.attributes(1004).getString("versionStatus"))) {
                    return error("1", "no new version");
                }
                begin(1003, "updateStatus", "1");
                return ok();
            case 1009:
            case 1016: {
                Integer relay = set.getInteger("repeaterCtrl");
                if (relay != null) {
                    router.attributes(1114).put("repeaterStatus", relay == 2 ? "1" : "2");
                }
                if (eleType == 1009 && relay != null && relay == 1) {
                    around = around != null ? around : router.attributes(1009).getJSONArray("wifiList");
                    JSONObject joined = (JSONObject) set.getJSONArray("wifiList").getJSONObject(0).clone();
                    joined.remove("wifiPwd");
                    router.attributes(1009).put("wifiList", new JSONArray().fluentAdd(joined));
                } else if (eleType == 1009 && relay != null && around != null) {
                    router.attributes(1009).put("wifiList", around);
                    around = null;
                }
                return null;
            }
            case 1007:
            case 1008:
            case 1014:
            case 1020:
            case 1025:
            case 1121: {
                JSONArray ranges = set.containsKey("timeRanges") ? set.getJSONArray("timeRanges") : new JSONArray().fluentAdd(set);
                for (Object range : ranges) {
                    JSONObject r = (JSONObject) range;
                    if (set.getIntValue("ctrlMode") == 2 && r.getIntValue("startHour") == r.getIntValue("endHour")
                            && r.getIntValue("startMin") == r.getIntValue("endMin")) {
                        return error("20", "起始时间不能等于终止时间");
                    }
                }
                return null;
            }
            case 1012: {
                JSONObject guest = set.getJSONObject("guest");
                router.attributes(1012).putAll(set);
                if (guest != null) {
                    router.attributes(1012).put("guest", new JSONObject().fluentPut("wifiName", guest.get("wifiNameGuest"))
                            .fluentPut("wifiName5G", guest.get("wifiName5GGuest")));
                }
                return ok();
            }
            case 1104:
                // Optimising picks the channels itself and clears the interference warning.
                router.attributes(1005).fluentPut("channelCtrl", "0").fluentPut("channelCtrl5G", "0").put("chanWrnMsg", "0");
                return ok();
            case 1102:
                began.put(1102, System.currentTimeMillis());
                return ok();
            case 1018:
                if (began.containsKey(1102)) {
                    router.reset();
                }
                return ok();
            case 1050:
                if ("2".equals(list(1050).getString("upLoadStatus"))) {
                    return error("92", "uploading");
                }
                begin(1050, "upLoadStatus", "2");
                return ok();
            default:
                return null;
        }
    }

    /** A getlist read: what the router holds now, after its background jobs went on. */
    JSONObject list(int eleType) {
        JSONObject held = router.attributes(eleType);
        Long start = began.get(eleType);
        long elapsed = start == null ? 0 : System.currentTimeMillis() - start;
        if (start != null && eleType == 1003 && elapsed >= WORK_MILLIS) {
            began.remove(1003);
            held.put("updateStatus", "3");
            JSONObject version = router.attributes(1004);
            version.put("curSysVersion", version.getString("bestSysVersion"));
            version.put("versionStatus", "1");
            router.deviceInfo().put("gwVersion", version.getString("bestSysVersion"));
        } else if (start != null && eleType == 1003 && elapsed >= WORK_MILLIS / 2) {
            held.put("updateStatus", "2");
        }
        if (start != null && eleType == 1050 && elapsed >= WORK_MILLIS) {
            began.remove(1050);
            held.put("upLoadStatus", "1");
            held.put("upLoadLastTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        }
        return held;
    }

    private void begin(int eleType, String key, String value) {
        began.put(eleType, System.currentTimeMillis());
        router.attributes(eleType).put(key, value);
    }

    /** A routerConfiguration command: the reply when handled here, else null. */
    JSONObject config(JSONObject command) {
        int eleType = command.getIntValue("eleType");
        JSONObject status = status(command);
        boolean set = "set".equals(command.getString("cmdType"));
        switch (eleType) {
            case 1041: {
                String who = status.getString("readWho");
                JSONArray users = new JSONArray();
                for (Object user : router.attributes(1041).getJSONArray("userList")) {
                    if ("all".equals(who) || ((JSONObject) user).getString("userMac").equalsIgnoreCase(who)) {
                        users.add(user);
                    }
                }
                return reply(new JSONObject().fluentPut("userList", users));
            }
            case 1042:
            case 1044: {
                JSONObject held = perDevice(eleType, status.getString("userMac"));
                if (set) {
                    held.putAll(status);
                    return ok();
                }
                return reply(held);
            }
            case 1080: {
                JSONObject mesh = mesh();
                JSONObject route = route(set ? status.getString("routeMac") : status.getString("readMode"));
                if (set && route != null) {
                    for (String key : new String[]{"routeName", "wifiStatus", "wifiPower", "wifi5GStatus", "wifi5GPower"}) {
                        if (status.containsKey(key)) {
                            route.put(key, status.get(key));
                        }
                    }
                    return ok();
                } else if (set || "all".equals(status.getString("readMode"))) {
                    return set ? error("1", "no such router") : reply(mesh);
                }
                return reply(new JSONObject().fluentPut("meshStatus", mesh.get("meshStatus")).fluentPut("autoNetStatus", mesh.get("autoNetStatus"))
                        .fluentPut("routeGroupList", route == null ? new JSONArray() : new JSONArray().fluentAdd(route)));
            }
            case 1081:
                mesh().fluentPut("meshStatus", status.get("meshStatus")).put("autoNetStatus", status.get("autoNetStatus"));
                return ok();
            case 1082: {
                String sn = router.deviceInfo().getString("gwSn");
                String child = "C" + mesh().getJSONArray("routeGroupList").size();
                String mac = status.getIntValue("addMode") == 1 ? status.getString("macAddress") : "A4:1B:C0:" + sn.substring(sn.length() - 2) + ":00:" + child;
                joining = JSON.parseObject("{\"routeSn\":\"" + sn.substring(0, sn.length() - 2) + child + "\",\"routeName\":\"Child-" + child + "\","
                        + "\"routeIp\":\"192.0.2.20\",\"routeMac\":\"" + mac + "\",\"primaryOrChild\":2,\"deviceType\":\"Mesh\","
                        + "\"currentVersion\":\"V100R001\",\"updateStatus\":1,\"wifiStatus\":2,\"wifiPower\":2,\"wifi5GStatus\":2,\"wifi5GPower\":2}");
                began.put(1082, System.currentTimeMillis());
                return ok();
            }
            case 1083:
                for (Object route : mesh().getJSONArray("routeGroupList")) {
                    if (((JSONObject) route).getIntValue("updateStatus") == 1) {
                        ((JSONObject) route).put("updateStatus", 2);
                    }
                }
                began.put(1083, System.currentTimeMillis());
                return ok();
            case 1060: {
                JSONArray games = router.attributes(1060).getJSONArray("gameList");
                JSONArray page = new JSONArray();
                for (Object o : games) {
                    JSONObject game = (JSONObject) o;
                    if (set && game.getIntValue("id") == status.getIntValue("id")) {
                        game.put("gameSpeedUp", status.getIntValue("gameSpeedUp"));
                        return ok();
                    }
                    if (!set && game.getIntValue("gameIndex") > status.getIntValue("gameIndex") && page.size() < status.getIntValue("reqCnt")
                            && (status.getIntValue("getType") == 1 || game.getIntValue("gameSpeedUp") == 2)) {
                        page.add(game);
                    }
                }
                return set ? error("205", "no such game")
                        : reply(new JSONObject().fluentPut("gameListVer", router.attributes(1060).get("gameListVer")).fluentPut("gameList", page));
            }
            case 1061: {
                int engine = status.getIntValue("gameEngineId");
                boolean chinaOn = router.attributes(1060).getJSONArray("gameList").stream().anyMatch(g -> ((JSONObject) g).getIntValue("gameSpeedUp") == 2);
                return reply(new JSONObject().fluentPut("status", engine != 1 && chinaOn ? 1 : 0)
                        .fluentPut("webUrl", engine == 3 ? "http://" + router.attributes(1017).get("lanIp") + "/gameboost/fanyou.html" : ""));
            }
            case 1047:
                router.attributes(1045).put("wanBandWidth", status.get("wanBandWidth"));
                return ok();
            case 1043: {
                JSONObject user = user(status.getString("userMac"));
                if (user == null) {
                    return error("1", "no such device");
                }
                if (set) {
                    user.put("userName", status.getString("userName"));
                    user.put("internetAllow", status.getString("internetAllowCtrl"));
                    user.put("wirelessAllow", status.getString("wirelessAllowCtrl"));
                    return ok();
                }
                return reply(new JSONObject().fluentPut("userName", user.get("userName")).fluentPut("userMac", user.get("userMac"))
                        .fluentPut("userIp", user.get("userIp")).fluentPut("internetAllowCtrl", user.get("internetAllow"))
                        .fluentPut("wirelessAllowCtrl", user.get("wirelessAllow")));
            }
            default:
                return null;
        }
    }

    /** The mesh network: this router as its main one, and the children that joined it since. */
    private JSONObject mesh() {
        JSONObject mesh = router.attributes(1080);
        if (!mesh.containsKey("routeGroupList")) {
            JSONObject device = router.deviceInfo();
            mesh.putAll(JSON.parseObject("{\"meshStatus\":1,\"autoNetStatus\":1}"));
            mesh.put("routeGroupList", new JSONArray().fluentAdd(new JSONObject().fluentPut("routeSn", device.get("gwSn"))
                    .fluentPut("routeName", device.get("gwName")).fluentPut("routeIp", router.attributes(1017).get("lanIp"))
                    .fluentPut("routeMac", router.attributes(1107).getJSONObject("lanInfo").get("macAddr")).fluentPut("primaryOrChild", 1)
                    .fluentPut("productSeriesId", device.get("gwPdtSeriesId")).fluentPut("productNum", device.get("gwPdtNumber"))
                    .fluentPut("currentVersion", device.get("gwVersion")).fluentPut("updateStatus", 0).fluentPut("wifiStatus", 2)
                    .fluentPut("wifiPower", 2).fluentPut("wifi5GStatus", 2).fluentPut("wifi5GPower", 2)));
        }
        if (done(1082)) {
            mesh.getJSONArray("routeGroupList").add(joining);
        }
        if (done(1083)) {
            for (Object route : mesh.getJSONArray("routeGroupList")) {
                if (((JSONObject) route).getIntValue("updateStatus") == 2) {
                    ((JSONObject) route).fluentPut("updateStatus", 0).put("currentVersion", "V100R002");
                }
            }
        }
        return mesh;
    }

    /** Whether a background job has run its time (and is then over). */
    private boolean done(int eleType) {
        Long start = began.get(eleType);
        return start != null && System.currentTimeMillis() - start >= WORK_MILLIS && began.remove(eleType) != null;
    }

    private JSONObject route(String mac) {
        for (Object route : mesh().getJSONArray("routeGroupList")) {
            if (((JSONObject) route).getString("routeMac").equalsIgnoreCase(String.valueOf(mac))) {
                return (JSONObject) route;
            }
        }
        return null;
    }

    /** One device of the 1040 list, by MAC. */
    private JSONObject user(String mac) {
        for (Object user : router.attributes(1040).getJSONArray("userList")) {
            if (((JSONObject) user).getString("userMac").equalsIgnoreCase(mac)) {
                return (JSONObject) user;
            }
        }
        return null;
    }

    /** A device's speed limits (1042) or Internet schedule (1044), as first read: none. */
    private JSONObject perDevice(int eleType, String mac) {
        JSONObject user = user(mac);
        return (JSONObject) router.attributes(eleType).computeIfAbsent(String.valueOf(mac).toUpperCase(), k -> eleType == 1042
                ? new JSONObject().fluentPut("userMac", mac).fluentPut("userIp", user == null ? "" : user.get("userIp"))
                .fluentPut("txRateLimit", 0).fluentPut("rxRateLimit", 0).fluentPut("bandStatus", 0)
                : new JSONObject().fluentPut("userMac", mac).fluentPut("timerPower", "off").fluentPut("timeRanges", new JSONArray()));
    }

    private static JSONObject status(JSONObject command) {
        Object status = command.get("attributeStatus");
        return status instanceof String ? JSON.parseObject((String) status)
                : status instanceof JSONObject ? (JSONObject) status : new JSONObject();
    }

    private static JSONObject reply(JSONObject attributeStatus) {
        return ok().fluentPut("attributeStatus", attributeStatus);
    }

    private static JSONObject ok() {
        return error("0", "");
    }

    private static JSONObject error(String retCode, String errorMsg) {
        return new JSONObject().fluentPut("retCode", retCode).fluentPut("errorMsg", errorMsg);
    }
}

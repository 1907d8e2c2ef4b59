/*
 * Part of the router stand-in (tests and the start only, not in the app): the eleTypes whose write
 * is not simply what the next read returns. Where the app writes a value in one form and reads it
 * in another, or per device, or where the router takes a while (joining a network, upgrading), this
 * applies the write to what the read then returns, as the router does. Everything else falls
 * through to RouterStandIn's plain store (null from ctrl/config).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class RouterSettings {

    private final RouterStandIn router;

    RouterSettings(RouterStandIn router) {
        this.router = router;
    }

    /** A ctrl command: the reply when handled here, else null. */
    JSONObject ctrl(JSONObject command) {
        int eleType = command.getIntValue("eleType");
        JSONObject set = status(command);
        switch (eleType) {
            default:
                return null;
        }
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

/*
 * Part of the cloud stand-in (tests and the start only, not in the app): what the cloud keeps for
 * the router's pages. Pictures of router models, the icons of the games the routers' China booster
 * knows and plugin pages are files it serves under /files/; the router logo request answers the picture of the router's model, if it holds
 * one. Plugins (the UU booster) are authorised for the app that holds the plugin's current key
 * file (its MD5), which the app downloads from app/plugin/key. The accounts bound to a router are
 * listed (by userSystemId, after the bindId cursor) and unbound for an account bound to it.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CloudRouterServices {

    private final CloudStandIn cloud;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    CloudRouterServices(CloudStandIn cloud) {
        this.cloud = cloud;
        files.put("plugin/uuNetEase.key", "uuNetEase public key 1".getBytes(StandardCharsets.UTF_8));
        files.put("plugin/uuNetEase.html", "<html><body>UU加速器</body></html>".getBytes(StandardCharsets.UTF_8));
        for (int id : new int[]{101, 102, 103}) {
            files.put("game/" + id + ".png", icon(new Color(id * 0x10203)));
        }
    }

    /** A small one-colour PNG, as a game icon. */
    private static byte[] icon(Color color) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    /** Whether a path is a file download rather than an API call. */
    boolean serves(String path) {
        return path.startsWith("/files/") || path.equals("/api/app/plugin/key");
    }

    /** A file the cloud serves at rootUrl's /files/<name>. */
    void put(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    private String address(String name) {
        return cloud.rootUrl().replaceFirst("api/$", "files/") + name;
    }

    /** The bytes at a /files/ path or of a plugin's key, or null (404). */
    byte[] file(String path, JSONObject p) {
        return files.get(path.startsWith("/files/") ? path.substring("/files/".length()) : "plugin/" + p.getString("pluginCode") + ".key");
    }

    /** app/plugin/authorize: the plugin's page for an app holding its current key, else why not. */
    JSONObject authorize(JSONObject p) {
        byte[] key = files.get("plugin/" + p.getString("pluginCode") + ".key");
        if (key == null) {
            return result("20112", "不支持该插件");
        }
        if (!RouterStandIn.md5(new String(key, StandardCharsets.UTF_8)).equalsIgnoreCase(String.valueOf(p.getString("key")))) {
            return result("20111", "密钥已更新");
        }
        return result("0", "").fluentPut("data", new JSONObject().fluentPut("url", address("plugin/" + p.getString("pluginCode") + ".html")));
    }

    /** gameaccelerator/getGameIcons: {urlMap: {id: address}} for the games whose icon it holds. */
    JSONObject gameIcons(JSONObject p) {
        JSONObject urls = new JSONObject();
        for (Object id : p.getJSONArray("gameList")) {
            if (files.containsKey("game/" + id + ".png")) {
                urls.put(String.valueOf(id), address("game/" + id + ".png"));
            }
        }
        return result("0", "").fluentPut("urlMap", urls);
    }

    /**
     * user/queryGwAppUserInfo and user/unbindGwAppUserInfo, for a caller bound to the router: a
     * page of its bound accounts, or the account to unbind under "unbound" (the cloud unbinds it).
     */
    JSONObject boundUsers(Collection<CloudStandIn.Account> accounts, CloudStandIn.Account caller, JSONObject p) {
        String gwSn = String.valueOf(p.getString("gwSn"));
        if (!bound(caller, gwSn)) {
            return result("50002", "账户与设备绑定关系不存在");
        }
        List<CloudStandIn.Account> users = new ArrayList<>();
        for (CloudStandIn.Account account : accounts) {
            if (bound(account, gwSn)) {
                users.add(account);
            }
        }
        users.sort(Comparator.comparingLong(a -> a.user.getLongValue("userSystemId")));
        JSONArray page = new JSONArray();
        for (CloudStandIn.Account account : users) {
            String id = account.user.getString("userSystemId");
            if (id.equals(p.getString("unbindUserSystemId"))) {
                return result("0", "").fluentPut("unbound", account);
            }
            if (!p.containsKey("unbindUserSystemId") && Long.parseLong(id) > p.getLongValue("bindId") && page.size() < p.getIntValue("pageNumber")) {
                page.add(new JSONObject().fluentPut("userSystemId", id).fluentPut("userName", account.user.get("userId"))
                        .fluentPut("name", account.user.get("name")).fluentPut("imgName", account.user.get("img")).fluentPut("bindId", id));
            }
        }
        return p.containsKey("unbindUserSystemId") ? result("50004", "该用户已解绑") : result("0", "").fluentPut("data", page);
    }

    private static boolean bound(CloudStandIn.Account account, String gwSn) {
        return account.routers.stream().anyMatch(r -> gwSn.equals(r.getString("gwSn")));
    }

    private static JSONObject result(String retCode, String errorMsg) {
        return new JSONObject().fluentPut("retCode", retCode).fluentPut("errorMsg", errorMsg);
    }

    /** The logo of the router's model: {URl_Route} when the cloud holds a picture of it. */
    JSONObject picture(RouterStandIn router) {
        JSONObject data = new JSONObject();
        if (router != null) {
            String name = "gw/" + router.deviceInfo().getString("gwPdtSeriesId") + "_" + router.deviceInfo().getString("gwPdtNumber") + ".png";
            if (files.containsKey(name)) {
                data.put("URl_Route", address(name));
            }
        }
        return data;
    }
}

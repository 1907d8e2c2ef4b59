/*
 * Stand-in helper for the cloud (tests and the start only, not in the app): the offline-download
 * bookmarks each account keeps in the cloud (`offlinedownload/*`): list with the limit (top-level
 * "size"), add, rename or re-point (the bookmark's fields at the top level), delete; 20100 past
 * the limit, 20101 a URL already there. The icon is the site's own favicon.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Bookmarks {

    static final int LIMIT = 16;

    private final Map<String, List<JSONObject>> byAccount = new LinkedHashMap<>();
    private int lastId;

    /** One `offlinedownload/...` request of a signed-in account. */
    synchronized JSONObject answer(String endpoint, String account, JSONObject p) {
        List<JSONObject> list = byAccount.computeIfAbsent(account, k -> new ArrayList<>());
        JSONObject found = null;
        for (JSONObject b : list) {
            if (b.getString("websiteId").equals(p.getString("websiteId"))) {
                found = b;
            }
        }
        switch (endpoint) {
            case "offlinedownload/getWebsite": {
                JSONObject reply = reply("0", new JSONArray(new ArrayList<>(list)));
                reply.put("size", String.valueOf(LIMIT));
                return reply;
            }
            case "offlinedownload/addWebsite":
                if (list.size() >= LIMIT) {
                    return reply("20100", null);
                }
                if (taken(list, p.getString("websiteUrl"), null)) {
                    return reply("20101", null);
                }
                found = new JSONObject(new LinkedHashMap<>());
                found.put("websiteId", String.valueOf(++lastId));
                list.add(found);
                return saved(set(found, p));
            case "offlinedownload/updateWebsite":
                if (found == null) {
                    return reply("20102", null);
                }
                if (taken(list, p.getString("websiteUrl"), found)) {
                    return reply("20101", null);
                }
                return saved(set(found, p));
            case "offlinedownload/delWebsite":
                if (found == null) {
                    return reply("20102", null);
                }
                list.remove(found);
                return reply("0", null);
            default:
                return reply("404", null);
        }
    }

    private static boolean taken(List<JSONObject> list, String url, JSONObject except) {
        for (JSONObject b : list) {
            if (b != except && b.getString("websiteUrl").equalsIgnoreCase(String.valueOf(url).trim())) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject set(JSONObject bookmark, JSONObject p) {
        String url = String.valueOf(p.getString("websiteUrl")).trim();
        bookmark.put("websiteName", p.getString("websiteName"));
        bookmark.put("websiteUrl", url);
        bookmark.put("iconUrl", url.replaceFirst("^([a-zA-Z]+://[^/?#]+).*$", "$1") + "/favicon.ico");
        return bookmark;
    }

    /** A bookmark added or changed: its fields at the top level of the reply, as the app reads them. */
    private static JSONObject saved(JSONObject bookmark) {
        JSONObject reply = reply("0", null);
        reply.putAll(bookmark);
        return reply;
    }

    private static JSONObject reply(String retCode, Object data) {
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        reply.put("retCode", retCode);
        reply.put("errorMsg", "");
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }
}

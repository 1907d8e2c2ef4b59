/*
 * Part of the cloud stand-in (tests and the start only, not in the app): what the cloud keeps for
 * the router's pages. Pictures of router models, plugin keys and game icons are files it serves
 * under /files/; the router logo request answers the picture of the router's model, if it holds
 * one.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CloudRouterServices {

    private final CloudStandIn cloud;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    CloudRouterServices(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    /** A file the cloud serves at rootUrl's /files/<name>; returns its address. */
    String put(String name, byte[] bytes) {
        files.put(name, bytes);
        return cloud.rootUrl().replaceFirst("api/$", "files/") + name;
    }

    /** The bytes at a /files/ path, or null (404). */
    byte[] file(String path) {
        return files.get(path.substring("/files/".length()));
    }

    /** The logo of the router's model: {URl_Route} when the cloud holds a picture of it. */
    JSONObject picture(RouterStandIn router) {
        JSONObject data = new JSONObject();
        if (router != null) {
            String name = "gw/" + router.deviceInfo().getString("gwPdtSeriesId") + "_" + router.deviceInfo().getString("gwPdtNumber") + ".png";
            if (files.containsKey(name)) {
                data.put("URl_Route", put(name, files.get(name)));
            }
        }
        return data;
    }
}

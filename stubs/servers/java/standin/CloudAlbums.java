/*
 * Part of the cloud stand-in (tests and the start only, not in the app): each account's photo
 * albums (whose pictures the app has put into the OSS stand-in), the background music list, the
 * album banner's custom-device check, the album page the share link opens, and the move-house
 * plugin: its authorisation per account, the public key of an RSA key pair made here, and the
 * move-house page, which reads back the phone and router the app encrypted with that key.
 * State is in memory.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Keeps each account's albums in memory and answers the album and move-house plugin routes through
 * answer, which returns null for any endpoint it does not know. save makes an album with a fresh
 * id and uniqueId when the given id matches none of the account's, then copies over the fields the
 * request carries. page serves the public key, renders an album's page by uniqueId while counting
 * a view, and decrypts the move-house "user" query with the private half of the RSA pair made in
 * the constructor. The plugin route succeeds only after app/addauth and when "key" is the MD5 of
 * the PEM public key. Each reply has retCode and errorMsg, plus data when data is not null.
 */
public final class CloudAlbums {

    private final CloudStandIn cloud;
    /** Albums by account (its mobileNo), newest first. */
    private final Map<String, List<JSONObject>> albums = new ConcurrentHashMap<>();
    private final Set<String> authorised = new HashSet<>();
    private final KeyPair keys;
    private int nextId = 1;

    CloudAlbums(CloudStandIn cloud) {
        this.cloud = cloud;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The album page address the app is pointed at (its "url_album_new" setting). */
    public String albumUrl() {
        return cloud.rootUrl().replace("/api/", "/web/album/");
    }

    /** The albums an account holds, newest first. */
    public synchronized List<JSONObject> of(String mobileNo) {
        return albums.computeIfAbsent(mobileNo, k -> new ArrayList<>());
    }

    /** An album the account made earlier, with one picture. */
    public synchronized void add(String mobileNo, String name, String coverUrl) {
        JSONArray details = new JSONArray();
        details.add(JSON.parseObject("{\"picUrl\":\"" + coverUrl + "\",\"description\":\"\"}"));
        JSONObject p = new JSONObject();
        p.put("name", name);
        p.put("coverUrl", coverUrl);
        p.put("details", details.toJSONString());
        save(mobileNo, p);
    }

    /** The address of the nth song of the music list. */
    public String music(int n) {
        return music().getJSONObject(n).getString("url");
    }

    /** The music the app can put under an album. */
    JSONArray music() {
        JSONArray music = new JSONArray();
        for (String name : new String[]{"春日", "远行"}) {
            JSONObject song = new JSONObject(new LinkedHashMap<>());
            song.put("url", cloud.rootUrl().replace("/api/", "/music/") + name + ".mp3");
            song.put("name", name);
            music.add(song);
        }
        return music;
    }

    /** A signed-in request of the album or move-house routes, for the account of that mobileNo. */
    synchronized JSONObject answer(String endpoint, JSONObject p, String mobileNo) {
        switch (endpoint) {
            case "user/isCustomDevice": {
                JSONObject data = new JSONObject();
                data.put("isCustomDevice", false);
                data.put("defaultAlbum", new JSONArray());
                return reply("0", data);
            }
            case "storage/albumList": {
                JSONArray list = new JSONArray();
                for (JSONObject album : of(mobileNo)) {
                    list.add(pick(album, "id", "uniqueId", "name", "description", "coverUrl", "isDefault", "like", "pageView", "createTime"));
                }
                return reply("0", list);
            }
            case "storage/saveAlbum":
                return save(mobileNo, p);
            case "storage/albumDetail": {
                JSONObject album = find(mobileNo, p.getString("albumId"));
                if (album == null) {
                    return reply("40004", null);
                }
                JSONObject detail = pick(album, "id", "name", "description", "coverUrl", "bgMusicUrl", "details");
                for (Object song : music()) {
                    if (((JSONObject) song).getString("url").equals(album.getString("bgMusicUrl"))) {
                        detail.put("bgMusicName", ((JSONObject) song).getString("name"));
                    }
                }
                return reply("0", detail);
            }
            case "storage/deleteAlbum":
                return of(mobileNo).remove(find(mobileNo, p.getString("albumId"))) ? reply("0", null) : reply("40004", null);
            case "app/checkauth":
                return reply(authorised.contains(mobileNo) ? "20005" : "20006", null);
            case "app/addauth":
                if (!"imwallet".equals(p.getString("pluginName"))) {
                    return reply("20112", null);
                }
                return reply(authorised.add(mobileNo) ? "0" : "20110", null);
            case "app/plugin/imwallet": {
                if (!authorised.contains(mobileNo)) {
                    return reply("20006", null);
                }
                if (!md5(publicKey()).equalsIgnoreCase(String.valueOf(p.getString("key")))) {
                    return reply("20111", null);
                }
                JSONObject data = new JSONObject();
                data.put("url", cloud.rootUrl().replace("/api/", "/web/movehouse"));
                return reply("0", data);
            }
            default:
                return null;
        }
    }

    /** The pages and files: the public key, an album's page, the move-house page; null if none. */
    byte[] page(HttpExchange exchange, String path) throws IOException {
        if (path.equals("/api/app/plugin/imwallet/key")) {
            return publicKey();
        }
        if (path.startsWith("/web/album/")) {
            String uniqueId = path.substring("/web/album/".length());
            synchronized (this) {
                for (List<JSONObject> list : albums.values()) {
                    for (JSONObject album : list) {
                        if (album.getString("uniqueId").equals(uniqueId)) {
                            album.put("pageView", String.valueOf(album.getIntValue("pageView") + 1));
                            StringBuilder html = new StringBuilder("<html><body><h1>" + album.getString("name") + "</h1><p>"
                                    + album.getString("description") + "</p>");
                            if (album.getString("bgMusicUrl") != null) {
                                html.append("<audio autoplay src=\"").append(album.getString("bgMusicUrl")).append("\"></audio>");
                            }
                            for (Object o : JSON.parseArray(album.getString("details"))) {
                                JSONObject pic = (JSONObject) o;
                                html.append("<img src=\"").append(pic.getString("picUrl")).append("\"><p>")
                                        .append(pic.getString("description")).append("</p>");
                            }
                            return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
                        }
                    }
                }
            }
            return null;
        }
        if (path.equals("/web/movehouse")) {
            String query = String.valueOf(exchange.getRequestURI().getRawQuery());
            String user;
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
                user = new String(cipher.doFinal(Base64.getDecoder().decode(query.substring(query.indexOf("user=") + 5))),
                        StandardCharsets.UTF_8);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                throw new IOException("not a key of this cloud", e);
            }
            return ("<html><body><h1>云搬家</h1><p>" + user + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    private JSONObject save(String mobileNo, JSONObject p) {
        JSONObject album = find(mobileNo, p.getString("id"));
        if (album == null) {
            album = new JSONObject(new LinkedHashMap<>());
            album.put("id", String.valueOf(nextId++));
            album.put("uniqueId", UUID.randomUUID().toString().replace("-", ""));
            album.put("isDefault", "0");
            album.put("like", "0");
            album.put("pageView", "0");
            album.put("createTime", String.valueOf(System.currentTimeMillis()));
            of(mobileNo).add(0, album);
        }
        for (String key : new String[]{"name", "description", "coverUrl", "bgMusicUrl", "details", "template"}) {
            if (p.containsKey(key)) {
                album.put(key, p.getString(key));
            }
        }
        return reply("0", pick(album, "uniqueId", "id", "name", "description", "coverUrl"));
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject picked = new JSONObject(new LinkedHashMap<>());
        for (String key : keys) {
            picked.put(key, from.get(key));
        }
        return picked;
    }

    private JSONObject find(String mobileNo, String id) {
        for (JSONObject album : of(mobileNo)) {
            if (album.getString("id").equals(id)) {
                return album;
            }
        }
        return null;
    }

    private byte[] publicKey() {
        return ("-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder().encodeToString(keys.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n").getBytes(StandardCharsets.US_ASCII);
    }

    private static String md5(byte[] data) throws IllegalStateException {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject reply(String retCode, Object data) {
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        reply.put("retCode", retCode);
        reply.put("errorMsg", "0".equals(retCode) ? "" : "操作失败");
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }
}

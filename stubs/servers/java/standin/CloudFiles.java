/*
 * Part of the cloud stand-in (tests and the start only, not in the app): the files the cloud
 * keeps and serves at <root_url>files/<name>, in memory: the avatars users upload, and the app
 * packages it offers as updates.
 */
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CloudFiles {

    static final String PATH = "/api/files/";

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    void put(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** The file's bytes, or null (a 404). */
    byte[] get(String name) {
        return files.get(name);
    }

    /** The request's fields, with a multipart body's file parts as their bytes. */
    static JSONObject withFiles(JSONObject params, HttpExchange exchange, byte[] body) {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/")) {
            return params;
        }
        // ISO-8859-1 keeps each byte as one char, so the part's bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head > 0 && name > 0 && name < head && part.substring(0, head).contains("filename=")) {
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                params.put(part.substring(name + 6, part.indexOf('"', name + 6)), value.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return params;
    }
}

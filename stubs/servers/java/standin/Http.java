/*
 * Stand-in helper (tests and the start only, not in the app): the little HTTP plumbing that the
 * cloud, router and OSS stand-ins share, on the JDK's own server, loopback only.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Starts a JDK HttpServer, on loopback unless an address is given, with one root context. That
 * context reads the body and merges the query with the JSON, form or multipart text fields into
 * one JSONObject, then hands it to the Handler. A null reply becomes a 404. Otherwise a 200 with
 * the bytes is sent, unless the handler already sent headers. A RuntimeException or IOException
 * becomes a 500.
 */
final class Http {

    interface Handler {
        /** Answers one request; returns the reply body (already sent when the handler sent it itself). */
        byte[] handle(HttpExchange exchange, String path, JSONObject params, byte[] body) throws IOException;
    }

    static HttpServer serve(int port, Handler handler) throws IOException {
        return serve(InetAddress.getLoopbackAddress(), port, handler);
    }

    static HttpServer serve(InetAddress address, int port, Handler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                byte[] body = read(exchange.getRequestBody());
                JSONObject params = params(exchange, body);
                byte[] reply = handler.handle(exchange, exchange.getRequestURI().getPath(), params, body);
                if (Boolean.getBoolean("standin.log")) {
                    System.out.println("[stand-in :" + port + "] " + exchange.getRequestURI() + " " + params
                            + " -> " + (reply == null ? "404" : new String(reply, StandardCharsets.UTF_8)));
                }
                if (reply == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else if (exchange.getResponseCode() < 0) {
                    exchange.sendResponseHeaders(200, reply.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(reply);
                    }
                }
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The query, then a JSON object, a form or a multipart body's text fields, as one object. */
    static JSONObject params(HttpExchange exchange, byte[] body) {
        JSONObject params = new JSONObject();
        form(exchange.getRequestURI().getRawQuery(), params);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            multipart(text, type.substring(type.indexOf("boundary=") + 9), params);
        } else if (text.startsWith("{")) {
            params.putAll(JSON.parseObject(text));
        } else if (!text.isEmpty() && !type.matches("(application/octet-stream|image/|video/|audio/).*")) {
            form(text, params);
        }
        return params;
    }

    private static void form(String query, JSONObject params) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Text parts only; a file part is kept as its size under its name. */
    private static void multipart(String text, String boundary, JSONObject params) {
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            params.put(key, part.substring(0, head).contains("filename=") ? String.valueOf(value.length()) : value);
        }
    }

    static byte[] json(Object reply) {
        return JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    private Http() {
    }
}

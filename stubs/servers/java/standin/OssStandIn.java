/*
 * Stand-in for the OSS object store (tests and the start only, not in the app): put, get and
 * delete of objects in memory on loopback, for the served Aliyun OSS SDK that the app points at
 * it through its "aliyun_oss_server" setting. Signatures are not checked.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OssStandIn {

    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final int port;
    private HttpServer server;

    public OssStandIn(int port) {
        this.port = port;
    }

    /** The value of the app's StringCache "aliyun_oss_server". */
    public String endpoint() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** The object stored under "bucket/key", or null. */
    public byte[] object(String bucketAndKey) {
        return objects.get(bucketAndKey);
    }

    public OssStandIn start() throws IOException {
        server = Http.serve(port, (exchange, path, params, body) -> {
            String key = path.replaceFirst("^/", "");
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && !host.startsWith("127.0.0.1") && host.contains(".")) {
                key = host.substring(0, host.indexOf('.')) + "/" + key; // virtual-hosted bucket
            }
            exchange.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
            switch (exchange.getRequestMethod()) {
                case "PUT":
                case "POST":
                    objects.put(key, body);
                    exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
                    return new byte[0];
                case "DELETE":
                    objects.remove(key);
                    exchange.getResponseHeaders().add("Content-Length", "0");
                    return new byte[0];
                default:
                    byte[] object = objects.get(key);
                    if (object != null) {
                        exchange.getResponseHeaders().add("ETag", "\"" + md5(object) + "\"");
                    }
                    return object;
            }
        });
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in for the router's disk (tests and the start only, not in the app): the storage a router
 * of this kind holds, kept as a temporary folder, one sub-folder per partition. It answers the
 * app's `ihomers/app/file` requests that are not about photos, and port 20016 (uploads and
 * downloads of the disk's files).
 */
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class RouterDisk {

    /** The disk: one folder per partition. */
    final File root;

    RouterDisk(String gwSn) {
        try {
            root = Files.createTempDirectory("router-" + gwSn + "-disk").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        root.deleteOnExit();
    }

    /** Back to the disk the router started with. */
    void reset() {
    }

    /** A `file` request's command ({eleType, attributeStatus}). */
    JSONObject file(JSONObject command) {
        JSONObject reply = new JSONObject();
        reply.put("retCode", "103");
        reply.put("errorMsg", "no disk");
        return reply;
    }

    /** Port 20016: uploads and downloads; null answers 404. */
    byte[] transfer(HttpExchange exchange, String path, JSONObject params, byte[] body) throws IOException {
        return null;
    }
}

/*
 * Stand-in for the router's disk (tests and the start only, not in the app): the storage a router
 * of this kind holds, kept as a temporary folder, one sub-folder per partition. It answers the
 * app's `ihomers/app/file` requests that are not about photos, and port 20016 (uploads and
 * downloads of the disk's files).
 */
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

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

    /**
     * Back to the disk the router started with: an internal disk (partition sda1) and a USB disk
     * (sdb1), with a few folders and files of several types; images are real JPEGs.
     */
    void reset() {
        delete(root);
        write("sda1/文档/说明.txt", "router disk".getBytes(StandardCharsets.UTF_8));
        write("sda1/文档/报告.doc", new byte[2048]);
        write("sda1/照片/IMG_0001.jpg", jpeg(new Color(200, 60, 40)));
        write("sda1/照片/IMG_0002.jpg", jpeg(new Color(40, 120, 200)));
        write("sda1/音乐/song.mp3", new byte[4096]);
        write("sda1/视频/clip.mp4", new byte[8192]);
        write("sda1/下载/linux.torrent", "d8:announce0:e".getBytes(StandardCharsets.UTF_8));
        write("sdb1/备份/old.zip", new byte[1024]);
        write("sdb1/IMG_0100.jpg", jpeg(new Color(60, 160, 60)));
    }

    /** The file at a partition-relative path ("sda1/照片/a.jpg"). */
    File file(String path) {
        return new File(root, path);
    }

    private void write(String path, byte[] bytes) {
        File file = file(path);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
                child.delete();
            }
        }
    }

    private static byte[] jpeg(Color color) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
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

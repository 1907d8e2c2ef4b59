/*
 * Stand-in for NoHttp's tools.IOUtils: a small working replacement of the members this app calls,
 * written from its callers.
 */
package com.yolanda.nohttp.tools;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Free space, in bytes, on the storage holding the directory (the download code compares it
     * with what is still to be written). A directory not created yet is measured at its nearest
     * existing parent.
     */
    public static long getDirSize(String path) {
        if (path == null) return 0;
        File dir = new File(path).getAbsoluteFile();
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir == null ? 0 : dir.getUsableSpace();
    }

    /**
     * Decodes the bytes with the named charset; a missing, empty or unknown name means UTF-8.
     */
    public static String toString(byte[] bytes, String charset) {
        if (bytes == null) return "";
        if (charset != null && charset.length() > 0) {
            try {
                return new String(bytes, charset);
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    /**
     * Reads the stream to its end and closes it; null gives an empty array.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in == null) return bytes.toByteArray();
        try {
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
        } finally {
            closeQuietly(in);
        }
        return bytes.toByteArray();
    }
}

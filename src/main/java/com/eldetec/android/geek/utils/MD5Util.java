/*
 * Produces MD5 digests as lowercase hex. Strings are hashed from their UTF-8 bytes in one call,
 * and files are streamed through the digest in 8 KB chunks. Each call takes its own MessageDigest
 * from newDigest and formats the 16-byte result with toHex.
 */
package com.eldetec.android.geek.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件名：MD5Util
 * 描述：MD5 digests as 32 lowercase hex digits.
 */
public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the UTF-8 bytes of s; null gives null.
     */
    public static String MD5Encode(String s) {
        if (s == null) {
            return null;
        }
        MessageDigest md = newDigest();
        // Fixing UTF-8 keeps the hash the same whatever the device's default charset is.
        return toHex(md.digest(s.getBytes(Charset.forName("UTF-8"))));
    }

    /**
     * MD5 of the file's content; null when the file cannot be read.
     */
    public static String getFileMD5(File file) {
        // Missing paths and directories return null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest md = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Only the len bytes actually read are fed in, since the last read usually fills the
            // buffer only partly.
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            PrintUtil.log("MD5Util", "getFileMD5 " + file + ": " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so the checked exception is
            // wrapped as unchecked instead of passed to callers.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask is needed because >> keeps the sign. Byte 0xff is -1, and -1 >> 4 is still
            // -1; & 0x0f turns it into 15, so that byte gives "ff".
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

}

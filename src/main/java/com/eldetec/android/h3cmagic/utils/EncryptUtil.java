package com.eldetec.android.h3cmagic.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the public key file the cloud serves (key.pub under FileUtil.CLOUD_MOVEHOUSE_PUBKEY),
 * used to hand the user's phone number and router serial to the cloud-move page.
 */
public class EncryptUtil {

    /**
     * The public key of key.pub: PEM ("-----BEGIN PUBLIC KEY-----") or bare Base64 of the X.509
     * key.
     */
    public static PublicKey loadPublicKey() throws Exception {
        File file = new File(FileUtil.CLOUD_MOVEHOUSE_PUBKEY + "key.pub");
        String text = readText(file);
        StringBuilder b64 = new StringBuilder();
        for (String line : text.split("\\r?\\n")) {
            if (!line.startsWith("-----")) {
                b64.append(line.trim());
            }
        }
        byte[] der = Base64.decode(b64.toString(), Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    /**
     * RSA (PKCS#1 v1.5 padding) of the UTF-8 text with the key, in Base64 on one line. Text longer
     * than one block is encrypted block by block and the blocks joined.
     */
    public static String publicEncryptBase64(String data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] plain = data.getBytes("UTF-8");
        int keyBytes = (((java.security.interfaces.RSAPublicKey) publicKey).getModulus().bitLength() + 7) / 8;
        int block = keyBytes - 11;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int off = 0; off < plain.length; off += block) {
            out.write(cipher.doFinal(plain, off, Math.min(block, plain.length - off)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static String readText(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] b = new byte[(int) file.length()];
            int n = 0;
            while (n < b.length) {
                int r = in.read(b, n, b.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(b, 0, n, "UTF-8");
        } finally {
            in.close();
        }
    }
}

/*
 * Hashes a whole stream with MD5 or SHA-1 and returns the digest as lowercase hex, or null if the
 * algorithm is missing or reading fails.
 */
package com.evbetor.app.util;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestUtils {
    /**
     * 算法枚举
     * 包括：md5,sha-1
     */
    public enum ALGORITHM {
        MD5("md5"), SHA_1("sha-1");

        /**
         * The name passed to MessageDigest.getInstance, where algorithm lookup ignores case.
         */
        private String name;

        ALGORITHM(String name) {
            this.name = name;
        }
    }

    public static String digest(InputStream in, ALGORITHM algorithm) {
        String retStr = null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm.name);
            int i = 0;
            byte[] dataBytes = new byte[1024];
            // Reads in chunks of 1024 bytes until end of stream; the stream is left open for the
            // caller to close.
            while ((i = in.read(dataBytes)) != -1) {
                md.update(dataBytes, 0, i);
            }
            // Pads to two hex digits per byte, so MD5's 16 bytes give "%032x" and leading zero
            // bytes survive. Signum 1 makes BigInteger read the bytes as unsigned.
            retStr = String.format("%0" + md.getDigestLength() * 2 + "x", new BigInteger(1, md.digest()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retStr;
    }
}

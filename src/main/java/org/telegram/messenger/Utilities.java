/*
 * Holds the shared background queue named stageQueue and a helper that gives an MD5 digest as hex.
 */
package org.telegram.messenger;

import java.security.MessageDigest;

public class Utilities {
    public static volatile DispatchQueue stageQueue = new DispatchQueue("stageQueue");

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of the string; null for null.
     */
    public static String MD5(String md5) {
        if (md5 == null) {
            return null;
        }
        try {
            byte[] array = MessageDigest.getInstance("MD5").digest(md5.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : array) {
                // Masking with 0xff turns a negative byte into 0-255, so %02x prints two digits;
                // for example, byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure is logged, and the method falls through to return null.
            FileLog.e(e);
        }
        return null;
    }
}

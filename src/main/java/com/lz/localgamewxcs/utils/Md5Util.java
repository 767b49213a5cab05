/*
 * Hashes a string with MD5 and returns 32 lowercase hex characters, or an empty string if MD5 is
 * unavailable. A null input throws NullPointerException.
 */
package com.lz.localgamewxcs.utils;

import java.security.MessageDigest;

public class Md5Util {


    public static String MD5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        char[] chars = s.toCharArray();
        byte[] bytes = new byte[chars.length];

        for (int i = 0; i < chars.length; i++) {
            // Each char is narrowed to its low 8 bits, so only chars up to U+00FF hash as their
            // own byte.
            bytes[i] = (byte) chars[i];
        }
        byte[] md5 = digest.digest(bytes);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < md5.length; i++) {
            int val = md5[i] & 255;
            // Bytes below 16 get a leading zero, so 0x0a becomes "0a".
            if (val < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(val));
        }
        return sb.toString();
    }


}

/*
 * Small static string helpers: star-rating text, splitting a hex token into four numbers, and a
 * blank check.
 */
package com.zennovex.school.common;

import java.math.BigInteger;

public class StringUtil {
    /**
     * Appends score filled stars, then 5 minus score empty ones; score 3 after "A" gives A★★★☆☆.
     */
    public static String star(String str, int score) {
        StringBuffer sb = new StringBuffer(str);
        for (int i = 0; i < score; i++) {
            sb.append("★");
        }
        for (int i = 0; i < 5-score; i++) {
            sb.append("☆");
        }
        return sb.toString();
    }

    /**
     * Needs at least 32 hex characters; each 8-character slice fits in 32 bits, so every long is
     * between 0 and 4294967295.
     */
    public static long[] token2longs(String token) {
        long hight = new BigInteger(token.substring(0, 8), 16).longValue();
        long middbig = new BigInteger(token.substring(8, 16), 16).longValue();
        long middsmall = new BigInteger(token.substring(16, 24), 16).longValue();
        long low = new BigInteger(token.substring(24, 32), 16).longValue();
        return new long[]{hight, middbig, middsmall, low};
    }


    public static boolean isBlank(String str) {
        return (str == null || str.trim().length() == 0);
    }

    public static void main(String[] args) {
        String m = MD5.md5("1");
        for (long l : token2longs(m)) {
            System.out.println(l);
        }
    }
}

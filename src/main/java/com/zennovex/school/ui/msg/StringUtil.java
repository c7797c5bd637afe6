/*
 * Splits the first 32 characters of a hex token into four 8-digit chunks and parses each into a
 * long. Shorter or non-hex tokens throw.
 */
package com.zennovex.school.ui.msg;

import java.math.BigInteger;

public class StringUtil {
	public static long[] token2longs(String token){
        long[] longs = new long[4];
        longs[0] = (new BigInteger(token.substring(0, 8), 16)).longValue();
        longs[1] = (new BigInteger(token.substring(8, 16), 16)).longValue();
        longs[2] = (new BigInteger(token.substring(16, 24), 16)).longValue();
        longs[3] = (new BigInteger(token.substring(24, 32), 16)).longValue();

        return longs;
    }
}

/*
 * Draws random numbers and codes from one shared SecureRandom.
 */
package cn.com.branerio.microSign.utils;

import java.security.SecureRandom;

public class RandomUtils {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String DIGITS_AND_LOWER = "0123456789abcdefghijklmnopqrstuvwxyz";

    /** A number from 0 up to, not including, bound. */
    public static int getNum(int bound) {
        // bound must be positive, or nextInt throws IllegalArgumentException. getNum(10) gives 0
        // to 9.
        return RANDOM.nextInt(bound);
    }

    /** length characters drawn from digits and lower-case letters. */
    public static String getNumSmallLetter(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is one of 36, all equally likely, so 6 characters give 36^6 =
            // 2,176,782,336 codes. A length of 0 gives empty text.
            sb.append(DIGITS_AND_LOWER.charAt(RANDOM.nextInt(DIGITS_AND_LOWER.length())));
        }
        return sb.toString();
    }
}

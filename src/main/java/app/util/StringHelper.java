/*
 * Joins values with Java string concatenation, so a null operand appears as "null".
 */
package app.util;

public final class StringHelper {
    public static String appendLong(String s, long v) {
        return s + v;
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}

/*
 * A single stateless static helper, decode, for encoded text; the class holds no fields and needs
 * no instance.
 */
package util;

/**
 * Stand-in: the app hides its server addresses as hex strings, and this copy may not decode them.
 * decode returns its argument unchanged, so the hidden address is never reached and the online
 * load ends in an empty list.
 */
public class StringUtil {
    public static String decode(String encoded) {
        return encoded;
    }
}

/*
 * Produces 32-character hexadecimal identifiers: a JDK random UUID with its hyphens removed.
 */
package kd.imc.bdm.common.util;

/**
 * 批次号
 */
public class UUID {
    public static String randomUUID() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    public static String next() {
        return randomUUID();
    }
}

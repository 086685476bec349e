/*
 * Stand-in for the juno utility library (no registry here serves it): the null fallback that
 * ZplResize calls.
 */
package juno.util;

public final class Validate {

    private Validate() {
    }

    public static <T> T ifNull(T value, T fallback) {
        return value == null ? fallback : value;
    }
}

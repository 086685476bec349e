/*
 * Stand-in for the juno utility library (no registry here serves it): the text check that
 * DriverPrinter calls.
 */
package juno.util;

public final class Strings {

    private Strings() {
    }

    public static boolean isNotEmpty(CharSequence str) {
        return str != null && str.length() > 0;
    }
}

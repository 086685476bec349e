/*
 * Stand-in for the juno utility library (no registry here serves it): the number parsing that
 * ZplResize calls.
 */
package juno.util;

public final class Convert {

    private Convert() {
    }

    /**
     * The text as a float, or the fallback when it is no number.
     */
    public static float toFloat(String str, float fallback) {
        try {
            return Float.parseFloat(str.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return fallback;
        }
    }

    public static int toInt(String str) {
        return Integer.parseInt(str.trim());
    }
}

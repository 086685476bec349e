/*
 * Stand-in for the juno utility library (no registry here serves it): the rounding that ZplResize
 * calls.
 */
package juno.util;

public final class Numbers {

    private Numbers() {
    }

    /**
     * The value rounded half up to the given count of decimals.
     */
    public static double roundAvoid(double value, int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }
}

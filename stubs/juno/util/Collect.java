/*
 * Stand-in for the juno utility library (no registry here serves it): the array helpers that
 * DriverPrinter and ZplResize call.
 */
package juno.util;

public final class Collect {

    private Collect() {
    }

    /**
     * Reverses the array in place.
     */
    public static <T> void reverse(T[] array) {
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            T tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
    }

    /**
     * Joins the items' text with the separator between them.
     */
    public static String join(Object[] array, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }
}

/*
 * Stand-in for the juno utility library (no registry here serves it): the stream helpers that the
 * printer sockets call, done on the JDK.
 */
package juno.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Copies the input to the output until the input ends, and returns the count of bytes copied.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        return in.transferTo(out);
    }

    /**
     * Closes the closeable, if any, and drops an IOException from it.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}

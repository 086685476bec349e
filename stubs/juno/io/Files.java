/*
 * Stand-in for the juno utility library (no registry here serves it): the file helper that
 * DriverPrinter calls, done on the JDK.
 */
package juno.io;

import java.io.File;
import java.io.IOException;

public final class Files {

    private Files() {
    }

    /**
     * Writes the bytes into the file, replacing what it held.
     */
    public static void writeByteArray(File file, byte[] data) throws IOException {
        java.nio.file.Files.write(file.toPath(), data);
    }
}

/*
 * Runs the operating system's commands for DriverPrinter: lpr and CUPS' queries, or Windows'
 * PowerShell. Their error output goes to this process's standard error.
 */
package zaldanor.connection.desktop.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.charset.Charset;

public final class ShellUtils {

    private ShellUtils() {
    }

    /**
     * Runs the command, waits for it, and tells whether it exited with 0.
     */
    public static boolean execute(String[] cmd) throws IOException {
        return output(cmd) != null;
    }

    /**
     * Runs the command and returns its standard output, or null when it exits with another code
     * than 0.
     */
    public static String output(String... cmd) throws IOException {
        Process process = new ProcessBuilder(cmd)
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start();
        try (InputStream in = process.getInputStream()) {
            String out = new String(in.readAllBytes(), Charset.defaultCharset());
            return process.waitFor() == 0 ? out : null;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("interrupted: " + String.join(" ", cmd));
        }
    }
}

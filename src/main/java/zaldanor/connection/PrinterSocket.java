/*
 * The connection to one printer. A subclass opens, closes, reads and writes a single byte; every
 * other write here passes its bytes through writeByte.
 */
package zaldanor.connection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public abstract class PrinterSocket {

    /**
     * The timeout of open(), in milliseconds.
     */
    public static final int DEFAULT_TIMEOUT = 5000;

    public abstract void open(int timeout) throws IOException;

    public abstract boolean isConnected() throws IOException;

    public abstract void close();

    public abstract String name();

    public abstract byte[] read() throws IOException;

    public abstract void writeByte(int b) throws IOException;

    public void open() throws IOException {
        open(DEFAULT_TIMEOUT);
    }

    /**
     * Waits the timeout in milliseconds, so the data can reach the printer, then closes.
     */
    public void close(int timeout) {
        delay(timeout);
        close();
    }

    public static void delay(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sends the text as UTF-8, the encoding that Zpl.utf8() (^CI28) announces.
     */
    public void writeString(String str) throws IOException {
        write(str.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sends one byte a char, its low eight bits.
     */
    public void writeAscii(CharSequence str) throws IOException {
        for (int i = 0; i < str.length(); i++) {
            writeByte(str.charAt(i) & 0xff);
        }
    }

    public void write(byte[] bytes) throws IOException {
        for (byte b : bytes) {
            writeByte(b & 0xff);
        }
    }

    public void write(int[] bytes) throws IOException {
        for (int b : bytes) {
            writeByte(b);
        }
    }

    public void writeFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            writeInputStream(in);
        }
    }

    /**
     * Sends the stream to its end; the stream stays open.
     */
    public void writeInputStream(InputStream in) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            for (int i = 0; i < n; i++) {
                writeByte(buffer[i] & 0xff);
            }
        }
    }
}

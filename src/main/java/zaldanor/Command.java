/*
 * Wraps one PrinterSocket and offers chainable write methods that pass text, bytes, int arrays,
 * files and streams straight to it. Every IOException from the socket goes through throwException,
 * so one flag decides whether failures surface as RuntimeException or are dropped while the chain
 * goes on. Call open or open(timeout) first, then write, then close; close and delay go straight
 * to the socket and its static delay, and a socket's UncheckedIOException on close goes through
 * throwException too.
 */
package zaldanor;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import zaldanor.connection.PrinterSocket;

public class Command implements Closeable {

    private final PrinterSocket socket;
    /**
     * Starts true, so failures are raised until enableExceptions(false) is called.
     */
    private boolean enableExceptions = true;

    public Command(PrinterSocket socket) {
        this.socket = socket;
    }

    public void enableExceptions(boolean enable) {
        this.enableExceptions = enable;
    }

    public boolean isEnableExceptions() {
        return enableExceptions;
    }

    /**
     * Wraps the cause in a RuntimeException that keeps its message. When exceptions are disabled
     * it returns silently, so the calling write still returns this and the next write in the chain
     * runs even though the socket failed.
     */
    public void throwException(Exception e) {
        if (enableExceptions) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public void open() {
        try {
            socket.open();
        } catch (IOException e) {
            throwException(e);
        }
    }

    public void open(int timeout) {
        try {
            socket.open(timeout);
        } catch (IOException e) {
            throwException(e);
        }
    }

    public Command write(File file) {
        try {
            socket.writeFile(file);
        } catch (IOException e) {
            throwException(e);
        }
        // Returning this lets calls chain, as in write("A").write(10).write(bytes) on one Command.
        return this;
    }

    public Command write(InputStream stream) {
        try {
            socket.writeInputStream(stream);
        } catch (IOException e) {
            throwException(e);
        }
        return this;
    }

    public Command write(String str) {
        try {
            socket.writeString(str);
        } catch (IOException e) {
            throwException(e);
        }
        return this;
    }

    public Command writeAscii(CharSequence str) {
        try {
            socket.writeAscii(str);
        } catch (IOException e) {
            throwException(e);
        }
        return this;
    }

    public Command write(byte[] b) {
        try {
            socket.write(b);
        } catch (IOException e) {
            throwException(e);
        }
        return this;
    }

    public Command write(int b) {
        try {
            socket.writeByte(b);
        } catch (IOException e) {
            throwException(e);
        }
        return this;
    }

    public Command write(int[] array) {
        try {
            socket.write(array);
        } catch (IOException e) {
            throwException(e);
        }
        return this;
    }

    @Override
    public void close() {
        try {
            socket.close();
        } catch (UncheckedIOException e) {
            throwException(e.getCause());
        }
    }

    public void close(int timeout) {
        try {
            socket.close(timeout);
        } catch (UncheckedIOException e) {
            throwException(e.getCause());
        }
    }

    public void delay(long time) {
        PrinterSocket.delay(time);
    }

}

/*
 * Prints to the console instead of a device: each written byte goes to System.out and read drains
 * System.in. open and close do nothing, and isConnected always reports false.
 */
package zaldanor.connection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import juno.io.IOUtils;

public class DebuggerSocket extends PrinterSocket {

    public DebuggerSocket() {
    }

    @Override
    public void open(int timeout) throws IOException {

    }

    @Override
    public boolean isConnected() throws IOException {
        return false;
    }

    @Override
    public void close() {

    }

    @Override
    public String name() {
        return "DebuggerPrinter";
    }

    @Override
    public byte[] read() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Returns only when standard input reaches end of stream.
        IOUtils.copy(System.in, bytes);
        return bytes.toByteArray();
    }

    @Override
    public void writeByte(int b) throws IOException {
        System.out.write(b);
    }

}

/*
 * Adapts a caller-supplied OutputStream as a printer socket: bytes are written to it one at a
 * time, open does nothing, isConnected is always true, and read is not supported.
 */
package zaldanor.connection;

import java.io.IOException;
import java.io.OutputStream;

import juno.io.IOUtils;

public class OutputStreamSocket extends PrinterSocket {

    public final OutputStream outputStream;

    public OutputStreamSocket(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    @Override
    public String name() {
        return "BytesSocket";
    }

    @Override
    public void open(int timeout) throws IOException {

    }

    @Override
    public boolean isConnected() throws IOException {
        return true;
    }

    @Override
    public void close() {
        // Closing this socket also closes the caller's stream.
        IOUtils.closeQuietly(outputStream);
    }

    @Override
    public byte[] read() throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void writeByte(int b) throws IOException {
        outputStream.write(b);
    }

}

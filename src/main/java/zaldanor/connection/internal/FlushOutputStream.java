/*
 * Gathers what is written and, on flush or close, hands it to writeTo at once. With nothing
 * gathered it hands on nothing, so closing twice prints once.
 */
package zaldanor.connection.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class FlushOutputStream extends OutputStream {

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public abstract void writeTo(byte[] data) throws IOException;

    @Override
    public void write(int b) throws IOException {
        buffer.write(b);
    }

    @Override
    public void flush() throws IOException {
        if (buffer.size() == 0) {
            return;
        }
        byte[] data = buffer.toByteArray();
        buffer.reset();
        writeTo(data);
    }

    @Override
    public void close() throws IOException {
        flush();
    }
}

package zaldanor.zpl;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Takes packed bitmap rows, one row a write, in which a 1 bit is white, and writes them to out as
 * compressed ZPL ASCII hex, in which a 1 bit prints black.
 */
public class CompressedBitmapOutputStreamZpl extends OutputStream {

    private final OutputStream out;
    private String previous;

    public CompressedBitmapOutputStreamZpl(OutputStream out) {
        this.out = out;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        StringBuilder hex = new StringBuilder(len * 2);
        for (int i = off; i < off + len; i++) {
            hex.append(Zpl.asciiToHex(~b[i] & 0xff));
        }
        String row = hex.toString();
        out.write((ZplAsciiCompressed.compressRow(row, previous) + "\n").getBytes(StandardCharsets.US_ASCII));
        previous = row;
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }
}

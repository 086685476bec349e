/*
 * Treats a file as the printer: open creates an output stream and an input stream on the same
 * file, writeByte writes each byte to it, and read returns the file's bytes from the input
 * stream's position onward. The isConnected flag is set by open and cleared by close, and the open
 * timeout is unused.
 */
package zaldanor.connection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import juno.io.IOUtils;

public class FileSocket extends PrinterSocket {

    boolean isConnected;
    final File file;
    FileOutputStream outputStream;
    FileInputStream inputStream;

    public FileSocket(File file) {
        this.file = file;
    }

    public FileSocket(String filename) {
        this(new File(filename));
    }

    @Override
    public void open(int timeout) throws IOException {
        // The output stream is opened first, which truncates an existing file, so reads see only
        // bytes written through this socket since open.
        outputStream = new FileOutputStream(file);
        inputStream = new FileInputStream(file);
        isConnected = true;
    }

    @Override
    public boolean isConnected() throws IOException {
        return isConnected;
    }

    @Override
    public void close() {
        IOUtils.closeQuietly(outputStream);
        IOUtils.closeQuietly(inputStream);
        isConnected = false;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String name() {
        return file.toString();
    }

    @Override
    public byte[] read() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        IOUtils.copy(inputStream, bytes);
        return bytes.toByteArray();
    }

    @Override
    public void writeByte(int b) throws IOException {
        outputStream.write(b);
    }

}

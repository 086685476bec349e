/*
 * Sends printer data over TCP, using port 9100 when only an address string is given. Each open
 * builds a new Socket and caches its streams; writeByte then writes every byte straight to the
 * socket output, and read copies the input until the peer ends the stream. Both streams are null
 * until open succeeds.
 */
package zaldanor.connection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import juno.io.IOUtils;

public class EthernetPrinter extends PrinterSocket {

    public final InetSocketAddress socketAddress;
    private Socket socket;
    private InputStream in;
    private OutputStream out;

    public EthernetPrinter(String ip) {
        this(ip, 9100);
    }

    public EthernetPrinter(String ip, int port) {
        this(new InetSocketAddress(ip, port));
    }

    public EthernetPrinter(InetSocketAddress socketAddress) {
        this.socketAddress = socketAddress;
    }

    @Override
    public void open(int timeout) throws IOException {
        socket = new Socket();
        // The timeout is in milliseconds, and zero waits without limit, as Socket.connect
        // defines.
        socket.connect(socketAddress, timeout);
        out = socket.getOutputStream();
        in = socket.getInputStream();
    }

    @Override
    public boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public void close() {
        if (socket != null) {
            try {
                IOUtils.closeQuietly(out);
                IOUtils.closeQuietly(in);
                // The streams are closed before the socket, and any IOException from closing the
                // socket is ignored. The fields keep their old objects until the next open
                // replaces them.
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public String name() {
        return this.socketAddress.getHostName();
    }

    @Override
    public byte[] read() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        IOUtils.copy(in, bytes);
        return bytes.toByteArray();
    }

    @Override
    public void writeByte(int b) throws IOException {
        out.write(b);
    }

}

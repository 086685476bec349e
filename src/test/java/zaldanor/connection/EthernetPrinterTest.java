/*
 * Drives EthernetPrinter against a TCP server on the loopback address that runs in a background
 * thread. The label written goes out over the socket, the server's reply comes back through
 * read(), and closing leaves the socket disconnected.
 */
package zaldanor.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EthernetPrinterTest {

    @Test
    public void sendsOverTcpAndReadsTheAnswer() throws Exception {
        // Port 0 lets the system pick a free port, which is then passed to EthernetPrinter; a
        // backlog of 1 covers the single connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The printer's stand-in takes one label, answers and hangs up.
            FutureTask<String> printer = new FutureTask<>(() -> {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    ByteArrayOutputStream label = new ByteArrayOutputStream();
                    // Reads byte by byte until the label ends in ^XZ, because the client keeps the
                    // connection open while it waits for the answer.
                    while (!label.toString().endsWith("^XZ")) {
                        label.write(in.read());
                    }
                    s.getOutputStream().write("OK".getBytes());
                    return label.toString();
                }
            });
            new Thread(printer).start();

            EthernetPrinter socket = new EthernetPrinter("127.0.0.1", server.getLocalPort());
            socket.open();
            socket.writeString("^XA^XZ");
            assertEquals("OK", new String(socket.read()));
            socket.close();
            assertFalse(socket.isConnected());
            // The timed get keeps the test from hanging if the server thread never receives the
            // whole label.
            assertEquals("^XA^XZ", printer.get(10, TimeUnit.SECONDS));
        }
    }
}

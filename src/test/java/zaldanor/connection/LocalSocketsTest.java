/*
 * Exercises three local sockets: FileSocket writing into a file, OutputStreamSocket writing into a
 * stream the caller owns, and DebuggerSocket writing to standard output and reading from standard
 * input.
 */
package zaldanor.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalSocketsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileSocketReadsWhatWasWrittenSinceOpen() throws IOException {
        File file = tmp.newFile();
        // The file starts with "old", so the asserts below show that open() starts it empty: both
        // read() and the file after close() hold only the new label.
        Files.write(file.toPath(), "old".getBytes());
        FileSocket socket = new FileSocket(file);
        socket.open();
        socket.writeAscii("^XA^XZ");
        assertEquals("^XA^XZ", new String(socket.read()));
        socket.close();
        assertEquals("^XA^XZ", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void outputStreamSocketWritesIntoTheCallersStream() throws IOException {
        boolean[] closed = {false};
        // Overrides close to record the call, because closing the socket is expected to close the
        // caller's stream too.
        ByteArrayOutputStream out = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        OutputStreamSocket socket = new OutputStreamSocket(out);
        // Written without open(), which this socket is expected not to need.
        socket.write(new byte[]{'^', 'X', 'A'});
        socket.close();
        assertEquals("^XA", out.toString());
        assertTrue(closed[0]);
        try {
            // This socket has nothing to read from, so UnsupportedOperationException is expected.
            socket.read();
            throw new AssertionError("read is not supported");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void debuggerSocketUsesTheConsole() throws IOException {
        PrintStream stdout = System.out;
        InputStream stdin = System.in;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        try {
            // System.out and System.in are swapped for byte buffers, and autoflush makes each
            // write reach the buffer at once. The finally block restores both, so later tests keep
            // the real console.
            System.setOut(new PrintStream(console, true));
            System.setIn(new ByteArrayInputStream("ready".getBytes()));
            DebuggerSocket socket = new DebuggerSocket();
            socket.open();
            socket.writeString("^XA^XZ\n");
            // read() is expected to return what standard input holds.
            assertEquals("ready", new String(socket.read()));
            socket.close();
        } finally {
            System.setOut(stdout);
            System.setIn(stdin);
        }
        assertEquals("^XA^XZ\n", console.toString());
    }
}

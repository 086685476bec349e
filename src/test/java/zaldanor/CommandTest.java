/*
 * Checks that Command, wrapped around an OutputStreamSocket, chains every kind of write into one
 * byte stream. It also checks that a failed write either comes out as an unchecked exception or,
 * with exceptions turned off, is dropped while later writes still go through.
 */
package zaldanor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zaldanor.connection.OutputStreamSocket;

public class CommandTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void chainsEveryKindOfWrite() throws IOException {
        File file = tmp.newFile();
        Files.write(file.toPath(), "F".getBytes());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The OutputStreamSocket over a byte array collects exactly what Command sends, so the
        // whole chain can be compared byte for byte at the end.
        Command command = new Command(new OutputStreamSocket(out));
        command.open();
        // "é" is expected as its two UTF-8 bytes and each other write as one byte, the file's 'F'
        // and the stream's 'G' included, giving éABCDFG in call order.
        command.write("é").writeAscii("A").write(new byte[]{'B'}).write('C').write(new int[]{'D'})
                .write(file).write(new ByteArrayInputStream("G".getBytes()));
        command.delay(1);
        command.close();
        assertArrayEquals("éABCDFG".getBytes(StandardCharsets.UTF_8), out.toByteArray());
    }

    @Test
    public void failuresAreRaisedOrDroppedWhileTheChainGoesOn() {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // Throws before storing 'x', so received holds only bytes that got through.
        OutputStream jamsOnX = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                if (b == 'x') {
                    throw new IOException("paper jam");
                }
                received.write(b);
            }
        };
        Command command = new Command(new OutputStreamSocket(jamsOnX));
        try {
            command.write("x");
            throw new AssertionError("no exception");
        } catch (RuntimeException e) {
            assertEquals("paper jam", e.getMessage());
        }
        command.enableExceptions(false);
        // With exceptions off, the failing 'x' is dropped, each write still returns the same
        // Command, and the following 'y' is delivered.
        assertSame(command, command.write("x").write("y"));
        assertEquals("y", received.toString());
    }
}

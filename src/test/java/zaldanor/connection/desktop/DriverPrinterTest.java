/*
 * Checks DriverPrinter against live CUPS queues: listing and lookup, the description built from a
 * queue's attributes, raw printing through each print processor, one job per flush, refused jobs,
 * and filling a Swing combo box. The printing tests bind a ServerSocket on the raw queue's port
 * first. They then submit a label, accept the connection the queue makes, and compare the bytes
 * received with the expected label.
 */
package zaldanor.connection.desktop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.print.PrintService;
import javax.swing.JComboBox;

import org.junit.Test;

import zaldanor.zpl.Zpl;

/**
 * Runs against the CUPS queues that .ci/test makes: label-raw (raw, the default) and label-zpl
 * (Debian's sample Zebra ZPL driver), whose printer is a listener on 127.0.0.1, and label-off,
 * which refuses jobs.
 */
public class DriverPrinterTest {

    /**
     * Queue names, which must match the queues the CUPS setup creates.
     */
    private static final String RAW = "label-raw", ZPL = "label-zpl";
    private static final int RAW_PORT = 9109;

    /**
     * Keeps the services' order, so fillsAComboBoxWithTheDefaultSelected can compare the names
     * with the combo items one for one.
     */
    private static List<String> names(PrintService[] services) {
        List<String> names = new ArrayList<>();
        for (PrintService service : services) {
            names.add(service.getName());
        }
        return names;
    }

    @Test
    public void listsAndFindsPrinters() {
        assertTrue(names(DriverPrinter.services()).containsAll(Arrays.asList(RAW, ZPL)));
        List<String> printers = new ArrayList<>();
        for (DriverPrinter printer : DriverPrinter.printers()) {
            printers.add(printer.name());
        }
        assertTrue(printers.containsAll(Arrays.asList(RAW, ZPL)));
        // Both lookups are expected to find a queue by its exact name, and findPrintService to
        // return null for an unknown one.
        assertEquals(ZPL, DriverPrinter.findPrintService(ZPL).getName());
        assertEquals(RAW, DriverPrinter.findPrintServiceAset(RAW).getName());
        assertNull(DriverPrinter.findPrintService("no-such-queue"));
        try {
            // Constructing with an unknown name succeeds; the failure is expected only at open(),
            // as an IOException that names the queue.
            new DriverPrinter("no-such-queue").open();
            throw new AssertionError("opened a queue that CUPS does not know");
        } catch (IOException e) {
            assertEquals("not found no-such-queue", e.getMessage());
        }
    }

    @Test
    public void describesAPrinter() {
        DriverPrinter printer = new DriverPrinter(ZPL);
        // One "Key: value" line per attribute is expected; the Connection line shows that
        // label-zpl's printer listens on 9110, so its jobs never reach the RAW_PORT listener.
        assertEquals("Id: label-zpl\nName: label-zpl\nDriver: Zebra ZPL Label Printer\nDensity: 203dpi\n"
                + "Connection: socket://127.0.0.1:9110\nManufacturer: Zebra\n", printer.toString());
        assertEquals("Label printer, ZPL driver", printer.getPrinterInfo());
        assertTrue(printer.getSupportedMedia().length > 0);
    }

    /**
     * Prints a label through the raw queue and returns what reached the printer's stand-in.
     */
    private static byte[] printLabel(DriverPrinter.PrintProcessor processor) throws IOException {
        // The listener is bound before the job is sent, so the queue's connection finds it; the
        // 60-second timeout makes accept fail rather than hang when no job arrives.
        try (ServerSocket printer = new ServerSocket(RAW_PORT, 1, InetAddress.getLoopbackAddress())) {
            printer.setSoTimeout(60000);
            DriverPrinter socket = new DriverPrinter(RAW);
            // The processor is set directly before Zpl opens the socket, so this job is sent
            // through it.
            socket.printProcessor = processor;
            Zpl zpl = new Zpl(socket);
            zpl.open();
            zpl.start();
            zpl.text(10, 10, processor.name());
            zpl.end();
            zpl.close();
            try (Socket s = printer.accept(); InputStream in = s.getInputStream()) {
                // Reads until the queue closes the connection, so the whole job is returned.
                return in.readAllBytes();
            }
        }
    }

    private static byte[] label(String text) {
        // For example, PRINT_RAW gives ^FH\^FDPRINT\5FRAW^FS. The expected field escapes each
        // underscore as hex 5F under ^FH with a backslash, and every line ends in CR LF, with an
        // empty line after ^XZ.
        return ("^XA\r\n^FO10,10^FH\\^FD" + text.replace("_", "\\5F") + "^FS\r\n^XZ\r\n\r\n").getBytes();
    }

    @Test
    public void printsRawBytesAsAPrintJob() throws IOException {
        // Both processors are expected to hand the queue the same bytes, which differ only in the
        // printed name.
        assertArrayEquals(label("PRINT_RAW"), printLabel(DriverPrinter.PrintProcessor.PRINT_RAW));
        assertArrayEquals(label("PRINT_DIRECT"), printLabel(DriverPrinter.PrintProcessor.PRINT_DIRECT));
    }

    @Test
    public void printsEachFlushAsAJobOfItsOwn() throws IOException {
        // A backlog of 2 allows for two jobs; each label is flushed and read from its own
        // connection before the next one is written.
        try (ServerSocket printer = new ServerSocket(RAW_PORT, 2, InetAddress.getLoopbackAddress())) {
            printer.setSoTimeout(60000);
            DriverPrinter socket = new DriverPrinter(RAW);
            socket.open();
            for (String label : new String[]{"^XA^FDone^XZ", "^XA^FDtwo^XZ"}) {
                socket.writeString(label);
                // Flushing the socket's out stream is expected to submit just the bytes written
                // since the last flush, as one job.
                socket.out.flush();
                try (Socket s = printer.accept(); InputStream in = s.getInputStream()) {
                    assertEquals(label, new String(in.readAllBytes()));
                }
            }
            socket.close();
        }
    }

    @Test
    public void printsRawBytesThroughLpr() throws IOException {
        assertArrayEquals(label("PRINT_ALT_CUPS"), printLabel(DriverPrinter.PrintProcessor.PRINT_ALT_CUPS));
    }

    @Test
    public void raisesAPrintThatTheQueueRefuses() {
        // PRINT_RAW and PRINT_ALT_CUPS are tried against the refusing queue. Neither open() nor
        // text() is expected to throw, but close() is, with the IOException as its cause.
        for (DriverPrinter.PrintProcessor processor : new DriverPrinter.PrintProcessor[]{
                DriverPrinter.PrintProcessor.PRINT_RAW, DriverPrinter.PrintProcessor.PRINT_ALT_CUPS}) {
            // A new DriverPrinter for each processor, so nothing carries over from the first
            // attempt.
            DriverPrinter socket = new DriverPrinter("label-off");
            socket.printProcessor = processor;
            Zpl zpl = new Zpl(socket);
            zpl.open();
            zpl.text(10, 10, "lost");
            try {
                zpl.close();
                throw new AssertionError(processor + " took a refused print for printed");
            } catch (RuntimeException e) {
                assertTrue(e.getCause() instanceof IOException);
            }
        }
    }

    @Test
    public void fillsAComboBoxWithTheDefaultSelected() {
        JComboBox<String> combo = new JComboBox<>();
        // The stale item shows that fill replaces the combo's contents rather than adding to them.
        combo.addItem("stale");
        DriverPrinter.fill(combo);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            items.add(combo.getItemAt(i));
        }
        assertEquals(names(DriverPrinter.services()), items);
        // The default queue, label-raw, is expected to be preselected.
        assertEquals(RAW, combo.getSelectedItem());
    }
}

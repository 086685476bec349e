/*
 * Prints raw bytes through an installed system printer found with the Java Print Service. A
 * printer is identified by printerId; the getters look up its PrintService and attributes on first
 * use and cache them. open creates a DocPrintJob and an output stream whose writeTo callback
 * passes bytes to doPrint. Depending on printProcessor, doPrint sends them as a byte-array
 * document, as a stream document, or through lpr with a temporary file. Static helpers list
 * services, find one by name and fill a combo box.
 */
package zaldanor.connection.desktop;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.ResolutionSyntax;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.PrinterInfo;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;
import javax.swing.JComboBox;

import juno.io.Files;
import juno.util.Collect;
import juno.util.Strings;

import zaldanor.connection.PrinterSocket;
import zaldanor.connection.desktop.internal.CupsUtils;
import zaldanor.connection.desktop.internal.ShellUtils;
import zaldanor.connection.desktop.internal.WinUtils;
import zaldanor.connection.internal.FlushOutputStream;

public class DriverPrinter extends PrinterSocket {

    /**
     * Chooses how doPrint delivers data: PRINT_RAW and PRINT_DIRECT submit a job to the print
     * service as a byte array or a stream, and PRINT_ALT_CUPS runs lpr.
     */
    public enum PrintProcessor {

        PRINT_RAW, PRINT_DIRECT, PRINT_ALT_CUPS;
    }

    /**
     * Used to find the print service, returned by name(), and used as the fallback destination.
     */
    public final String printerId;
    private PrintService printerService;
    private String printerName;
    private String printerInfo;
    private PrinterResolution printerResolution;
    private String printerDriver;
    private String printerConnection;
    private String printerManufacturer;
    protected DocPrintJob mJob;

    /**
     * Read on every doPrint call, so a change applies to the next print without reopening.
     */
    public PrintProcessor printProcessor = PrintProcessor.PRINT_RAW;

    /**
     * Accepts any object and keeps its toString; null is rejected with a RuntimeException. No
     * service lookup happens here.
     */
    public DriverPrinter(Object printerId) {
        if (printerId == null) {
            throw new RuntimeException("printername == null");
        }
        this.printerId = printerId.toString();
    }

    /**
     * Uses the service's name as the id and loads its attributes at once, so no later lookup is
     * needed.
     */
    public DriverPrinter(PrintService printService) {
        this(printService.getName());

        setPrinterService(printService);
    }

    /**
     * Copies name, info and default resolution from the service, then hands this object to
     * WinUtils or CupsUtils depending on the operating system. A null service leaves every field
     * unchanged. The resolution is overwritten even when the service has no default, so it can
     * become null.
     */
    public void load(PrintService printService) {
        if (printService == null) {
            return;
        }

        AttributeSet attrs = printService.getAttributes();
        PrinterName pn = (PrinterName) attrs.get(PrinterName.class);
        if (pn != null) {
            setPrinterName(pn.getValue());
        }

        PrinterInfo pi = (PrinterInfo) attrs.get(PrinterInfo.class);
        if (pi != null) {
            setPrinterInfo(pi.getValue());
        }

        PrinterResolution pr = (PrinterResolution) printService.getDefaultAttributeValue(PrinterResolution.class);
        setPrinterResolution(pr);

        if (WinUtils.isWindows()) {
            WinUtils.fillAttributes(this);
        } else {
            CupsUtils.fillAttributes(this);
        }
    }

    public PrintService getPrinterService() {
        // When the id matches no service, the field stays null and the search runs again on every
        // later getter call.
        if (printerService == null) {
            printerService = findPrintService(printerId);
            setPrinterService(printerService);
        }
        return printerService;
    }

    public void setPrinterService(PrintService printerService) {
        this.printerService = printerService;

        // Loading can replace values set earlier through the setters, for example a printer name
        // set before the first getter call.
        load(printerService);
    }

    public String getPrinterName() {
        getPrinterService();
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getPrinterInfo() {
        getPrinterService();
        return printerInfo;
    }

    public void setPrinterInfo(String printerInfo) {
        this.printerInfo = printerInfo;
    }

    public PrinterResolution getPrinterResolution() {
        getPrinterService();
        return printerResolution;
    }

    public void setPrinterResolution(PrinterResolution printerResolution) {
        this.printerResolution = printerResolution;
    }

    public String getPrinterDriver() {
        getPrinterService();
        return printerDriver;
    }

    public void setPrinterDriver(String printerDriver) {
        this.printerDriver = printerDriver;
    }

    public String getPrinterConnection() {
        getPrinterService();
        return printerConnection;
    }

    public void setPrinterConnection(String printerConnection) {
        this.printerConnection = printerConnection;
    }

    public String getPrinterManufacturer() {
        getPrinterService();
        return printerManufacturer;
    }

    public void setPrinterManufacturer(String printerManufacturer) {
        this.printerManufacturer = printerManufacturer;
    }

    public Media[] getSupportedMedia() {
        return (Media[]) getPrinterService().getSupportedAttributeValues(Media.class, null, null);
    }

    public String destination() {
        String printername = getPrinterName();
        // Example: if the service's PrinterName attribute is empty, this returns printerId, which
        // is what lpr receives after -P.
        return Strings.isNotEmpty(printername) ? printername : printerId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Id: ").append(printerId).append("\n");
        sb.append("Name: ").append(getPrinterName()).append("\n");
        sb.append("Driver: ").append(getPrinterDriver()).append("\n");
        PrinterResolution resolution = getPrinterResolution();
        if (resolution != null) {
            sb.append("Density: ").append(resolution.getFeedResolution(ResolutionSyntax.DPI)).append("dpi\n");
        }
        sb.append("Connection: ").append(getPrinterConnection()).append("\n");
        sb.append("Manufacturer: ").append(getPrinterManufacturer()).append("\n");
        return sb.toString();
    }

    @Override
    public void open(int timeout) throws IOException {
        // Closing first drops any earlier job and stream, so opening twice leaves only the new
        // job; the timeout argument is unused.
        close();
        PrintService printService = getPrinterService();
        if (printService == null) {
            throw new IOException("not found " + this.printerId);
        }
        mJob = printService.createPrintJob();
        out = new FlushOutputStream() {
            @Override
            public void writeTo(byte[] data) throws IOException {
                // mJob is read when the callback runs, not when the stream is built. A job prints
                // only once, so the next flush gets a new one.
                try {
                    doPrint(mJob, data);
                } finally {
                    mJob = printService.createPrintJob();
                }
            }
        };
    }

    @Override
    public boolean isConnected() throws IOException {
        return mJob != null;
    }

    @Override
    public void close(int timeout) {
        close();
        delay(timeout);
    }

    @Override
    public void close() {
        // Closing the stream prints what was written, so a failure there is raised.
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            // The job is cleared only after the stream is closed, so if closing the stream calls
            // writeTo, the callback still finds the job.
            mJob = null;
        }
    }

    @Override
    public String name() {
        return printerId;
    }

    public void doPrint(DocPrintJob job, byte[] data) throws IOException {
        switch (this.printProcessor) {
            case PRINT_DIRECT:
                printDirect(job, new ByteArrayInputStream(data));
                break;
            case PRINT_ALT_CUPS:
                // use `lpr`
                printAltCups(job, data);
                break;
            default:
                printRaw(job, data);
        }
    }

    public void printRaw(DocPrintJob job, byte[] data) throws IOException {
        try {
            // AUTOSENSE leaves the document type to the print service; this code does not convert
            // the bytes.
            SimpleDoc doc = new SimpleDoc(data, DocFlavor.BYTE_ARRAY.AUTOSENSE, null);
            HashPrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
            attrs.add(new JobName("Thermal-Printer Raw Print", Locale.getDefault()));
            waitForPrint(job, doc, attrs);
        } catch (PrintException ex) {
            // PrintException is rewrapped so that doPrint callers only see IOException.
            throw new IOException(ex.getMessage(), ex);
        }
    }

    public void printDirect(DocPrintJob job, InputStream data) throws IOException {
        try {
            SimpleDoc doc = new SimpleDoc(data, DocFlavor.INPUT_STREAM.AUTOSENSE, null);
            HashPrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
            attrs.add(new JobName("Thermal-Printer Direct Print", Locale.getDefault()));
            waitForPrint(job, doc, attrs);
        } catch (PrintException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    protected void waitForPrint(DocPrintJob job, Doc doc, PrintRequestAttributeSet attrs) throws PrintException {
        final AtomicBoolean finished = new AtomicBoolean(false);
        final AtomicBoolean failed = new AtomicBoolean(false);
        // Every event, including failure, cancellation and requires-attention, ends the wait; a
        // failed or canceled job then raises PrintException.
        job.addPrintJobListener(new PrintJobListener() {
            @Override
            public void printDataTransferCompleted(PrintJobEvent pje) {
                finished.set(true);
            }

            @Override
            public void printJobCompleted(PrintJobEvent pje) {
                finished.set(true);
            }

            @Override
            public void printJobFailed(PrintJobEvent pje) {
                failed.set(true);
                finished.set(true);
            }

            @Override
            public void printJobCanceled(PrintJobEvent pje) {
                failed.set(true);
                finished.set(true);
            }

            @Override
            public void printJobNoMoreEvents(PrintJobEvent pje) {
                finished.set(true);
            }

            @Override
            public void printJobRequiresAttention(PrintJobEvent pje) {
                finished.set(true);
            }
        });

        // The listener is added before print so that an event fired during print is not missed.
        job.print(doc, attrs);
        // block until the job reports any event
        while (!finished.get()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new PrintException(e);
            }
        }
        if (failed.get()) {
            throw new PrintException("print job failed or was canceled");
        }
    }

    public void printAltCups(DocPrintJob job, byte[] data) throws IOException {
        // The job argument is not used on this path; the bytes go through a temporary file in the
        // default temp directory.
        File tmp = File.createTempFile("thermal_printer_raw_", ".prn");
        try {
            Files.writeByteArray(tmp, data);
            // lpr -P printerDest -o raw file.prn
            String[] cmd = new String[]{"lpr", "-P", destination(), "-o", "raw", tmp.getAbsolutePath()};
            // The -o raw option asks CUPS to pass the file to the printer unfiltered. A false
            // result from ShellUtils.execute becomes an IOException that lists the command.
            if (!ShellUtils.execute(cmd)) {
                throw new IOException("Printing failed: " + Arrays.toString(cmd));
            }
        } finally {
            // Runs whether or not printing succeeded; if the file cannot be deleted now, it is
            // deleted when the JVM exits.
            if (!tmp.delete()) {
                tmp.deleteOnExit();
            }
        }
    }

    @Override
    public byte[] read() throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    /**
     * Created by open, and writeByte writes to it, so writing before open throws
     * NullPointerException.
     */
    protected FlushOutputStream out;

    @Override
    public void writeByte(int b) throws IOException {
        out.write(b);
    }

    public static DriverPrinter[] printers() {
        // Each wrapper is built from its service, so every printer's attributes are loaded here,
        // with one WinUtils or CupsUtils pass per printer.
        PrintService[] services = services();
        int len = services.length;
        DriverPrinter[] printers = new DriverPrinter[len];
        for (int i = 0; i < len; i++) {
            printers[i] = new DriverPrinter(services[i]);
        }
        return printers;
    }

    public static PrintService[] services() {
        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        // The lookup result is reversed in place, so every caller, including findPrintService and
        // fill, sees the reversed order.
        Collect.reverse(services);
        return services;
    }

    /**
     * Looks first for an exact, case-sensitive name match among all services. Only when none
     * matches does it try a lookup filtered by a PrinterName attribute, and it returns null if
     * that also fails.
     */
    public static PrintService findPrintService(String printerName) {
        PrintService[] pservices = services();
        for (PrintService printService : pservices) {
            if (printService.getName().equals(printerName)) {
                return printService;
            }
        }
        return findPrintServiceAset(printerName);
    }

    public static PrintService findPrintServiceAset(String printerName) {
        AttributeSet aset = new HashAttributeSet();
        aset.add(new PrinterName(printerName, null));
        PrintService[] pservices = PrintServiceLookup.lookupPrintServices(null, aset);
        for (PrintService printService : pservices) {
            // Under CUPS the JDK makes up a service for any name; one that CUPS does not know
            // has no attributes, so no PrinterName.
            if (printService.getName().equals(printerName) && printService.getAttributes().get(PrinterName.class) != null) {
                return printService;
            }
        }
        return null;
    }

    /**
     * Replaces the items with service names in services() order and selects the one that equals
     * the default service. When there is no default or no match, the combo box keeps whatever
     * selection it made while items were added.
     */
    public static void fill(JComboBox comboBox) {
        PrintService[] services = DriverPrinter.services();
        PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
        comboBox.removeAllItems();
        for (int i = 0; i < services.length; i++) {
            comboBox.addItem(services[i].getName());
            if (services[i].equals(defaultService)) {
                comboBox.setSelectedIndex(i);
            }
        }
    }

}

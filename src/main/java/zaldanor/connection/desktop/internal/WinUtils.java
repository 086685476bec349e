/*
 * Asks Windows' own printer tools, through PowerShell's Get-Printer and Get-PrinterDriver, about
 * a printer: its driver name, its port as the connection, and the driver's manufacturer. A
 * printer that Windows does not know leaves them unchanged.
 */
package zaldanor.connection.desktop.internal;

import java.io.IOException;
import java.util.Locale;

import zaldanor.connection.desktop.DriverPrinter;

public final class WinUtils {

    private WinUtils() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
    }

    public static void fillAttributes(DriverPrinter printer) {
        // Single quotes are doubled inside a PowerShell literal; the three values come back on one
        // line, tab-separated.
        String name = printer.destination().replace("'", "''");
        String script = "$ErrorActionPreference='Stop';"
                + "$p=Get-Printer -Name '" + name + "';"
                + "$d=Get-PrinterDriver -Name $p.DriverName | Select-Object -First 1;"
                + "$p.DriverName,$p.PortName,$d.Manufacturer -join [char]9";
        try {
            String out = ShellUtils.output("powershell", "-NoProfile", "-NonInteractive", "-Command", script);
            if (out == null) {
                return;
            }
            String[] values = out.replace("\r", "").replace("\n", "").split("\t", -1);
            if (values.length == 3) {
                printer.setPrinterDriver(values[0]);
                printer.setPrinterConnection(values[1]);
                printer.setPrinterManufacturer(values[2]);
            }
        } catch (IOException e) {
            // PowerShell is missing: the fields stay as they were.
        }
    }
}

/*
 * Asks CUPS (Linux, macOS) about a queue: its driver is printer-make-and-model and its connection
 * the device URI, both from lpoptions; its manufacturer is the *Manufacturer of the PPD that
 * lpstat names, where the queue has one. A queue that CUPS does not know leaves them unchanged.
 */
package zaldanor.connection.desktop.internal;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import zaldanor.connection.desktop.DriverPrinter;

public final class CupsUtils {

    private CupsUtils() {
    }

    public static void fillAttributes(DriverPrinter printer) {
        String name = printer.destination();
        try {
            Map<String, String> options = options(ShellUtils.output("lpoptions", "-p", name));
            if (options.containsKey("printer-make-and-model")) {
                printer.setPrinterDriver(options.get("printer-make-and-model"));
            }
            if (options.containsKey("device-uri")) {
                printer.setPrinterConnection(options.get("device-uri"));
            }
            String manufacturer = manufacturer(ShellUtils.output("lpstat", "-l", "-p", name));
            if (manufacturer != null) {
                printer.setPrinterManufacturer(manufacturer);
            }
        } catch (IOException e) {
            // CUPS' commands are missing or unreadable: the fields stay as they were.
        }
    }

    /**
     * Reads lpoptions' line of key=value pairs, where a value may be quoted and a backslash escapes
     * the next char.
     */
    static Map<String, String> options(String line) {
        Map<String, String> options = new HashMap<>();
        if (line == null) {
            return options;
        }
        StringBuilder token = new StringBuilder();
        char quote = 0;
        for (int i = 0; i <= line.length(); i++) {
            char c = i < line.length() ? line.charAt(i) : ' ';
            if (c == '\\' && i + 1 < line.length()) {
                token.append(line.charAt(++i));
            } else if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    token.append(c);
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (Character.isWhitespace(c)) {
                int eq = token.indexOf("=");
                if (eq > 0) {
                    options.put(token.substring(0, eq), token.substring(eq + 1));
                }
                token.setLength(0);
            } else {
                token.append(c);
            }
        }
        return options;
    }

    /**
     * The *Manufacturer of the PPD named on lpstat's "Interface:" line, or null.
     */
    static String manufacturer(String lpstat) throws IOException {
        if (lpstat == null) {
            return null;
        }
        for (String line : lpstat.split("\n")) {
            line = line.trim();
            if (line.startsWith("Interface:") && line.endsWith(".ppd")) {
                String ppd = line.substring("Interface:".length()).trim();
                try (BufferedReader reader = new BufferedReader(new FileReader(ppd))) {
                    String l;
                    while ((l = reader.readLine()) != null) {
                        if (l.startsWith("*Manufacturer:")) {
                            return l.substring(l.indexOf(':') + 1).trim().replace("\"", "");
                        }
                    }
                }
            }
        }
        return null;
    }
}

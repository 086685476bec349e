package zaldanor.zpl;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import zaldanor.Command;
import zaldanor.connection.PrinterSocket;

public class Zpl extends Command {

    public enum Font {
        ZERO("0"), A("A"), B("B"), C("C"), D("D"), F("F"), G("G");
        public final String val;

        Font(String a) {
            val = a;
        }
    }

    public enum Rotation {
        NORMAL("N"), ROTATE_90("R"), INVERTED("I"), READ_FROM_BOTTOM("B");
        public final String val;

        Rotation(String a) {
            val = a;
        }
    }

    /**
     * Values are dots per millimetre for each print resolution.
     */
    public enum PPP {
        //DPMM
        DPI_203(8.0f), DPI_300(12.0f), DPI_600(23.5f);
        public float dotByMm;

        PPP(float a) {
            dotByMm = a;
        }
    }

    public enum OperationMode {
        /**
         * Only the peel-off modes add the prepeel flag, giving ^MMP,Y or ^MMP,N; the other modes
         * send the single letter.
         */
        TEAR_OFF("T"), REWIND("R"), PEEL_OFF_SELECT("P", true), PEEL_OFF_NOSELECT("P", false), CUTTER("C");
        public final String desiredMode, prePeelSelect;

        OperationMode(String v) {
            desiredMode = v;
            prePeelSelect = "";
        }

        OperationMode(String v, boolean a) {
            desiredMode = v;
            if (a) {
                prePeelSelect = ",Y";
            } else {
                prePeelSelect = ",N";
            }
        }

    }

    public enum TrackingMode {
        CONTINUOUS("N"), NO_CONTINUOUS("Y"), WEB_SENSING("W"), MARK_SENSING("M");

        public final String val;

        TrackingMode(String v) {
            val = v;
        }

    }

    public enum PrintOrientation {
        NORMAL("N"), INVERT("I");

        public final String val;

        PrintOrientation(String v) {
            val = v;
        }
    }

    public enum ErrorCorrectionLevel {
        H("H"), Q("Q"), M("M"), L("L");
        public final String val;

        ErrorCorrectionLevel(String a) {
            val = a;
        }
    }

    private int _x = 0;
    private int _y = 0;
    /**
     * When true, text and QR data are sent through ^FH with escaped hex so that ^ and ~ cannot
     * break the command.
     */
    public boolean autoFormatHex = true;

    public Zpl(PrinterSocket socket) {
        super(socket);

    }

    private void newLine() {
        write("\r\n");
    }

    /**
     * Send raw command
     */
    public void sendcommand(String cmd) {
        write(cmd);
        newLine();
    }

    public void start() {
        sendcommand("^XA");
    }

    public void end() {
        sendcommand("^XZ");
        // The extra line break leaves a blank line after ^XZ, separating one label format from the
        // next.
        newLine();
    }

    /**
     * Specify the overall height of a label.
     */
    public void heightDots(int len) {
        sendcommand("^LL" + len);
    }

    public void widthDots(int len) {
        sendcommand("^PW" + len);
    }

    public void size(int widthDots, int heightDots) {
        widthDots(widthDots);
        heightDots(heightDots);
    }

    /**
     * Select printer operations after a label is printed
     */
    public void operationMode(OperationMode mode) {
        sendcommand("^MM" + mode.desiredMode + mode.prePeelSelect);
    }

    public void printImageOfLabelOff() {
        sendcommand("^PMN");
    }

    public void printImageOfLabelOn() {
        sendcommand("^PMY");
    }

    /**
     * Sets the label home position down from the top of the form and in from
     * the left of the form.
     */
    public void labelHome(int x, int y) {
        sendcommand("^LH" + x + "," + y);
    }

    /**
     * Changes the position of the vertical print coordinate.
     */
    public void labeTop(int x) {
        sendcommand("^LT" + x);
    }

    public void labeShift(int x) {
        sendcommand("^LS" + x);
    }

    public void printOrientation(PrintOrientation po) {
        sendcommand("^PO" + po.val);
    }

    public void _rotation(Rotation rotation) {
        sendcommand("^AD" + rotation.val);
    }

    public void trackingMode(TrackingMode mode) {
        sendcommand("^MN" + mode.val);
    }

    public void font(Font font, int size) {
        sendcommand("^CF" + font.val + "," + size);
    }

    public void font(Font font, int h, int w) {
        sendcommand("^CF" + font.val + "," + h + "," + w);
    }

    public void text(int x, int y, Font font, int h, int w, String str, int z) {
        // z is the justification parameter of ^FO. The font is fixed to normal orientation through
        // the N after the font letter.
        sendcommand("^FO" + x(x) + "," + y(y) + "," + z + "^A" + font.val + "N," + h + "," + w + _fd(str));
    }

    public void text(int x, int y, Font font, int h, int w, String str) {
        sendcommand("^FO" + x(x) + "," + y(y) + "^A" + font.val + "N," + h + "," + w + _fd(str));
    }

    public void text(int x, int y, String str) {
        sendcommand("^FO" + x(x) + "," + y(y) + _fd(str));
    }

    public void text(int x, int y, Font font, int size, String str) {
        // ^CF changes the default font for every later field, not only this text.
        font(font, size);
        text(x, y, str);
    }

    /**
     * Sets the default values for height, module width, and the ratio of wide
     * bars to narrow bars, for any bar code field that uses these values.
     *
     * @param w moduleWidth
     * @param r wideBarRatio
     * @param h height
     */
    public void barcodeFieldDefault(int w, float r, int h) {
        sendcommand("^BY" + w + "," + r + "," + h);
    }

    public void barcode39(int x, int y, String data, int moduleWidth, int wideBarRatio, int barCodeHeight) {
        // ^B3 is Code 39; ^FD goes without ^FH, so data is not escaped.
        sendcommand("^BY" + moduleWidth + "," + wideBarRatio + "," + barCodeHeight);
        sendcommand("^FO" + x(x) + "," + y(y) + "^B3^FD" + data + "^FS");
    }

    /**
     * Prints a QR code field.
     *
     * @param ecl      Error correction level
     * @param model    Model
     * @param size     Factor multiplicativo del modulo de impresion
     * @param data     Data
     * @param fallback character mode
     */
    public void qrcode(int x, int y, int model, int size, ErrorCorrectionLevel ecl, String data, String fallback) {
        sendcommand("^FO" + x(x) + "," + y(y) + "^BQN," + model + "," + size);
        if (autoFormatHex) {
            // The escaped data must not escape the error correction letter and fallback prefix,
            // because the printer parses that prefix literally.
            sendcommand("^FH\\^FD" + ecl.val + fallback + "," + formatField(data) + "^FS");
        } else {
            sendcommand("^FD" + ecl.val + fallback + "," + data + "^FS");
        }
    }

    public void qrcode(int x, int y, int model, int size, ErrorCorrectionLevel ecl, String data) {
        qrcode(x, y, model, size, ecl, data, "A");
    }

    /**
     * A static HashMap shared by every instance and never synchronized, so concurrent calls from
     * several threads can corrupt it.
     */
    private static final HashMap<Integer, String> CACHE_ASCII_HEX = new HashMap<>();

    /**
     * Convert ascii code to hex string
     */
    public static String asciiToHex(int ascii) {
        String hex = CACHE_ASCII_HEX.get(ascii);
        if (hex == null) {
            // "%02X" gives two digits only up to 255; formatField escapes a wider char byte by byte.
            hex = String.format("%02X", ascii);
            CACHE_ASCII_HEX.put(ascii, hex);
        }
        return hex;
    }

    public String formatField(CharSequence str) {
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char character = str.charAt(i);
            int ascii = character;
            // Keeps letters, digits and space; everything else, including ^, ~ and the backslash,
            // becomes a backslash followed by two hex digits, one such pair for each UTF-8 byte
            // of a char above 255.
            if (Character.isLetter(ascii) || Character.isDigit(ascii) || ascii == 32) {
                sb.append(character);
            } else if (ascii > 255) {
                for (byte b : String.valueOf(character).getBytes(StandardCharsets.UTF_8)) {
                    sb.append('\\').append(asciiToHex(b & 0xff));
                }
            } else {
                sb.append('\\')
                        .append(asciiToHex(ascii));
            }
        }
        return sb.toString();
    }

    private String _fd(String data) {
        if (autoFormatHex) {
            return "^FH\\^FD" + formatField(data) + "^FS";
        } else {
            return "^FD" + data + "^FS";
        }
    }

    public void rectangle(int x, int y, int w, int h, int line) {
        sendcommand("^FO" + x(x) + "," + y(y) + "^GB" + w + "," + h + "," + line + "^FS");
    }

    public void bar(int x, int y, int w, int line) {
        rectangle(x, y, w, 1, line);
    }

    public void graphic(ZplGraphics graphics) {
        try {
            write(graphics.getZplCode(true));
            delay(100);
        } catch (Exception ex) {
            throwException(ex);
        }
    }

    public void print(int cantidad) {
        // The trailing Y in ^PQ disables the pause between labels; the quantity comes from the
        // caller.
        sendcommand("^PQ" + cantidad + ",0,1,Y");
    }

    public void setSumX(int x) {
        _x = x;
    }

    public void setSumY(int y) {
        _y = y;
    }

    /**
     * Every field origin is shifted by the offsets set with setSumX and setSumY.
     */
    protected int x(int val) {
        return _x + val;
    }

    protected int y(int val) {
        return _y + val;
    }

    public void utf8() {
        sendcommand("^CI28");
    }

    // Util functions
    public static String cleanParam(String str) {
        String trim = str == null ? "" : str.trim();
        return trim.replace(" ", "")
                .replace("\n", "")
                .replace("\r", "");
    }

    public static String crlf(String str) {
        return str.replace("\r", "")
                .replace("\n", "\r\n");
    }

    /**
     * Splits a comma list into at most limit slots. The last slot takes the rest of the string,
     * commas included, and unused slots stay null; for example "a,b,c,d" with limit 3 gives a, b,
     * "c,d".
     */
    public static String[] paramsOf(String command, int limit) {
        String[] r = new String[limit];
        int index = 0;
        int aux = 0;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            // This test also fires on the last character, so a trailing parameter with no comma
            // after it is still captured.
            if (c == ',' || i == command.length() - 1) {
                if (index >= limit - 1) {
                    r[index] = command.substring(aux);
                    break;
                }
                // The last parameter includes the final character
                r[index] = command.substring(aux, c == ',' ? i : i + 1);
                aux = i + 1;
                index++;
            }
        }
        return r;
    }

}

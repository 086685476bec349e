/*
 * Builds one label with Zpl (text, a QR code and an image) and sends it to the printer named on
 * the command line: HOST [PORT] for a network printer (port 9100 when none is given), or nothing
 * for the console.
 */
import zaldanor.connection.DebuggerSocket;
import zaldanor.connection.EthernetPrinter;
import zaldanor.connection.PrinterSocket;
import zaldanor.image.PixelImage;
import zaldanor.zpl.Zpl;
import zaldanor.zpl.ZplAsciiGraphics;

public class PrintLabel {

    public static void main(String[] args) {
        PrinterSocket printer;
        if (args.length == 0) {
            printer = new DebuggerSocket();
        } else if (args.length == 1) {
            printer = new EthernetPrinter(args[0]);
        } else {
            printer = new EthernetPrinter(args[0], Integer.parseInt(args[1]));
        }

        // A black disc on white, 48 x 48 dots.
        int[][] disc = new int[48][48];
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                boolean inside = (x - 24) * (x - 24) + (y - 24) * (y - 24) < 20 * 20;
                disc[y][x] = inside ? 0xff000000 : 0xffffffff;
            }
        }

        Zpl zpl = new Zpl(printer);
        zpl.open();
        zpl.start();
        zpl.utf8();
        zpl.size(400, 200);
        zpl.text(20, 20, Zpl.Font.ZERO, 30, 30, "Shipping label #42");
        zpl.qrcode(20, 60, 2, 4, Zpl.ErrorCorrectionLevel.M, "PKG-42");
        zpl.sendcommand("^FO200,70");
        zpl.graphic(new ZplAsciiGraphics(PixelImage.of(disc)));
        zpl.sendcommand("^FS");
        zpl.print(1);
        zpl.end();
        zpl.close(500);
    }
}

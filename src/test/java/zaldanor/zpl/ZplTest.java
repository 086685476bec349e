/*
 * Drives Zpl's label builders into a byte array and compares the exact UTF-8 bytes against the
 * expected commands. The second test covers the static text helpers.
 */
package zaldanor.zpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import zaldanor.connection.OutputStreamSocket;

public class ZplTest {

    @Test
    public void buildsALabelFormat() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Zpl zpl = new Zpl(new OutputStreamSocket(out));
        zpl.start();
        zpl.utf8();
        zpl.size(400, 300);
        zpl.labelHome(5, 6);
        zpl.labeTop(7);
        zpl.labeShift(8);
        zpl.printOrientation(Zpl.PrintOrientation.INVERT);
        zpl.operationMode(Zpl.OperationMode.PEEL_OFF_SELECT);
        zpl.trackingMode(Zpl.TrackingMode.WEB_SENSING);
        // These offsets are added to every later ^FO: text at 0,0 becomes ^FO10,100, the QR code
        // at 3,4 becomes ^FO13,104, and the bar at 0,200 becomes ^FO10,300.
        zpl.setSumX(10);
        zpl.setSumY(100);
        // With autoFormatHex on, the text goes out under ^FH\, and ':', '€' and '^' are written as
        // backslash plus their UTF-8 bytes in hex (\3A, \E2\82\AC, \5E), while ö and ß pass
        // unchanged.
        zpl.text(0, 0, Zpl.Font.A, 20, "Größe: 5€^");
        zpl.qrcode(3, 4, 2, 5, Zpl.ErrorCorrectionLevel.Q, "x~y");
        // With autoFormatHex off, no ^FH is written and "A^B" and "x~y" go out as they are.
        zpl.autoFormatHex = false;
        zpl.text(1, 2, Zpl.Font.B, 30, 20, "A^B");
        zpl.qrcode(3, 4, 2, 5, Zpl.ErrorCorrectionLevel.Q, "x~y");
        zpl.barcode39(0, 50, "123", 2, 3, 40);
        zpl.rectangle(0, 0, 50, 60, 3);
        zpl.bar(0, 200, 100, 2);
        zpl.print(2);
        zpl.end();

        String expected = "^XA\r\n^CI28\r\n^PW400\r\n^LL300\r\n^LH5,6\r\n^LT7\r\n^LS8\r\n^POI\r\n^MMP,Y\r\n^MNW\r\n"
                + "^CFA,20\r\n^FO10,100^FH\\^FDGröße\\3A 5\\E2\\82\\AC\\5E^FS\r\n"
                + "^FO13,104^BQN,2,5\r\n^FH\\^FDQA,x\\7Ey^FS\r\n"
                + "^FO11,102^ABN,30,20^FDA^B^FS\r\n"
                + "^FO13,104^BQN,2,5\r\n^FDQA,x~y^FS\r\n"
                + "^BY2,3,40\r\n^FO10,150^B3^FD123^FS\r\n"
                + "^FO10,100^GB50,60,3^FS\r\n^FO10,300^GB100,1,2^FS\r\n"
                + "^PQ2,0,1,Y\r\n^XZ\r\n\r\n";
        // The comparison is made on bytes so that ö and ß must reach the stream as UTF-8, which
        // matches the ^CI28 line.
        assertArrayEquals(expected.getBytes(StandardCharsets.UTF_8), out.toByteArray());
    }

    @Test
    public void helpersCleanLinesAndSplitParameters() {
        // The spaces inside the text are dropped along with the trailing CR and LF, and null gives
        // an empty string.
        assertEquals("a,b", Zpl.cleanParam(" a, b\r\n"));
        assertEquals("", Zpl.cleanParam(null));
        // A bare \n becomes \r\n, while an existing \r\n is not doubled.
        assertEquals("a\r\nb\r\n", Zpl.crlf("a\nb\r\n"));
        // At most 3 parts are returned, and the last part keeps the remaining commas; with fewer
        // fields the missing parts are null.
        assertArrayEquals(new String[]{"A", "8", "8,F0,0"}, Zpl.paramsOf("A,8,8,F0,0", 3));
        assertArrayEquals(new String[]{"A", "8", null}, Zpl.paramsOf("A,8", 3));
    }
}

/*
 * Builds a label with text, a box and a ^GFA graphic, then rescales it with ZplResize at factors 2
 * and 0.5. The test checks that positions, font sizes and box sizes are multiplied and printed as
 * decimals, and that the graphic is re-encoded at the new size. The second test fixes
 * single-command rules, among them which parameters stay as they are and how small values are
 * floored.
 */
package zaldanor.zpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

import zaldanor.connection.OutputStreamSocket;

public class ZplResizeTest {

    @Test
    public void scalesTextBoxesAndImages() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Zpl zpl = new Zpl(new OutputStreamSocket(out));
        zpl.start();
        zpl.text(10, 20, Zpl.Font.ZERO, 30, 30, "Hi");
        zpl.rectangle(0, 0, 100, 50, 4);
        zpl.sendcommand("^FO40,40");
        zpl.graphic(new ZplAsciiGraphics(Shapes.image()));
        zpl.sendcommand("^FS");
        zpl.end();
        String label = out.toString();

        ZplResize resize = new ZplResize();
        resize.factor = 2;
        String big = resize.scale(label);
        assertTrue(big, big.contains("^FO20.0,40.0^A0N,60.0,60.0^FH\\^FDHi^FS\r\n^FO0.0,0.0^GB200.0,100.0,8.0^FS\r\n^FO80.0,80.0^GFA,120,120,6,"));
        Shapes.assertShapes(Shapes.decode(big), 2);

        resize.factor = 0.5f;
        String small = resize.scale(label);
        // At 0.5 the 20 by 10 graphic becomes 10 by 5 dots: 2 bytes per row times 5 rows gives 10.
        assertTrue(small, small.contains("^FO5.0,10.0^A0N,15.0,15.0^FH\\^FDHi^FS\r\n^FO0.0,0.0^GB50.0,25.0,2.0^FS\r\n^FO20.0,20.0^GFA,10,10,2,"));
        Shapes.assertShapes(Shapes.decode(small), 0.5);
    }

    @Test
    public void scalingRules() throws IOException {
        ZplResize resize = new ZplResize();
        // A fresh ZplResize returns the command untouched, without turning 10 into 10.0.
        assertEquals("^FO10,10", resize.scale("^FO10,10"));
        resize.factor = 3;
        // The ratio 3, the QR model 2 and the colour B stay as they are. Where a factor of 3 would
        // give 12, the expected text holds 10.0 for the ^BY module width and 8.0 for the ^GB
        // rounding.
        assertEquals("^BY10.0,3,300.0^BQN,2,9.0^GB30.0,30.0,3.0,B,8.0^FDx^FS",
                resize.scale("^BY4,3,100^BQN,2,3^GB10,10,1,B,4^FDx^FS"));
        // Font height and width and the ^FB width scale, while the line count and the alignment
        // are kept.
        assertEquals("^CF0,60.0,30.0^FB900.0,3,0.0,L", resize.scale("^CF0,20,10^FB300,3,0,L"));
        resize.factor = 0.1f;
        // At 0.1, 4 and 3 would drop below 1, yet both are expected as 1.0.
        assertEquals("^BY1.0^BQN,2,1.0", resize.scale("^BY4^BQN,2,3"));
    }
}

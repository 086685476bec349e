/*
 * Checks ZplAsciiGraphics. The Shapes test picture is turned into a ^GFA graphic, compressed and
 * uncompressed, alone and inside a label sent through Zpl, and it must decode back to the same
 * boxes. The blackness limit decides which gray dots become 1-bits in the hex rows.
 */
package zaldanor.zpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

import zaldanor.connection.OutputStreamSocket;

public class ZplAsciiGraphicsTest {

    @Test
    public void imageRoundTripsThroughGfa() throws IOException {
        for (boolean compress : new boolean[]{true, false}) {
            String alone = new ZplAsciiGraphics(Shapes.image()).setCompressHex(compress).getZplCode(false);
            // A row of 20 dots needs 3 bytes (24 bits), and 10 rows make the byte count of 30 in
            // both fields.
            assertTrue(alone, alone.startsWith("^XA^GFA,30,30,3,") && alone.endsWith("^XZ"));
            Shapes.assertShapes(Shapes.decode(alone), 1);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Whatever Zpl sends lands in the byte array, and each command ends with CRLF, so the
        // label can be read back as text.
        Zpl zpl = new Zpl(new OutputStreamSocket(out));
        zpl.start();
        zpl.sendcommand("^FO10,10");
        zpl.graphic(new ZplAsciiGraphics(Shapes.image()));
        zpl.sendcommand("^FS");
        zpl.end();
        String label = out.toString();
        assertTrue(label, label.startsWith("^XA\r\n^FO10,10\r\n^GFA,30,30,3,") && label.endsWith("^FS\r\n^XZ\r\n\r\n"));
        Shapes.assertShapes(Shapes.decode(label), 1);
    }

    @Test
    public void blacknessLimitDecidesTheDots() throws IOException {
        int[][] grays = {{0xff303030, 0xff707070, 0xffd0d0d0}};
        ZplAsciiGraphics graphics = new ZplAsciiGraphics(zaldanor.image.PixelImage.of(grays)).setCompressHex(false);
        // C0 is 1100 0000: the two darker grays are black, the light one is white, and the row is
        // padded to a whole byte.
        assertEquals("C0\n", graphics.getImageAscii(3, 1));
        graphics = new ZplAsciiGraphics(zaldanor.image.PixelImage.of(grays).setBlacknessLimitPercentage(20));
        // At limit 20 only the darkest gray stays black: 80 is 1000 0000.
        assertEquals("80\n", graphics.getImageAscii(3, 1));
        // Each hex digit expands to four bits, row by row: 8 gives 1000 and 3 gives 0011.
        assertEquals("1000\n0011\n", ZplAsciiGraphics.dataHexToBinary("8\n3\n").toString());
    }
}

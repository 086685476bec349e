/*
 * Checks ZplDitheredGraphics. The Shapes picture, which is pure black and white, must still decode
 * to its exact boxes. An even dark gray must dither to a share of black dots inside set bounds.
 */
package zaldanor.zpl;

import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

import zaldanor.image.PixelImage;

public class ZplDitheredGraphicsTest {

    @Test
    public void dithersToCompressedGfa() throws IOException {
        String shapes = new ZplDitheredGraphics(Shapes.image()).getZplCode(false);
        assertTrue(shapes, shapes.startsWith("^XA^GFA,30,30,3,") && shapes.endsWith("^XZ"));
        Shapes.assertShapes(Shapes.decode(shapes), 1);

        // A dark gray, a quarter of white in it, dithers to about three black dots in four.
        int[][] gray = new int[16][16];
        for (int[] row : gray) {
            // 0x40 is 64 per channel, about a quarter of 255.
            java.util.Arrays.fill(row, 0xff404040);
        }
        PixelImage dots = Shapes.decode(new ZplDitheredGraphics(PixelImage.of(gray)).getZplCode(true));
        int black = 0;
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                black += dots.toBinaryChar(dots.getPixel(x, y)) == '1' ? 1 : 0;
            }
        }
        // Three quarters of the 256 dots is 192, and the bounds allow 32 either way.
        assertTrue("black dots: " + black, black > 160 && black < 224);
    }
}

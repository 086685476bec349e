/*
 * Tests the desktop backing of PixelImage. Small PNGs are written into a JUnit temporary folder,
 * which is fresh for each test and deleted after it. They are read back through PixelImage.of,
 * from a file and from a stream, and the test checks rows, gray sums, black-or-white decisions,
 * filtering and scaling. The last test checks getResizedDimension on plain numbers only.
 */
package zaldanor.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PixelImageSwingTest {

    /**
     * Opaque ARGB values: GRAY has 0x60, which is 96, in each channel, so its channels add up to
     * 288 against 765 for WHITE.
     */
    private static final int BLACK = 0xff000000, WHITE = 0xffffffff, GRAY = 0xff606060;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsAPngAndWorksOnItsPixels() throws IOException {
        BufferedImage png = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        // The rows are indexed [y][x], which is why the loop below passes pixels[y][x] to
        // setRGB(x, y, ...).
        int[][] pixels = {{BLACK, WHITE}, {WHITE, GRAY}};
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 2; x++) {
                png.setRGB(x, y, pixels[y][x]);
            }
        }
        File file = tmp.newFile("label.png");
        ImageIO.write(png, "png", file);

        PixelImage image = PixelImage.of(file);
        assertTrue(image instanceof PixelImageSwing);
        try (InputStream in = new FileInputStream(file)) {
            // A second read of the same file through a stream must yield the same matrix as the
            // read by file.
            assertArrayEquals(pixels, PixelImage.of(in).pixeles());
        }
        assertArrayEquals(pixels, image.pixeles());
        assertArrayEquals(new int[]{WHITE, GRAY}, image.getRow(1));
        // Row 2 lies past the last row of a two-row image, and the test expects null rather than
        // an exception.
        assertNull(image.getRow(2));
        // The three channels of WHITE add up: 255 * 3 = 765.
        assertEquals(765, image.gray(WHITE));
        assertEquals('1', image.toBinaryChar(GRAY));
        assertEquals(1, image.toBinary(BLACK));
        assertEquals(0, image.toBinary(GRAY));
        // With the limit set to 30, the same GRAY reads as '0'; the setter returns the image, so
        // the calls chain.
        assertEquals('0', image.setBlacknessLimitPercentage(30).toBinaryChar(GRAY));

        // The filter works in place, since the next assertion reads the same object: BLACK becomes
        // WHITE and every other colour becomes BLACK, so row 0, {BLACK, WHITE}, turns to {WHITE,
        // BLACK}.
        image.filter(c -> c == BLACK ? WHITE : BLACK);
        assertArrayEquals(new int[]{WHITE, BLACK}, image.getRow(0));
        // scale(4, 2) doubles the width of the 2 by 2 image, so each dot of row 0 appears twice.
        PixelImage scaled = image.transform(i -> i.scale(4, 2));
        assertArrayEquals(new int[]{WHITE, WHITE, BLACK, BLACK}, scaled.getRow(0));
        assertArrayEquals(new int[][]{{BLACK, WHITE}}, PixelImage.of(new int[][]{{BLACK, WHITE}}).pixeles());
    }

    @Test
    public void scalesAPngOfACustomType() throws IOException {
        // Gray with alpha in bytes matches no predefined BufferedImage type, so the PNG is built
        // on a custom colour model and scaling must cope with that.
        ColorModel grayAlpha = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false,
                Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
        BufferedImage png = new BufferedImage(grayAlpha, grayAlpha.createCompatibleWritableRaster(1, 1), false, null);
        png.setRGB(0, 0, BLACK);
        File file = tmp.newFile("gray-alpha.png");
        ImageIO.write(png, "png", file);
        assertArrayEquals(new int[]{BLACK, BLACK}, PixelImage.of(file).scale(2, 1).getRow(0));
    }

    @Test
    public void resizedWidthKeepsTheRatioWithinTheBounds() {
        // The expected values fix these cases: 0 in either of the first two arguments sets no
        // limit on that side; a second argument of 50 with 200 by 100 gives 200 * 50 / 100 = 100;
        // when both limits are set, the smaller result wins, so 300 against 200 gives 200.
        assertEquals(200, PixelImage.getResizedDimension(0, 0, 200, 100));
        assertEquals(100, PixelImage.getResizedDimension(0, 50, 200, 100));
        assertEquals(300, PixelImage.getResizedDimension(300, 0, 200, 100));
        assertEquals(200, PixelImage.getResizedDimension(300, 100, 200, 100));
        assertEquals(150, PixelImage.getResizedDimension(150, 100, 200, 100));
    }
}

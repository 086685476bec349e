/*
 * Runs under Robolectric, which supplies Android's Bitmap on the JVM. Checks that PixelImage.of
 * builds a Bitmap-backed PixelImageAndroid, and that its pixels survive a PNG round trip through a
 * file and a stream, scaling, and conversion to black and white.
 */
package zaldanor.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;

@RunWith(RobolectricTestRunner.class)
public class PixelImageAndroidTest {

    /**
     * Opaque ARGB colours; GRAY has 0x80 in each colour channel.
     */
    private static final int BLACK = 0xff000000, WHITE = 0xffffffff, GRAY = 0xff808080;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bitmapBacksThePixelsOnAndroid() throws IOException {
        int[][] pixels = {{BLACK, WHITE}, {WHITE, GRAY}};
        PixelImage image = PixelImage.of(pixels);
        assertTrue(image instanceof PixelImageAndroid);
        assertArrayEquals(pixels, image.pixeles());

        Bitmap bitmap = ((PixelImageAndroid) image).bitmap;
        File file = tmp.newFile("label.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so reading the file or the stream back must give the same four
            // colours.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertArrayEquals(pixels, PixelImage.of(file).pixeles());
        try (InputStream in = new FileInputStream(file)) {
            assertArrayEquals(pixels, PixelImage.of(in).pixeles());
        }

        // Scaling the 2 x 2 image to 4 x 4 keeps x 0 of row 0 over the black source pixel, read as
        // '1', and x 3 over the white one, read as '0'.
        PixelImage scaled = image.scale(4, 4);
        assertEquals(4, scaled.getWidth());
        assertEquals('1', scaled.toBinaryChar(scaled.getPixel(0, 0)));
        assertEquals('0', scaled.toBinaryChar(scaled.getPixel(3, 0)));

        // toBinary is expected to keep black at (0, 0) and to turn the mid gray at (1, 1) white.
        Bitmap binary = new PixelImageAndroid(bitmap).toBinary(bitmap);
        assertEquals(BLACK, binary.getPixel(0, 0));
        assertEquals(WHITE, binary.getPixel(1, 1));
    }
}

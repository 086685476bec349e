package zaldanor.zpl;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import zaldanor.image.PixelImage;

/**
 * A test picture, 20 x 10 dots of white with two black boxes, and the means to find it again in a
 * ^GFA image.
 */
final class Shapes {

    private static final int[][] BOXES = {{2, 1, 9, 4}, {12, 6, 19, 9}};

    private Shapes() {
    }

    /**
     * Whether the point lies in a box grown by the margin (shrunk, when it is negative).
     */
    private static boolean inBox(double x, double y, int margin) {
        for (int[] b : BOXES) {
            if (x > b[0] - margin && x < b[2] + 1 + margin && y > b[1] - margin && y < b[3] + 1 + margin) {
                return true;
            }
        }
        return false;
    }

    static PixelImage image() {
        int[][] m = new int[10][20];
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 20; x++) {
                m[y][x] = inBox(x + 0.5, y + 0.5, 0) ? 0xff000000 : 0xffffffff;
            }
        }
        return PixelImage.of(m);
    }

    /**
     * The first ^GFA image of the code, read as ZplResize reads it.
     */
    static PixelImage decode(String zpl) throws IOException {
        String gf = zpl.substring(zpl.indexOf("^GFA,") + 4);
        gf = gf.contains("^") ? gf.substring(0, gf.indexOf('^')) : gf;
        String[] p = Zpl.paramsOf(gf, 5);
        return ZplAsciiGraphics.zplToImage(Integer.parseInt(p[1]), Integer.parseInt(p[3]), Zpl.cleanParam(p[4]));
    }

    /**
     * Black inside the boxes, white outside them, at the given scale; the dots at their edges are
     * not asked.
     */
    static void assertShapes(PixelImage image, double factor) {
        for (int y = 0; y < (int) (10 * factor); y++) {
            for (int x = 0; x < (int) (20 * factor); x++) {
                double sx = (x + 0.5) / factor, sy = (y + 0.5) / factor;
                if (inBox(sx, sy, -1) || !inBox(sx, sy, 1)) {
                    char expected = inBox(sx, sy, -1) ? '1' : '0';
                    assertEquals("dot " + x + "," + y, expected, image.toBinaryChar(image.getPixel(x, y)));
                }
            }
        }
    }
}

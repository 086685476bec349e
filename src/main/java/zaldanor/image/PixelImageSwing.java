/*
 * Backs PixelImage with a java.awt BufferedImage that is held in a public final field. The file
 * and stream constructors read the image with ImageIO and pass the result through decoded, which
 * turns a null result into an IOException. The matrix constructor builds a grayscale image.
 * Scaling draws the image into a new buffer of the requested size.
 */
package zaldanor.image;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class PixelImageSwing extends PixelImage {

    public final BufferedImage image;

    public PixelImageSwing(BufferedImage img) {
        // The given image is stored without copying, so setPixel writes reach the caller's
        // BufferedImage.
        this.image = img;
    }

    public PixelImageSwing(File path) throws IOException {
        // ImageIO.read returns null for formats it cannot read, which decoded turns into IOException.
        this(decoded(ImageIO.read(path)));
    }

    public PixelImageSwing(InputStream is) throws IOException {
        this(decoded(ImageIO.read(is)));
    }

    private static BufferedImage decoded(BufferedImage img) throws IOException {
        if (img == null) {
            throw new IOException("unknown image type");
        }
        return img;
    }

    public PixelImageSwing(int[][] matrix) {
        // The width comes from row 0, so the matrix must be non-empty and no row may be wider than
        // the first.
        int[] rowPixels = matrix[0];
        int width = rowPixels.length;
        int height = matrix.length;
        // TYPE_BYTE_GRAY makes setRGB convert each ARGB value to a gray level, so colour and alpha
        // are not kept and getPixel returns gray RGB.
        image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        for (int row = 0; row < matrix.length; row++) {
            rowPixels = matrix[row];
            for (int col = 0; col < rowPixels.length; col++) {
                image.setRGB(col, row, rowPixels[col]);
            }
        }
    }

    @Override
    public int getPixel(int x, int y) {
        return image.getRGB(x, y);
    }

    @Override
    public void setPixel(int x, int y, int rgb) {
        image.setRGB(x, y, rgb);
    }

    @Override
    public PixelImage scale(int w, int h) {
        // Keeps the source image type, ARGB for a custom one, and drawImage stretches the source
        // to exactly w by h.
        int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();
        // BufferedImage rejects a width or height of zero or less with IllegalArgumentException;
        // there is no early return here as there is in the Android scale.
        BufferedImage dbi = new BufferedImage(w, h, type);
        Graphics2D graphics2D = dbi.createGraphics();
        graphics2D.drawImage(image, 0, 0, w, h, null);
        graphics2D.dispose();
        return new PixelImageSwing(dbi);
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

}

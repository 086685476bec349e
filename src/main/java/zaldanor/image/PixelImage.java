/*
 * An abstract ARGB pixel raster with one backend per platform, plus helpers that turn pixels into
 * black or white bits. Subclasses supply size, pixel reads and writes, and scaling; everything
 * else here works only through those methods. The static of factories ask Platform.get() which
 * backend to build and throw a RuntimeException on any other platform. The black limit set by
 * setBlacknessLimitPercentage is the one piece of state kept here, and toBinaryChar reads it.
 */
package zaldanor.image;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import juno.Platform;

public abstract class PixelImage {

    public abstract int getHeight();

    public abstract int getWidth();

    public abstract int getPixel(int x, int y);

    public abstract void setPixel(int x, int y, int rgb);

    public abstract PixelImage scale(int w, int h);

    /**
     * Adds the three colour channels and ignores alpha, so the result runs from 0 to 765; for
     * example, 0xFF808080 gives 128 * 3 = 384.
     */
    public int gray(int c) {
        int r = (c >> 16) & 0xff;
        int g = (c >> 8) & 0xff;
        int b = (c) & 0xff;
        return r + g + b;
    }

    /**
     * Returns '1' if the pixel is dark (foreground is black), '0' if its gray
     * value is above the black limit.
     */
    public char toBinaryChar(int c) {
        int gray = gray(c);
        // A gray value equal to the limit still counts as dark: with the default 384, mid-gray
        // 0xFF808080 sums to exactly 384 and yields '1'.
        if (gray > blackLimit) {
            return '0';
        } else {
            return '1';
        }
    }

    /**
     * Returns 1 if the gray value of the pixel is below min, 0 otherwise.
     */
    public byte toBinary(int c, int min) {
        int gray = gray(c);
        // The comparison is strict and min is on the summed 0 to 765 scale, so 0xFF2A2A2A (42 * 3
        // = 126) gives 1 against the default of 127.
        return (byte) (gray < min ? 1 : 0);
    }

    public byte toBinary(int c) {
        // 127 is a sum of three channels, not a per-channel value, so this default is far darker
        // than the black limit of 384.
        return toBinary(c, 127);
    }

    /**
     * 384 is half of 768, which is what setBlacknessLimitPercentage(50) produces.
     */
    private int blackLimit = 384;

    public int getBlackLimit() {
        return blackLimit;
    }

    /**
     * Nivel de negrura de la imagen
     *
     * @param percentage 0 a 100
     */
    public PixelImage setBlacknessLimitPercentage(int percentage) {
        // Integer arithmetic with no clamping: 50 gives 384, 0 gives 0 so only pure black reads as
        // '1', and 100 gives 768, above the 765 maximum, so every pixel reads as '1'.
        this.blackLimit = percentage * 768 / 100;
        return this;
    }

    /**
     * Devuelve los valores pixeles de la fila especificada.
     */
    public int[] getRow(int row) {
        // A row at or past the height gives null instead of an array.
        if (row >= getHeight()) {
            return null;
        }
        int size = getWidth();
        int[] ret = new int[size];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = getPixel(i, row);
        }
        return ret;
    }

    public int[][] pixeles() {
        int width = getWidth();
        int height = getHeight();
        // The matrix is indexed [y][x], one array per row, which is the layout the of(int[][])
        // factory reads back.
        int[][] r = new int[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                r[y][x] = getPixel(x, y);
            }
        }
        return r;
    }

    public PixelImage transform(Transform transform) {
        return transform.apply(this);
    }

    public void filter(Filter filter) {
        int width = getWidth();
        int height = getHeight();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each pixel is read just before its own write, so the filter always receives that
                // pixel's unfiltered value.
                int p = getPixel(x, y);
                setPixel(x, y, filter.pixel(p));
            }
        }
    }

    /**
     * Creates an image from a matrix of pixels (rows of ARGB values).
     */
    public static PixelImage of(int[][] matrix) {
        // The subclass is picked by the runtime type of the current platform.
        Platform platform = Platform.get();
        if (platform instanceof Platform.JavaSwing) {
            return new PixelImageSwing(matrix);
        } else if (platform instanceof Platform.Android) {
            return new PixelImageAndroid(matrix);
        } else {
            throw new RuntimeException("Platform not supported");
        }
    }

    public static PixelImage of(InputStream is) throws IOException {
        Platform platform = Platform.get();
        if (platform instanceof Platform.JavaSwing) {
            return new PixelImageSwing(is);
        } else if (platform instanceof Platform.Android) {
            return new PixelImageAndroid(is);
        } else {
            throw new RuntimeException("Platform not supported");
        }
    }

    public static PixelImage of(File path) throws IOException {
        Platform platform = Platform.get();
        if (platform instanceof Platform.JavaSwing) {
            return new PixelImageSwing(path);
        } else if (platform instanceof Platform.Android) {
            return new PixelImageAndroid(path);
        } else {
            throw new RuntimeException("Platform not supported");
        }
    }

    /**
     * @param to              lado mayor
     * @param to2             lado menor
     * @param original_width  Ancho original
     * @param original_height Alto original
     */
    public static int getResizedDimension(int to, int to2, int original_width, int original_height) {
        // The result is a width. With both targets zero it is the original width. With only to2
        // set, the width is scaled to a height of to2: 400x200 with to2=100 gives 200. With only
        // to set, it is to. With both set, the image fits inside to by to2: 400x200 with to=300
        // and to2=100 gives 300 * 0.5 = 150 > 100, so the width becomes 100 / 0.5 = 200.
        if (to == 0 && to2 == 0) {
            return original_width;
        } else if (to == 0) {
            double ratio = (double) to2 / original_height;
            return (int) (original_width * ratio);
        } else if (to2 == 0) {
            return to;
        } else {
            double ratio = (double) original_height / original_width;
            int lado = to;
            if (lado * ratio > to2) {
                lado = (int) (to2 / ratio);
            }
            return lado;
        }
    }
}

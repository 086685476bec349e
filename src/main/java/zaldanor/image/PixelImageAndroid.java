/*
 * Backs PixelImage with an Android Bitmap that is held in a public final field. Size queries and
 * pixel reads and writes go straight to that bitmap. It can be built from a bitmap, a file, a
 * stream or a row matrix. Scaling returns a new wrapper. The toBinary(Bitmap) helper thresholds a
 * separate bitmap and never touches this one.
 */
package zaldanor.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PixelImageAndroid extends PixelImage {

    public final Bitmap bitmap;

    public PixelImageAndroid(Bitmap b) {
        if (null == b) {
            throw new IllegalArgumentException("bitmap arg cannot be null");
        }
        this.bitmap = b;
    }

    public PixelImageAndroid(File path) throws IOException {
        if (null == path) {
            throw new IllegalArgumentException("image path arg cannot be null");
        }
        // decodeFile returns null when it cannot decode the file, and that null becomes an
        // IOException here.
        this.bitmap = BitmapFactory.decodeFile(path.toString());
        if (null == bitmap) {
            throw new IOException("unknown image type");
        }
    }

    public PixelImageAndroid(InputStream is) throws IOException {
        // As with the file constructor, a null bitmap from decodeStream becomes an IOException.
        this.bitmap = BitmapFactory.decodeStream(is);
        if (null == bitmap) {
            throw new IOException("unknown image type");
        }
    }

    public PixelImageAndroid(int[][] matrix) {
        // The width comes from row 0, so the matrix must be non-empty and no row may be wider than
        // the first.
        int[] rowPixels = matrix[0];
        int width = rowPixels.length;
        int height = matrix.length;
        // ARGB_8888 stores the full colour and alpha of each matrix value as given.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int row = 0; row < matrix.length; row++) {
            rowPixels = matrix[row];
            for (int col = 0; col < rowPixels.length; col++) {
                bitmap.setPixel(col, row, rowPixels[col]);
            }
        }
    }

    @Override
    public int getPixel(int x, int y) {
        return bitmap.getPixel(x, y);
    }

    @Override
    public void setPixel(int x, int y, int rgb) {
        bitmap.setPixel(x, y, rgb);
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public PixelImage scale(int w, int h) {
        // A non-positive width or height returns this same instance, not a copy.
        if (w <= 0 || h <= 0) {
            return this;
        }
        // Passing true turns on filtering, which smooths the result when it is scaled.
        Bitmap b = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return new PixelImageAndroid(b);
    }

    /**
     * Convierte la imagen a blanco y negro segun el canal rojo.
     *
     * @param bmpOriginal
     * @return Salida en Bitmap de la imagen binaria
     */
    public Bitmap toBinary(Bitmap bmpOriginal) {
        int height = bmpOriginal.getHeight();
        int width = bmpOriginal.getWidth();
        int threshold = 127;
        // Mutable copy, so the pixels can be written
        Bitmap bmpBinary = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                // Pixels are read from the original and written to the copy, in column-major
                // order.
                int pixel = bmpOriginal.getPixel(x, y);
                int red = Color.red(pixel);
                // Only the red channel, from 0 to 255, decides the colour: red 126 becomes black
                // and red 127 becomes white.
                if (red < threshold) {
                    bmpBinary.setPixel(x, y, Color.BLACK);
                } else {
                    bmpBinary.setPixel(x, y, Color.WHITE);
                }
            }
        }
        return bmpBinary;
    }

}

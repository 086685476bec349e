/*
 * Turns a pixel image into a ZPL graphic by Floyd-Steinberg dithering it to one bit per pixel and
 * packing each row into bytes. Those bytes go through a compressing stream, after a header built
 * from the row and total byte counts. writeTo emits the header and body, then a closing ^XZ when
 * not inside a format, and getZplCode runs the same path into memory. Dithering keeps only two
 * rows at a time, converts color to gray lazily, and pushes each pixel's rounding error onto
 * neighbors not yet printed.
 */
package zaldanor.zpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import zaldanor.image.PixelImage;

/**
 * Dithered grayscale image.
 */
public class ZplDitheredGraphics extends ZplGraphics {

    public ZplDitheredGraphics(PixelImage image){
        super(image);
    }

    @Override
    public void writeTo(OutputStream out, boolean insideFormat) throws IOException {
        // Bytes per row round up, so a 10-pixel-wide image needs 2 bytes per row and, with 5 rows,
        // a total len of 10.
        int lenrow = (pixels.getWidth() + 7) / 8;
        int len = lenrow * pixels.getHeight();
        String header = getBodyHeader(insideFormat, lenrow, len);
        out.write(header.getBytes());
        printBody(out);
        if (!insideFormat){
            out.write("^XZ".getBytes());
        }
    }
    
    public void printBody(OutputStream out) throws IOException{
        CompressedBitmapOutputStreamZpl compressed = new CompressedBitmapOutputStreamZpl(out);
        getDitheredImage(pixels, compressed);
        // Flushing pushes any data the compressing stream still holds into out before writeTo
        // appends ^XZ.
        compressed.flush();
    }

    @Override
    public String getZplCode(boolean insideFormat) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(pixels.getWidth() * pixels.getHeight());
        writeTo(out, insideFormat);
        return new String(out.toByteArray());
    }

    /**
     * Use dithering (Floyd-Steinberg algorithm) to convert an image to black and white
     * and write the packed rows to the output.
     * 
     * @param image
     * @param out
     * @throws IOException
     */
    public static void getDitheredImage(PixelImage image, OutputStream out) throws IOException {
        getDitheredImage(image.getWidth(), image.getHeight(), image, out);
    }    
    
    protected static void getDitheredImage(int width, int height, PixelImage image, OutputStream out) throws IOException {
        int[] row1 = image.getRow(0);
        int[] row2 = image.getRow(1);

        // For width 10 this gives 2 bytes and 6 pad bits, and for width 16 it gives 2 bytes and 0
        // pad bits.
        final int widthBytes = (width / 8) + ((width % 8 == 0) ? 0 : 1);
        final int padBits = ((8 - (width % 8)) == 8) ? 0 : 8 - (width % 8); // unused bits in the last byte of a row
        
        byte[] buffer = new byte[widthBytes];
        byte bit = 0;
        {
            int i;
            for(i = 0; i < width; i++){
                // Only the first row is converted up front; each later row is converted cell by
                // cell just before it first receives diffused error.
                row1[i] = convertByteToGrayscale(row1[i]);
            }            
            for (i=0; i<height; i++){

                int indexBuf = 0;
                // Bits are ORed into the shared buffer, so it must be cleared before each row.
                for (int f=0; f<buffer.length; f++) buffer[f] = 0;

                int j = 0; // index
                for(int b = 0; b < width; b++){ // bits

                    if(j % 8 == 0){
                        bit = (byte) 0x80; // 10000000
                    }

                    indexBuf = b / 8;
                    int oldPixel = row1[b];
                    // A set bit means white, so gray 128 and above prints as 1.
                    int bw    = (oldPixel < 128) ? 0 : 0xff;

                    buffer[indexBuf] |= bit & bw;

                    // Example: gray 200 becomes white with error -55, so the right neighbor gets 7
                    // * -55 / 16 = -24 under Java's truncating division.
                    int quantError = oldPixel - (bw & 0xff);

                    if(b < width - 1){
                        row1[b + 1] += 7 * quantError / 16;
                    }

                    if(b > 0 && i < height-1){
                        row2[b - 1] += 3 * quantError / 16;
                    }

                    if(i < height-1){
                        if(b == 0){
                            row2[b] = convertByteToGrayscale(row2[b]);
                        }
                        row2[b] += 5 * quantError / 16;
                    }

                    if(i < height-1 && b < width-1){
                        row2[b+1] = convertByteToGrayscale(row2[b+1]);
                        row2[b+1] += 1 * quantError / 16;
                    }
                    // bits
                    bit = (byte) ((bit & 0xff) >>> 1);
                    // index
                    j++;
               }

               // For width 10, 0xff >>> 2 = 0x3F sets the 6 unused low bits; with no padding the
               // shift by 8 yields 0 and changes nothing.
               buffer[indexBuf] |= (0xff >>> (8 - padBits)); // padded bits are 1 (white)
               out.write(buffer);
               // The next row, which already holds its diffused error, becomes the current row.
               row1 = row2;
               row2 = image.getRow(i+2);
            }
        }
    }
    
    public static int convertByteToGrayscale(int color){
        int r  = (color & 0xFF0000) >>> 16;
        int g  = (color & 0x00FF00) >>> 8;
        int b  =  color & 0x0000FF;
        // The weights sum to 100, so the result stays within 0 to 255; pure red gives 255 * 30 /
        // 100 = 76.
        int totalColor = ((r * 30) + (g * 59) + (b * 11)) / 100;
        if(totalColor > 255){
            totalColor = 255;
        } else if(totalColor < 0){
            totalColor = 0;
        }
        return totalColor;
    }    

    public PixelImage image() {
        return pixels;
    }   
}

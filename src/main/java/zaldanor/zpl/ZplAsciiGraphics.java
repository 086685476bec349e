/*
 * Turns the inherited pixels image into a ZPL ASCII hex graphic and can rebuild an image from that
 * data. Each row is packed eight pixels to a byte, each byte is written as two hex digits, and
 * each row ends with a newline. The header comes first, the data is compressed by
 * ZplAsciiCompressed unless compressHex is turned off, and ^XZ follows only outside a format.
 * zplToImage reverses this: it decompresses, expands the hex to bits and maps those bits to black
 * or white pixels.
 */
package zaldanor.zpl;

import java.io.IOException;
import java.math.BigInteger;

import zaldanor.image.PixelImage;

/**
* Converter image bmp to ^GFA, b, (c before compress), (d after compress).
*/
public class ZplAsciiGraphics extends ZplGraphics {

    private boolean compressHex = true;

    public ZplAsciiGraphics(PixelImage image) {
        super(image);
    }

    @Override
    public String getZplCode(boolean insideFormat) throws IOException {
        int width = pixels.getWidth();
        int height = pixels.getHeight();
        // The byte count per row rounds width / 8 up: a width of 10 gives 2, and with a height of
        // 3 the total is 6.
        int widthBytes = (width / 8) + (width % 8 == 0 ? 0 : 1);
        int total = widthBytes * height;
        StringBuilder zpl = new StringBuilder();
        zpl.append(getBodyHeader(insideFormat, widthBytes, total));
        String encodedAscii = getImageAscii(width, height);
        if (compressHex) {
            encodedAscii = ZplAsciiCompressed.compressHex(widthBytes, encodedAscii);
        }
        zpl.append(encodedAscii);
        if (!insideFormat) {
            zpl.append("^XZ");
        }
        return zpl.toString();
    }

    public String getImageAscii(int width, int height) {
        StringBuilder encodedAscii = new StringBuilder();
        int x = 0;
        // Because the buffer is reset to '0' after each flush, a partial last byte is padded with
        // white on the right: pixels 8 and 9 of a 10-wide row give "11000000", which is C0.
        char[] binaryChar = {'0', '0', '0', '0', '0', '0', '0', '0'};
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int pixel = pixels.getPixel(col, row);
                binaryChar[x] = pixels.toBinaryChar(pixel);
                x++;
                // The buffer is flushed at eight bits or at the end of a row, so no byte ever
                // spans two rows.
                if (x == 8 || col == width - 1) {
                    encodedAscii.append(this.fourByteBinary(new String(binaryChar)));
                    clearCharArray(binaryChar);
                    x = 0;
                }
            }
            encodedAscii.append("\n");
        }
        return encodedAscii.toString();
    }

    private static final void clearCharArray(char[] auxBinaryChar) {
        for (int i = 0; i < auxBinaryChar.length; i++) {
            auxBinaryChar[i] = '0';
        }
    }

    public String fourByteBinary(String binaryStr) {
        // Parses up to eight binary digits to a value from 0 to 255 and always yields two
        // uppercase hex digits: "00001010" gives "0A" and "11000000" gives "C0".
        int decimal = Integer.parseInt(binaryStr, 2);
        if (decimal > 15) {
            return Integer.toString(decimal, 16).toUpperCase();
        } else {
            return "0" + Integer.toString(decimal, 16).toUpperCase();
        }
    }

    public ZplAsciiGraphics setCompressHex(boolean compressHex) {
        this.compressHex = compressHex;
        return this;
    }

    /**
     * Each hex digit becomes four bits and newlines are kept, so "C0\n" becomes "11000000\n".
     */
    public static CharSequence dataHexToBinary(CharSequence dataHex) {
        StringBuilder binary = new StringBuilder();
        for (int i = 0; i < dataHex.length(); i++) {
            char c = dataHex.charAt(i);
            if (c == '\n') {
                binary.append(c);
                continue;
            }
            binary.append(hexToBinary(String.valueOf(c), 4));
        }
        return binary;
    }

    private static String hexToBinary(String hex, int cols) {
        // BigInteger drops leading zeros, so the result is padded back to cols digits: "3" gives
        // "11", which becomes "0011".
        String binary = new BigInteger(hex, 16).toString(2);
        int len = binary.length();
        if (len < cols) {
            int dif = cols - binary.length();
            StringBuilder r = new StringBuilder(len + dif);
            for (int i = 0; i < dif; i++) {
                r.append(0);
            }
            r.append(binary);
            return r.toString();
        }
        return binary;
    }

    public static PixelImage zplToImage(int total, int widthBytes, String dataimg) throws IOException {
        // The width includes the padding bits, so an image that started 10 pixels wide comes back
        // 16 wide.
        int width = widthBytes * 8;
        int height = total / widthBytes;
        CharSequence unCompressHex = ZplAsciiCompressed.unCompressHex(widthBytes, dataimg);
        CharSequence binary = dataHexToBinary(unCompressHex);
        int[][] matrix = new int[height][width];
        int row = 0, col = 0;
        for (int i = 0; i < binary.length(); i++) {
            char c = binary.charAt(i);
            // Each newline starts the next row. A '0' bit becomes opaque white and a '1' bit
            // becomes opaque black, which matches toBinaryChar, where '1' means dark.
            if (c == '\n') {
                col = 0;
                row++;
            } else {
                int pixel = (c == '0' ? 0xffffffff : 0xff000000);
                matrix[row][col] = pixel;
                col++;
            }
        }
        // The platform backend is chosen by PixelImage.of.
        return PixelImage.of(matrix);
    }

}

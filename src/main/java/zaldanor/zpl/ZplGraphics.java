package zaldanor.zpl;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import zaldanor.image.PixelImage;

/**
 * An image as a ZPL ^GF graphic field, inside a label format or as a whole format of its own.
 */
public abstract class ZplGraphics {

    protected final PixelImage pixels;

    public ZplGraphics(PixelImage pixels) {
        this.pixels = pixels;
    }

    /**
     * The ^GF command; outside a format it is wrapped in ^XA ... ^XZ.
     */
    public abstract String getZplCode(boolean insideFormat) throws IOException;

    public void writeTo(OutputStream out, boolean insideFormat) throws IOException {
        out.write(getZplCode(insideFormat).getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * ^GFA,total,total,widthBytes, before the hex data, behind ^XA when not inside a format.
     */
    public String getBodyHeader(boolean insideFormat, int widthBytes, int total) {
        return (insideFormat ? "" : "^XA") + "^GFA," + total + "," + total + "," + widthBytes + ",";
    }
}

/*
 * A whole-image operation that PixelImage.transform hands the image to, returning whatever image
 * the operation produces.
 */
package zaldanor.image;

public interface Transform {
    PixelImage apply(PixelImage img);
}

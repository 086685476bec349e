/*
 * A per-pixel colour mapping that PixelImage.filter applies to every pixel of an image.
 */
package zaldanor.image;

public interface Filter {
    int pixel(int c);
}

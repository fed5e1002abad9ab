// Stand-in for Minecraft's NativeImage: a width x height block of pixels in ABGR order.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Reads a PNG. */
    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage png = ImageIO.read(stream);
        if (png == null) throw new IOException("not an image");
        class_1011 image = new class_1011(png.getWidth(), png.getHeight(), false);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) image.method_4305(x, y, swapRedBlue(png.getRGB(x, y)));
        }
        return image;
    }

    public void method_4305(int x, int y, int abgr) { pixels[y * width + x] = abgr; }

    /** Resizes the region at x, y of size w x h into the whole target (nearest pixel). */
    public void method_4300(int x, int y, int w, int h, class_1011 target) {
        for (int ty = 0; ty < target.height; ty++) {
            for (int tx = 0; tx < target.width; tx++) {
                int sx = x + tx * w / target.width;
                int sy = y + ty * h / target.height;
                target.pixels[ty * target.width + tx] = pixels[sy * width + sx];
            }
        }
    }

    /** Frees the pixels; the image is not to be used after. */
    @Override
    public void close() { pixels = null; }

    public int method_4307() { return width; }
    public int method_4323() { return height; }

    /** ABGR and ARGB differ by red and blue trading places. */
    static int swapRedBlue(int color) {
        return (color & 0xFF00FF00) | ((color >>> 16) & 0xFF) | ((color & 0xFF) << 16);
    }
}

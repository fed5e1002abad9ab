// Stand-in for Minecraft's NativeImageBackedTexture: an image and the copy of it that was last
// uploaded, which is what gets drawn.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.util.function.Supplier;

public class class_1043 {
    private class_1011 image;
    volatile BufferedImage uploaded;

    public class_1043(Supplier<String> name, class_1011 image) {
        this.image = image;
        method_4524();
    }

    public void method_4526(class_1011 image) { this.image = image; }

    public void method_4524() {
        int w = image.method_4307(), h = image.method_4323();
        BufferedImage copy = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int[] argb = new int[image.pixels.length];
        for (int i = 0; i < argb.length; i++) argb[i] = class_1011.swapRedBlue(image.pixels[i]);
        copy.setRGB(0, 0, w, h, argb, 0, w);
        uploaded = copy;
    }
}

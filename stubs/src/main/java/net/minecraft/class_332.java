// Stand-in for Minecraft's DrawContext: draws registered textures and fills into one frame image,
// through its 2D matrix stack, blending by alpha.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.joml.Matrix3x2fStack;

public class class_332 {
    private final BufferedImage frame;
    private final class_1060 textures;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    public class_332(BufferedImage frame, class_1060 textures) {
        this.frame = frame;
        this.textures = textures;
    }

    public int method_51421() { return frame.getWidth(); }
    public int method_51443() { return frame.getHeight(); }
    public Matrix3x2fStack method_51448() { return matrices; }

    /** Draws the u, v, w x h region of a texture taken as textureWidth x textureHeight at x, y. */
    public void method_25290(RenderPipeline pipeline, class_2960 id, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        class_1043 texture = textures.get(id);
        // An unregistered texture draws nothing here, while Minecraft draws its magenta-and-black
        // missing texture instead.
        if (texture == null) return;
        BufferedImage image = texture.uploaded;
        float sx = (float) image.getWidth() / textureWidth, sy = (float) image.getHeight() / textureHeight;
        Graphics2D g = graphics();
        g.drawImage(image, x, y, x + width, y + height, Math.round(u * sx), Math.round(v * sy),
                Math.round((u + width) * sx), Math.round((v + height) * sy), null);
        g.dispose();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        Graphics2D g = graphics();
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        g.dispose();
    }

    private Graphics2D graphics() {
        Graphics2D g = frame.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setTransform(new AffineTransform(matrices.m00(), matrices.m01(), matrices.m10(), matrices.m11(), matrices.m20(), matrices.m21()));
        return g;
    }
}

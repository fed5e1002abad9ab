/*
 * Acts as a reload listener that, on each resource reload, rebuilds its overlay textures: every
 * talberex image under img is scaled to 128x128 and registered under a generated id, and a
 * vignette and a noise texture are drawn procedurally and registered under fixed ids.
 * pickNextTexture hands out the image ids in shuffled rounds and avoids repeating a texture where
 * one round ends and the next begins. All state is static and shared between the reload and the
 * picker. pickNextTexture returns null until a reload has registered at least one image.
 */
package dev.talberex.client;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

/**
 * Preload overlay images once per resource reload into our own textures
 * under identifiers like talberex:overlay/pre_HASH_IDX.
 * Provides pickNextTexture() selection that avoids consecutive repeats.
 */
@Environment(EnvType.CLIENT)
public final class OverlayPreloader implements SimpleSynchronousResourceReloadListener {
    /**
     * Shared by the round shuffles and the noise pixels.
     */
    private static final Random RNG = new Random();
    /**
     * Ids registered by the latest reload; ORDER holds shuffled indices into this list, and the
     * reload clears both lists together so stale indices never remain.
     */
    private static final List<class_2960> PRELOADED = new ArrayList<>();
    private static final List<Integer> ORDER = new ArrayList<>();
    // Procedural textures
    private static class_2960 VIGNETTE_TEX = class_2960.method_60655("talberex", "overlay/vignette");
    private static class_2960 NOISE_TEX = class_2960.method_60655("talberex", "overlay/noise");
    /**
     * Kept across rounds and reloads; rebuildOrder compares a new round's first pick against it.
     */
    private static class_2960 lastTex = null;
    private static int orderIdx = 0;

    @Override
    public class_2960 getFabricId() {
        return class_2960.method_60655("talberex", "overlay_preloader");
    }

    @Override
    public void method_14491(class_3300 manager) {
        // Clearing first means that if the reload fails or mc is null, pickNextTexture returns
        // null instead of stale ids.
        PRELOADED.clear();
        ORDER.clear();
        orderIdx = 0;
        try {
            class_310 mc = class_310.method_1551();
            if (mc == null) return;

            // Find user-provided images (PNG/JPG) under assets/talberex/img/
            Map<class_2960, class_3298> found = manager.method_14488(
                    "img",
                    id -> id.method_12836().equals("talberex") && (id.method_12832().endsWith(".png") || id.method_12832().endsWith(".jpg") || id.method_12832().endsWith(".jpeg"))
            );
            if (found != null && !found.isEmpty()) {
                int idx = 0;
                for (Map.Entry<class_2960, class_3298> e : found.entrySet()) {
                    class_2960 resId = e.getKey();
                    try (InputStream is = e.getValue().method_14482()) {
                        if (is == null) continue;
                        class_1011 texImg = loadToNative128(is, resId.method_12832().toLowerCase());
                        if (texImg == null) continue;
                        // idx advances only for images that loaded, so the suffix keeps ids
                        // distinct even if hashes collide; for example, the third loaded image
                        // gets suffix _2.
                        class_2960 tid = class_2960.method_60655("talberex", "overlay/pre_" + Math.abs(resId.hashCode()) + "_" + (idx++));
                        class_1043 tex = new class_1043(() -> tid.toString(), texImg);
                        mc.method_1531().method_4616(tid, tex);
                        PRELOADED.add(tid);
                    } catch (Throwable ignored) { }
                }
            }

            // Procedural vignette (256x256)
            class_1011 vignetteImg = new class_1011(256, 256, true);
            float cx = 128f, cy = 128f; float maxR = (float) Math.hypot(cx, cy);
            for (int y = 0; y < 256; y++) {
                for (int x = 0; x < 256; x++) {
                    float dx = x - cx, dy = y - cy; float r = (float) Math.hypot(dx, dy) / maxR; // 0..1
                    // r is the distance from centre divided by the corner distance (about 181),
                    // and t ramps from 0 at r 0.3 to 1 at the corners. The 2.2 power and 0.65
                    // scale give alpha 165 at a corner, about 36 at r 0.65, and 0 inside the inner
                    // circle.
                    float t = Math.min(1f, Math.max(0f, (r - 0.3f) / 0.7f)); // start at 0.3
                    float falloff = (float) Math.pow(t, 2.2) * 0.65f; // stronger edges, slightly dim
                    int alpha = ((int)(falloff * 255)) & 0xFF;
                    int argb = (alpha << 24); // black with alpha gradient
                    vignetteImg.method_4305(x, y, argb);
                }
            }
            class_1043 vignetteTexture = new class_1043(() -> VIGNETTE_TEX.toString(), vignetteImg);
            mc.method_1531().method_4616(VIGNETTE_TEX, vignetteTexture);

            // Procedural noise (256x256, low alpha)
            class_1011 noise = new class_1011(256, 256, true);
            for (int y = 0; y < 256; y++) {
                for (int x = 0; x < 256; x++) {
                    // Each pixel gets a random grey shade.
                    int g = RNG.nextInt(256);
                    int alpha = 18; // ~7% noise visibility
                    int argb = (alpha << 24) | (g << 16) | (g << 8) | g;
                    noise.method_4305(x, y, argb);
                }
            }
            class_1043 noiseTexture = new class_1043(() -> NOISE_TEX.toString(), noise);
            mc.method_1531().method_4616(NOISE_TEX, noiseTexture);
        } catch (Throwable ignored) { }
    }

    /**
     * Puts every preloaded index into each round exactly once. For example, with three images and
     * a last pick of B, a shuffle starting with B swaps its first two entries; with one image, a
     * repeat cannot be avoided.
     */
    private static void rebuildOrder() {
        ORDER.clear();
        for (int i = 0; i < PRELOADED.size(); i++) ORDER.add(i);
        Collections.shuffle(ORDER, RNG);
        // ensure first of new round != last
        if (lastTex != null && !ORDER.isEmpty()) {
            class_2960 first = PRELOADED.get(ORDER.get(0));
            if (first.equals(lastTex) && ORDER.size() > 1) {
                Collections.swap(ORDER, 0, 1);
            }
        }
        orderIdx = 0;
    }

    public static class_2960 pickNextTexture() {
        if (PRELOADED.isEmpty()) return null;
        // Also runs on the first pick after a reload, because ORDER is then empty and orderIdx is
        // 0.
        if (orderIdx >= ORDER.size()) rebuildOrder();
        class_2960 pick = PRELOADED.get(ORDER.get(orderIdx++));
        lastTex = pick;
        return pick;
    }

    public static class_2960 getVignetteTex() { return VIGNETTE_TEX; }
    public static class_2960 getNoiseTex() { return NOISE_TEX; }

    /** Loads input to a native image and resizes to 128x128. */
    private static class_1011 loadToNative128(InputStream is, String pathLower) {
        try {
            if (pathLower.endsWith(".png")) {
                // The decoded source is closed by try-with-resources once copied into target; only
                // the 128x128 target goes back to the caller.
                try (class_1011 img = class_1011.method_4309(is)) {
                    // scale to 128x128
                    class_1011 target = new class_1011(128, 128, false);
                    img.method_4300(0, 0, img.method_4307(), img.method_4323(), target);
                    return target;
                }
            } else {
                // JPG or others: use ImageIO then scale
                BufferedImage bi = ImageIO.read(is);
                if (bi == null) return null;
                BufferedImage scaled = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = scaled.createGraphics();
                try { g.drawImage(bi.getScaledInstance(128, 128, java.awt.Image.SCALE_SMOOTH), 0, 0, null); }
                finally { g.dispose(); }
                // convert BufferedImage to native image (ABGR)
                class_1011 target = new class_1011(128, 128, true);
                for (int y = 0; y < 128; y++) {
                    for (int x = 0; x < 128; x++) {
                        int argb = scaled.getRGB(x, y);
                        int a = (argb >>> 24) & 0xFF;
                        int r = (argb >>> 16) & 0xFF;
                        int gch = (argb >>> 8) & 0xFF;
                        int b = argb & 0xFF;
                        // Swaps red and blue; for example, ARGB 0xFF112233 becomes 0xFF332211.
                        int abgr = (a << 24) | (b << 16) | (gch << 8) | r;
                        target.method_4305(x, y, abgr);
                    }
                }
                return target;
            }
        } catch (Throwable ignored) { return null; }
    }
}

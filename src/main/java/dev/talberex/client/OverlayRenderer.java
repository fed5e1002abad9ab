/*
 * Shows a randomly chosen image on the HUD, together with a full-screen vignette, flickering grey
 * noise and an optional white flash. showRandomImage builds the textures once per image and picks
 * a placement. The image comes from OverlayPreloader or, failing that, from a random talberex img/
 * resource. It resets the animation clock and sets runtimeReady, which clearImage turns off again.
 * onHudRender, hooked up through register, draws nothing until runtimeReady is true, then redraws
 * the noise every frame and animates the image from config values and TriggerController. All state
 * lives in volatile static fields shared by these paths.
 */
package dev.talberex.client;

import dev.talberex.TalbeRexMod;
import dev.talberex.logic.TriggerController;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.joml.Matrix3x2fStack;

@Environment(EnvType.CLIENT)
public final class OverlayRenderer implements HudRenderCallback {

    /**
     * Private, so register is the only place in this class that creates an instance.
     */
    private OverlayRenderer() {}

    public static void register() {
        HudRenderCallback.EVENT.register(new OverlayRenderer());
    }

    /**
     * Texture the image is drawn from: either the preloader's pick, or the
     * talberex:overlay_runtime id when an image is decoded directly.
     */
    private static volatile class_2960 runtimeTextureId = class_2960.method_60655("talberex", "overlay_runtime");
    /**
     * Gate read by onHudRender. It is false while showRandomImage swaps textures and after any
     * failure in it.
     */
    private static volatile boolean runtimeReady = false;

    // runtime vignette overlay texture (computed once per image)
    private static volatile class_2960 vignetteId = class_2960.method_60655("talberex", "overlay_runtime_vignette");
    private static volatile class_2960 noiseId = class_2960.method_60655("talberex", "overlay_runtime_noise");
    /**
     * Kept so onHudRender can push new pixels into the same registered texture each frame instead
     * of registering a new one.
     */
    private static volatile class_1043 noiseTexRef = null;
    /**
     * Noise image size, at least 512 in each direction; the per-frame images are built at this
     * same size.
     */
    private static volatile int noiseW = 0, noiseH = 0;
    private static volatile float noiseAnim = 0f;
    private static final Random RNG = new Random();

    // Per-image randomized position (stable for the duration of one image)
    private static volatile boolean randPosActive = false;
    /**
     * Used in place of the configured offsets only while randPosActive is set.
     */
    private static volatile float randHorizPct = 0f;   // [-50..50]
    private static volatile float randBottomPct = 10f; // [0..50]

    // animation timing (for overlay motions)
    private static volatile long lastFrameNs = 0L;
    /**
     * Animation clock in seconds, advanced by frame time times the trigger time scale; it drives
     * sway, rotation and pulse.
     */
    private static volatile float animTimeSec = 0f;
    /**
     * Direction of the horizontal sway, +1 or -1, drawn at random per image.
     */
    private static volatile int swaySign = 1;

    /**
     * Any exception lands in the outer catch and leaves runtimeReady false. So do the early
     * returns when no image resource is found or decoding fails.
     */
    public static void showRandomImage() {
        // Cleared first so onHudRender stops drawing while the textures below are replaced.
        runtimeReady = false;
        try {
            class_310 mc = class_310.method_1551();
            // prefer preloaded texture if available
            class_2960 pre = OverlayPreloader.pickNextTexture();
            // A preloaded id is used as is, skipping the resource scan and decoding.
            if (pre != null) {
                runtimeTextureId = pre;
            } else {
                class_3300 rm = mc.method_1478();
                // Fallback: collect every talberex resource under img/ ending in .png, .jpg or
                // .jpeg and pick one uniformly at random.
                Map<class_2960, class_3298> found = rm.method_14488("img", id -> id.method_12836().equals("talberex")
                        && (id.method_12832().endsWith(".png") || id.method_12832().endsWith(".jpg") || id.method_12832().endsWith(".jpeg")));
                if (found == null || found.isEmpty()) return;

                List<class_2960> ids = new ArrayList<>(found.keySet());
                class_2960 pick = ids.get(RNG.nextInt(ids.size()));
                class_3298 res = rm.method_14486(pick).orElse(null);
                if (res == null) return;

                try (InputStream is = res.method_14482()) {
                    // The lower-cased path chooses the decoder in loadToNative128; a null result
                    // aborts with nothing shown.
                    class_1011 target = loadToNative128(is, pick.method_12832().toLowerCase());
                    if (target == null) return;
                    // Registered under the runtime id, not an id the preloader chose on an earlier
                    // call, which would replace that preloaded texture.
                    runtimeTextureId = class_2960.method_60655("talberex", "overlay_runtime");
                    class_1043 tex = new class_1043(() -> runtimeTextureId.toString(), target);
                    mc.method_1531().method_4616(runtimeTextureId, tex);
                }
            }
            // Vignette pixels are sized from these two values and computed once per image, not per
            // frame.
            int sw = mc.method_22683().method_4486();
            int sh = mc.method_22683().method_4502();
            // Vignette that is fully transparent inside and strong at edges
            class_1011 vignette = new class_1011(sw, sh, true);
            float cx = sw / 2f;
            float cy = sh / 2f;
            // Distance from the center to a corner, used to normalise each pixel's radius to 0..1.
            float maxR = (float) Math.hypot(cx, cy);
            // read overlay intensity & vignette strength
            float overlayMul = 1f; float vignetteMul = 1f;
            try {
                var cfg = TalbeRexMod.getConfig();
                double pct = (cfg != null) ? cfg.overlayIntensityPercent : 100.0;
                // A missing config keeps 100 percent; for example 40 gives 0.4 and 150 clamps to
                // 1.
                overlayMul = (float) Math.max(0.0, Math.min(1.0, pct / 100.0));
                if (cfg != null) vignetteMul = (float) Math.max(0.0, Math.min(1.0, cfg.vignetteStrength));
            } catch (Throwable ignored) {}
            for (int y = 0; y < sh; y++) {
                for (int x = 0; x < sw; x++) {
                    float dx = x - cx;
                    float dy = y - cy;
                    float r = (float) Math.hypot(dx, dy) / maxR; // 0..1
                    // start vignette slightly after center
                    float t = Math.min(1f, Math.max(0f, (r - 0.25f) / 0.75f));
                    // At full multipliers a corner pixel has r = 1, t = 1 and a = 0.65, giving
                    // alpha 165. At r = 0.625, t = 0.5 and alpha is about 36. Any r up to 0.25
                    // stays 0.
                    float a = (float) Math.pow(t, 2.2) * 0.65f * overlayMul * vignetteMul; // strength
                    int alpha = ((int) (a * 255f)) & 0xFF;
                    // The colour bits stay zero, so every pixel is black and only alpha varies.
                    int argb = (alpha << 24); // black with alpha
                    vignette.method_4305(x, y, argb);
                }
            }
            mc.method_1531().method_4616(vignetteId, new class_1043(() -> vignetteId.toString(), vignette));

            // prepare noise overlay (at least 512x512)
            noiseW = Math.max(512, sw);
            noiseH = Math.max(512, sh);
            class_1011 noiseInit = new class_1011(noiseW, noiseH, true);
            noiseTexRef = new class_1043(() -> noiseId.toString(), noiseInit);
            mc.method_1531().method_4616(noiseId, noiseTexRef);

            // Randomize place per image if enabled
            try {
                var cfg = TalbeRexMod.getConfig();
                // Placement is drawn once here and reused every frame until the next image; a
                // config failure turns it off.
                randPosActive = (cfg != null) && cfg.overlayRandomPlacement;
                if (randPosActive) {
                    randHorizPct = -50f + (RNG.nextFloat() * 100f);      // -50..50
                    randBottomPct = RNG.nextFloat() * 50f;               // 0..50
                }
            } catch (Throwable ignored) { randPosActive = false; }

            runtimeReady = true;
            // init anim state
            noiseAnim = 0f;
            lastFrameNs = System.nanoTime();
            animTimeSec = 0f;
            swaySign = RNG.nextBoolean() ? 1 : -1;
        } catch (Throwable ignored) {
            runtimeReady = false;
        }
    }

    /**
     * Hides the overlay without touching the registered textures; the next showRandomImage reuses
     * or replaces them.
     */
    public static void clearImage() {
        runtimeReady = false;
        randPosActive = false;
    }

    @Override
    public void onHudRender(class_332 context, class_9779 tickCounter) {
        // Nothing is drawn, not even the vignette or flash, until an image is ready.
        if (!runtimeReady) return;
        int screenW = context.method_51421();
        int screenH = context.method_51443();
        // advance time
        long now = System.nanoTime();
        // Treating a zero timestamp as now keeps the first dt at 0 rather than a huge jump.
        if (lastFrameNs == 0L) lastFrameNs = now;
        float dt = (now - lastFrameNs) / 1_000_000_000f; // seconds
        lastFrameNs = now;
        // scale dt by global trigger time scale for unified timing with overlay changes
        float timeScale = TriggerController.getTimeScale();
        // A time scale of zero or below falls back to 1, so the clock never stalls or runs
        // backwards. For example, dt 0.016 s at scale 2 adds 0.032 s.
        animTimeSec += dt * (timeScale > 0f ? timeScale : 1f);

        // draw vignette across the whole screen first
        context.method_25290(class_10799.field_56883, vignetteId, 0, 0, 0f, 0f, screenW, screenH, screenW, screenH);

        // regenerate random grey noise every frame
        class_1011 noiseImg = new class_1011(noiseW, noiseH, true);
        // Runs noiseW*noiseH times per frame, at least 262,144 for 512x512, with a fresh random
        // grey for each pixel.
        for (int y = 0; y < noiseH; y++) {
            for (int x = 0; x < noiseW; x++) {
                int g = RNG.nextInt(256);
                // noise brightness scaled by overlay intensity setting
                float overlayMul = 1f;
                try { var cfg = TalbeRexMod.getConfig(); double pct = (cfg != null) ? cfg.overlayIntensityPercent : 100.0; overlayMul = (float) Math.max(0.0, Math.min(1.0, pct / 100.0)); } catch (Throwable ignored) {}
                int alpha;
                try {
                    var cfg = TalbeRexMod.getConfig();
                    double noisePct = (cfg != null) ? cfg.noiseOpacityPercent : 9.0;  // default ~22.95/255 => 9
                    // Example: 9 percent at full intensity gives (int) 22.95 = 22, and 50 percent
                    // intensity gives 11. If the config read throws, 22.95 times the intensity
                    // multiplier is used.
                    alpha = Math.min(255, Math.max(0, (int) (255 * (noisePct / 100.0) * overlayMul)));
                } catch (Throwable ignored) { alpha = (int) (22.95 * overlayMul); }
                // Equal red, green and blue make each pixel grey at brightness g.
                int argb = (alpha << 24) | (g << 16) | (g << 8) | g;
                noiseImg.method_4305(x, y, argb);
            }
        }
        // The fresh image goes into the texture held in noiseTexRef and method_4524 is called on
        // it before the draw below.
        noiseTexRef.method_4526(noiseImg);
        noiseTexRef.method_4524();
        // Animated noise overlay (cheap noise)
        context.method_25290(class_10799.field_56883, noiseId, 0, 0, 0f, 0f, screenW, screenH, screenW, screenH);

        // Position image with configured offsets; rotation and scale go through the matrix stack
        int size = 128;
        // Image edge in pixels: default 128, clamped to 32..512, with width and height equal.
        try { var cfg = TalbeRexMod.getConfig(); if (cfg != null) size = Math.max(32, Math.min(512, cfg.overlayImageSizePx)); } catch (Throwable ignored) {}
        int w = size, h = size;
        float amt = TriggerController.getShakeAmount(0f);
        float time = animTimeSec;
        // Horizontal offset as percent of screen width
        int x = (screenW / 2) - (w / 2);
        try {
            var cfg = TalbeRexMod.getConfig();
            if (cfg != null) {
                float hx = randPosActive ? randHorizPct : (float) Math.max(-50.0, Math.min(50.0, cfg.overlayHorizontalOffsetPercent));
                // Example: 1920 wide with size 128 starts at x = 896, and a 10 percent offset adds
                // 192, giving 1088.
                x += (int) (screenW * (hx / 100f));
                if (cfg.overlaySwayEnabled) {
                    double swayHz = Math.max(0.0, Math.min(3.0, cfg.overlaySwayHz));
                    double swayAmpPct = Math.max(0.0, Math.min(100.0, cfg.overlaySwayAmpPercent));
                    // Sway scales with the shake amount, so amt 0 stops it. With amplitude 5
                    // percent, width 1920, amt 1 and a sine of 1 it moves 96 px, negated when
                    // swaySign is -1.
                    int swayPx = (int) (Math.sin(time * 2 * Math.PI * swayHz) * (swayAmpPct / 100.0) * screenW * amt) * swaySign;
                    x += swayPx;
                }
            }
        } catch (Throwable ignored) {}
        // Bottom offset as percent of screen height
        float bottomPct = 10f;
        try {
            var cfg = TalbeRexMod.getConfig();
            if (cfg != null) bottomPct = randPosActive ? Math.max(0f, Math.min(50f, randBottomPct)) : (float) Math.max(0.0, Math.min(50.0, cfg.overlayBottomOffsetPercent));
        } catch (Throwable ignored) {}
        // y is the top edge: with height 1080, a 10 percent offset and size 128, y = 1080 - 108 -
        // 128 = 844.
        int y = (int) (screenH - (screenH * (bottomPct / 100f)) - h);

        // Rotation and scale params
        double rotHz = 0.55; double rotAmp = 8.0; boolean rotEnabled = true;
        double scHz = 1.0; double scAmpPct = 8.0; boolean scEnabled = true;
        try {
            var cfg = TalbeRexMod.getConfig();
            if (cfg != null) {
                rotHz = Math.max(0.0, Math.min(10.0, cfg.overlayRotHz));
                rotAmp = Math.max(0.0, Math.min(60.0, cfg.overlayRotAmpDeg));
                rotEnabled = cfg.overlayRotEnabled;
                scHz = Math.max(0.0, Math.min(10.0, cfg.overlayScaleHz));
                scAmpPct = Math.max(0.0, Math.min(100.0, cfg.overlayScaleAmpPercent));
                scEnabled = cfg.overlayScaleEnabled;
            }
        } catch (Throwable ignored) {}

        // Swings between plus and minus rotAmp*amt degrees at rotHz; for example, amp 8 with amt
        // 0.5 gives plus or minus 4 degrees.
        float angleDeg = rotEnabled ? (float) Math.sin(time * (float)(2 * Math.PI * rotHz)) * (float)(rotAmp * amt) : 0f;
        // Oscillates around 1; amp 8 percent with amt 1 ranges from 0.92 to 1.08.
        float pulse = scEnabled ? (1.0f + (float) Math.sin(time * (float)(2 * Math.PI * scHz)) * ((float)scAmpPct / 100f) * amt) : 1.0f;
        // Audio-reactive modulation of scale
        try {
            var cfg = TalbeRexMod.getConfig();
            if (cfg != null && cfg.audioReactiveEnabled && cfg.audioReactiveScale) {
                float lvl = AudioReactive.getLevel();
                float sens = (float)Math.max(0.0, cfg.audioReactiveSensitivity / 100.0);
                float mix = (float)Math.max(0.0, Math.min(1.0, cfg.audioReactiveMix / 100.0));
                // Only the deviation from 1 is rescaled. mix 0 leaves the pulse unchanged, while
                // mix 0.5 with lvl*sens = 1.2 gives factor 1.1.
                float factor = (1f - mix) + mix * Math.max(0f, Math.min(2f, lvl * sens));
                pulse = 1.0f + (pulse - 1.0f) * factor;
            }
        } catch (Throwable ignored) {}

        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        // Moving the origin to the image center first makes rotation and scale act around the
        // center, which is why the image is drawn at -w/2, -h/2.
        matrices.translate(x + w / 2.0f, y + h / 2.0f);
        matrices.rotate((float) Math.toRadians(angleDeg));
        matrices.scale(pulse, pulse);
        context.method_25290(class_10799.field_56883, runtimeTextureId, -w / 2, -h / 2, 0f, 0f, w, h, w, h);
        // Popped before the flash so the flash fills the unrotated screen.
        matrices.popMatrix();

        // Flash overlay
        float flash = TriggerController.getFlashAlpha();
        if (flash > 0f) {
            // Example: flash 0.5 gives alpha 127 of white over the whole screen.
            int alpha = Math.min(255, Math.max(0, (int) (flash * 255)));
            int argb = (alpha << 24) | 0xFFFFFF;
            context.method_25294(0, 0, screenW, screenH, argb);
        }
    }

    /**
     * Decodes into a 128x128 class_1011. PNGs go through method_4309 and method_4300 with the
     * source's full extent. Other formats are read by ImageIO, smooth-scaled and copied pixel by
     * pixel. Any exception, or ImageIO returning null, yields null.
     */
    private static class_1011 loadToNative128(InputStream is, String pathLower) {
        try {
            if (pathLower.endsWith(".png")) {
                // try-with-resources closes the decoded source image; only target is returned.
                try (class_1011 img = class_1011.method_4309(is)) {
                    class_1011 target = new class_1011(128, 128, false);
                    img.method_4300(0, 0, img.method_4307(), img.method_4323(), target);
                    return target;
                }
            } else {
                BufferedImage bi = ImageIO.read(is);
                if (bi == null) return null;
                BufferedImage scaled = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = scaled.createGraphics();
                try {
                    g.drawImage(bi.getScaledInstance(128, 128, java.awt.Image.SCALE_SMOOTH), 0, 0, null);
                } finally {
                    g.dispose();
                }
                class_1011 target = new class_1011(128, 128, true);
                for (int y = 0; y < 128; y++) {
                    for (int x = 0; x < 128; x++) {
                        int argb = scaled.getRGB(x, y);
                        int a = (argb >>> 24) & 0xFF;
                        int r = (argb >>> 16) & 0xFF;
                        int gch = (argb >>> 8) & 0xFF;
                        int b = argb & 0xFF;
                        // Red and blue swap places while alpha and green stay, so 0xFF112233
                        // becomes 0xFF332211.
                        int abgr = (a << 24) | (b << 16) | (gch << 8) | r;
                        target.method_4305(x, y, abgr);
                    }
                }
                return target;
            }
        } catch (Throwable ignored) {
            return null;
        }
    }
}

/*
 * Plays talberex .ogg sounds in shuffled cycles. The first playRandom call scans sounds/audio
 * once, turning each path into an audio/ id in sounds. playOrder holds shuffled indices into that
 * list, and playIndex walks it until buildOrder reshuffles. Each play uses the configured volume
 * and, when enabled, hands the sound's file to AudioReactive.
 */
package dev.talberex.client;

import dev.talberex.TalbeRexMod;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3414;

/**
 * Plays talberex .ogg sounds in a shuffled order, so no sound repeats within one cycle.
 */
@Environment(EnvType.CLIENT)
public final class SoundController {
    private static final Random RNG = new Random();
    private static final List<class_2960> sounds = new ArrayList<>();
    private static volatile class_2960 lastPlayed = null; // avoid immediate repeats across cycles

    private static final List<Integer> playOrder = new ArrayList<>();
    private static volatile int playIndex = 0;

    private SoundController() {}

    /**
     * Example: if sound 2 was last played, a shuffle of [2, 0, 1] becomes [0, 2, 1]. With only one
     * sound no swap is possible, so it repeats.
     */
    private static void buildOrder() {
        playOrder.clear();
        for (int i = 0; i < sounds.size(); i++) playOrder.add(i);
        Collections.shuffle(playOrder, RNG);
        // Avoid first item equal to lastPlayed
        if (lastPlayed != null && !playOrder.isEmpty()) {
            class_2960 first = sounds.get(playOrder.get(0));
            if (first.equals(lastPlayed) && playOrder.size() > 1) {
                Collections.swap(playOrder, 0, 1);
            }
        }
        playIndex = 0;
    }

    public static void playRandom() {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.method_1478() == null) return;
        try {
            if (sounds.isEmpty()) {
                // scan sounds/audio/*.ogg
                Map<class_2960, class_3298> found = mc.method_1478().method_14488("sounds/audio", id -> id.method_12836().equals("talberex") && id.method_12832().endsWith(".ogg"));
                for (var e : found.entrySet()) {
                    String p = e.getKey().method_12832();
                    // sounds/audio/x.ogg becomes talberex:audio/x.
                    if (p.startsWith("sounds/audio/")) p = p.substring("sounds/audio/".length());
                    if (p.endsWith(".ogg")) p = p.substring(0, p.length() - 4);
                    sounds.add(class_2960.method_60655("talberex", "audio/" + p));
                }
                buildOrder();
            }
            if (sounds.isEmpty()) return;
            // Reshuffles once the cycle is used up, so each sound plays exactly once per cycle.
            if (playIndex >= playOrder.size()) buildOrder();
            class_2960 pick = sounds.get(playOrder.get(playIndex++));
            lastPlayed = pick; // remembered so the next shuffled order does not start with it
            class_3414 evt = class_3414.method_47908(pick);
            float vol = 1.0f;
            try {
                var cfg = TalbeRexMod.getConfig();
                // Example: soundVolumePercent 150 gives 1.5; values are clamped to 0..2.5.
                if (cfg != null) vol = (float)Math.max(0.0, Math.min(2.5, cfg.soundVolumePercent / 100.0));
            } catch (Throwable ignored) {}
            mc.method_1483().method_4873(class_1109.method_4757(evt, 1.0f, vol));

            // Audio-reactive: start analysis of this sound if enabled
            try {
                // Rebuilds the resource path from the id, turning audio/boom back into
                // sounds/audio/boom.ogg. Failures here are ignored, so playback is unaffected.
                var resOpt = mc.method_1478().method_14486(class_2960.method_60655("talberex", "sounds/" + pick.method_12832() + ".ogg"));
                if (resOpt.isPresent() && TalbeRexMod.getConfig() != null && TalbeRexMod.getConfig().audioReactiveEnabled) {
                    try (InputStream is = resOpt.get().method_14482()) {
                        AudioReactive.onPlay(pick, is);
                    }
                }
            } catch (Throwable ignored) {}
        } catch (Throwable ignored) {}
    }

    public static void stop() {
        class_310 mc = class_310.method_1551();
        if (mc == null) return;
        mc.method_1483().method_4881();
    }
}

/*
 * Turns gameplay events into a timed client-side effect window. Each event hook passes a
 * TriggerType to tryStartTrigger, which debounces the event, checks the config and rolls a
 * per-type chance before handing startEffectWindow to client.execute. Starting a window picks a
 * random duration and stores the start and end times in shared static fields. It also slows ticks
 * by rewriting a class_9779 value through reflection, optionally opens SigmaFreezeScreen or forces
 * field_1914 on, and starts an overlay image and a sound. clientTick must be called regularly: it
 * watches for cancelling mouse presses and, once restoreAtMs has passed, undoes each change, as
 * cancelActiveWindow does at once; meanwhile callers poll the FOV, shake, roll, flash, time-scale
 * and cinematic getters.
 */
package dev.talberex.logic;

import dev.talberex.TalbeRexMod;
import dev.talberex.client.AudioReactive;
import dev.talberex.client.OverlayRenderer;
import dev.talberex.client.SigmaFreezeScreen;
import dev.talberex.client.SoundController;
import dev.talberex.config.TalbeRexConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_9779;

import org.lwjgl.glfw.GLFW;

/**
 * All state is static and volatile, so every hook, tick and getter reads and writes one shared
 * window; a new trigger overwrites the running window's timing rather than queuing a second one.
 */
@Environment(EnvType.CLIENT)
public final class TriggerController {
    /**
     * Epoch-millisecond end of the current window; 0 means no window is pending, and both
     * clientTick and cancelActiveWindow reset it to 0 when they tear the window down.
     */
    private static volatile long restoreAtMs = 0;
    /**
     * Epoch-millisecond start of the last window; it is never cleared, so getFlashAlpha keeps
     * measuring from it after the window ends.
     */
    private static volatile long windowStartMs = 0;
    private static volatile long windowDurationMs = 3000; // runtime chosen duration
    /**
     * Time of the last trigger that passed its chance roll, used by tryStartTrigger to drop
     * triggers that arrive less than DEDUP_WINDOW_MS later.
     */
    private static volatile long lastTriggerMs = 0;
    private static final long DEDUP_WINDOW_MS = 100;
    private static volatile boolean mouseFrozen = false;
    /**
     * True only when applyClientTickRate reported a successful write, so teardown calls
     * restoreClientTickRate only when something was actually changed.
     */
    private static volatile boolean clientTickRateApplied = false;
    private static volatile boolean mouseButtonHeld = false;
    /**
     * Read by startEffectWindow, which runs later via client.execute, to pick the debug message
     * for the trigger that started it.
     */
    private static volatile TriggerType lastTriggerType = TriggerType.ENTITY_KILL;
    /**
     * Both names are null unless the two-argument onEntityKilled captured them, which is what
     * gates the debug kill line.
     */
    private static volatile String lastKillerName = null;
    private static volatile String lastVictimName = null;

    // Cinematic camera interpolation state
    private static volatile boolean cinematicInit = false;
    /**
     * NaN marks an axis that has not yet received a target since the last reset.
     */
    private static volatile float cinematicYaw = 0.0f;
    private static volatile float cinematicPitch = 0.0f;
    /**
     * Separate timestamps per axis, so filtering yaw then pitch in one frame does not give pitch a
     * zero time step.
     */
    private static volatile long cinematicLastMs = 0;
    private static volatile long cinematicPitchLastMs = 0;

    // Temporarily enable smooth camera while effect is active (Minecraft's built-in cinematic)
    private static volatile Boolean prevSmoothCamera = null;

    // Current global time scale applied via RenderTickCounter tick duration (1.0 = normal)
    private static volatile float currentTimeScale = 1.0f;

    // Reflection cache for mutating render tick counter across versions
    private static volatile Object cachedRtcObj = null;
    /**
     * At most one of cachedRtcField and cachedRtcSetter is set after a discovery pass;
     * cachedRtcObj is the instance they apply to.
     */
    private static volatile Field cachedRtcField = null; // numeric field for ms/tick or similar
    private static volatile Method cachedRtcSetter = null; // setter method
    /**
     * Value in place before the first write of a window; NaN means unknown, and
     * restoreClientTickRate then falls back to 50.
     */
    private static volatile double originalMsPerTick = Double.NaN;

    private TriggerController() {}

    public static void onEntityKilled(class_1309 victim, class_1297 attacker) {
        // Capture killer and victim names
        if (attacker != null && victim != null) {
            try {
                // Uses method_5476's text when it is non-null and otherwise method_5477's; any
                // Throwable from either entity records "unknown" instead of aborting the trigger.
                lastKillerName = attacker.method_5476() != null ? attacker.method_5476().getString() : attacker.method_5477().getString();
            } catch (Throwable ignored) { lastKillerName = "unknown"; }
            try {
                lastVictimName = victim.method_5476() != null ? victim.method_5476().getString() : victim.method_5477().getString();
            } catch (Throwable ignored) { lastVictimName = "unknown"; }
        } else {
            // Clearing both names stops a previous kill's names from appearing in the debug line
            // for this trigger.
            lastKillerName = null;
            lastVictimName = null;
        }
        tryStartTrigger(TriggerType.ENTITY_KILL);
    }

    /**
     * This overload never records names, so its debug output is only the trigger title.
     */
    public static void onEntityKilled(class_1297 killedEntity) {
        lastKillerName = null;
        lastVictimName = null;
        tryStartTrigger(TriggerType.ENTITY_KILL);
    }

    public static void onBlockPlaced() { tryStartTrigger(TriggerType.BLOCK_PLACE); }
    public static void onBlockBroken() { tryStartTrigger(TriggerType.BLOCK_BREAK); }
    public static void onDoorToggled() { tryStartTrigger(TriggerType.DOOR_TOGGLE); }
    public static void onFall(float distance) {
        // Only falls from 3 to 7 inclusive trigger; for example 2.9 and 7.5 are ignored, while 3.0
        // and 7.0 fire.
        if (distance >= 3.0f && distance <= 7.0f) tryStartTrigger(TriggerType.FALL);
    }
    public static void onCrafted() { tryStartTrigger(TriggerType.CRAFT); }
    public static void onTamed() { tryStartTrigger(TriggerType.TAME); }
    public static void onBred() { tryStartTrigger(TriggerType.BREED); }
    public static void onAteFood() { tryStartTrigger(TriggerType.EAT); }
    public static void onDrankPotion() { tryStartTrigger(TriggerType.DRINK_POTION); }
    public static void onDrankMilk() { tryStartTrigger(TriggerType.DRINK_MILK); }
    public static void onWaterPoured() { tryStartTrigger(TriggerType.WATER_POUR); }
    public static void onAdvancement() { tryStartTrigger(TriggerType.ADVANCEMENT); }

    /**
     * Ordered gates: debounce, optional skip while active, enabled flag, then the chance roll;
     * only a trigger that passes all of them updates lastTriggerMs and lastTriggerType.
     */
    private static void tryStartTrigger(TriggerType type) {
        long now = System.currentTimeMillis();
        // For example, a trigger 60 ms after the last successful one is dropped, while one 100 ms
        // after it proceeds.
        if (now - lastTriggerMs < DEDUP_WINDOW_MS) return;

        // Optionally skip if an active window exists
        TalbeRexConfig activeCfg = TalbeRexMod.getConfig();
        // With a null config neither this check nor the enabled check applies, so triggers proceed
        // using only the per-type chance.
        if (activeCfg != null && activeCfg.skipTriggerIfActive && isActive()) return;
        if (activeCfg != null && !activeCfg.enabled) return;

        // Chance roll per-event type
        double chance = type.getChancePercent();
        // Clamping to 0..100 makes 0 never fire and 100 always fire, because nextDouble(0, 100)
        // returns a value below 100.
        if (chance < 0) chance = 0; if (chance > 100) chance = 100;
        // For example, with a 25 percent chance a roll of 24.9 passes and a roll of 25.0 returns.
        if (ThreadLocalRandom.current().nextDouble(0.0, 100.0) >= chance) return;
        // Set only after a passing roll, so failed rolls never block a later event inside the
        // dedup window.
        lastTriggerMs = now;
        lastTriggerType = type;
        class_310 client = class_310.method_1551();
        // With no instance from method_1551 the type is still recorded, but no window starts.
        if (client == null) return;
        // startEffectWindow runs later through execute, so it reads lastTriggerType and the kill
        // names as they are when it runs, not as they were when this call queued it.
        client.execute(() -> startEffectWindow(client));
    }

    /**
     * Builds the suffix for the "talberex.trigger." translation key; note WATER_POUR maps to
     * "pour_water", not "water_pour".
     */
    private static String triggerKey(TriggerType type) {
        return switch (type) {
            case ENTITY_KILL -> "entity_kill";
            case BLOCK_PLACE -> "block_place";
            case BLOCK_BREAK -> "block_break";
            case DOOR_TOGGLE -> "door_toggle";
            case FALL -> "fall";
            case CRAFT -> "craft";
            case TAME -> "tame";
            case BREED -> "breed";
            case EAT -> "eat";
            case DRINK_POTION -> "drink_potion";
            case DRINK_MILK -> "drink_milk";
            case WATER_POUR -> "pour_water";
            case ADVANCEMENT -> "advancement";
        };
    }

    private static void startEffectWindow(class_310 client) {
        // Debug messages (optional based on config)
        TalbeRexConfig debugCfg = TalbeRexMod.getConfig();
        // Debug output needs both field_1705 and its method_1743 result to be non-null; otherwise
        // the messages are skipped and the window still starts.
        if (debugCfg != null && debugCfg.debugLogging) {
            if (client.field_1705 != null && client.field_1705.method_1743() != null) {
                class_2561 title = class_2561.method_43471("talberex.trigger." + triggerKey(lastTriggerType));
                client.field_1705.method_1743().method_1812(title);
                // The second line is sent only for the two-argument kill hook with both entities
                // present, because only that path leaves both names non-null.
                if (lastTriggerType == TriggerType.ENTITY_KILL && lastKillerName != null && lastVictimName != null) {
                    client.field_1705.method_1743().method_1812(class_2561.method_43469("talberex.debug.kill_line", lastKillerName, lastVictimName));
                }
            }
        }

        // Duration config: read min/max; if both <=0 fallback to legacy triggerDurationSeconds
        double minSecs = TalbeRexMod.getConfig() != null ? TalbeRexMod.getConfig().triggerMinSeconds : 3.0;
        double maxSecs = TalbeRexMod.getConfig() != null ? TalbeRexMod.getConfig().triggerMaxSeconds : 3.0;
        // The legacy duration is used only when both min and max are 0 or below; if only one is,
        // that one is later clamped to 0.1.
        if (minSecs <= 0 && maxSecs <= 0) {
            double legacy = TalbeRexMod.getConfig() != null ? TalbeRexMod.getConfig().triggerDurationSeconds : 3.0;
            minSecs = legacy; maxSecs = legacy;
        }
        // Both bounds are clamped to 0.1..20 seconds, so a window never lasts longer than 20
        // seconds.
        if (minSecs < 0.1) minSecs = 0.1; if (minSecs > 20.0) minSecs = 20.0;
        if (maxSecs < 0.1) maxSecs = 0.1; if (maxSecs > 20.0) maxSecs = 20.0;
        // Keeps the random span non-negative; for example, min 5 and max 2 become a fixed 5-second
        // window.
        if (maxSecs < minSecs) maxSecs = minSecs;
        // Uniform pick between the bounds; for example, min 2, max 5 and a draw of 0.4 give 2 +
        // 0.4 * 3 = 3.2 seconds.
        double secs = minSecs + ThreadLocalRandom.current().nextDouble() * (maxSecs - minSecs);
        // The cast truncates to whole milliseconds; 3.2 seconds becomes 3200 ms.
        windowDurationMs = (long)(secs * 1000.0);

        windowStartMs = System.currentTimeMillis();
        // Overwriting the end time on a restart extends the running window from now instead of
        // adding a second one.
        restoreAtMs = windowStartMs + windowDurationMs;

        // Apply global tick rate effect based on config (TPS)
        double tpsCfg = TalbeRexMod.getConfig() != null ? TalbeRexMod.getConfig().triggerTargetTps : 3.0;
        // For example, a configured 5 TPS gives applyClientTickRate 1000 / 5 = 200 ms per tick and
        // sets currentTimeScale to 5 / 20 = 0.25.
        if (tpsCfg < 0.5) tpsCfg = 0.5; if (tpsCfg > 20.0) tpsCfg = 20.0;
        // Restarting while a window is running reuses the reflection cache from the previous call,
        // so originalMsPerTick still holds the value in place before the first window.
        clientTickRateApplied = applyClientTickRate((float) tpsCfg);
        currentTimeScale = (float)(tpsCfg / 20.0);

        // Mouse freeze & cinematic setup
        TalbeRexConfig cfgFreeze = TalbeRexMod.getConfig();
        // With a null config the mouse is frozen by default; the config flag is read again live in
        // isMouseFrozen.
        mouseFrozen = cfgFreeze == null || cfgFreeze.freezeMouseDuringTrigger;
        // An open screen is what stops mouse look.
        if (mouseFrozen) client.method_1507(new SigmaFreezeScreen());
        // Forces cinematicFilter to reseed from the next yaw and pitch, so smoothing never starts
        // from angles left by an earlier window.
        cinematicInit = false; // reset interpolation state
        cinematicLastMs = System.currentTimeMillis();
        // The click that started the window may still be held: only a fresh press cancels it.
        mouseButtonHeld = true;
        try {
            if (cfgFreeze != null && cfgFreeze.cinematicMouseEnabled && !mouseFrozen && client.field_1690 != null) {
                // Save previous and force smooth camera ON during effect. A window that restarts
                // one still running keeps the value saved before it, not the forced one.
                if (prevSmoothCamera == null) prevSmoothCamera = client.field_1690.field_1914;
                client.field_1690.field_1914 = true;
            }
        } catch (Throwable ignored) {}
        // Overlay and sound are started last, after timing and tick rate are set, and both are
        // stopped again in the same teardown paths.
        OverlayRenderer.showRandomImage();
        SoundController.playRandom();
    }

    /**
     * Runs cancellation first and expiry second; a cancel sets restoreAtMs to 0, so the expiry
     * branch below returns at once on the same tick.
     */
    public static void clientTick() {
        class_310 mc = class_310.method_1551();
        if (mc != null) {
            try {
                TalbeRexConfig cfg = TalbeRexMod.getConfig();
                if (cfg != null && cfg.cancelOnMouseClick && isActive()) {
                    // The left and right buttons are polled straight from GLFW each tick, and
                    // either one pressed after both were up cancels the window. Sticky buttons keep
                    // a click that falls between two slowed ticks until it is polled.
                    long hwnd = mc.method_22683().method_4490();
                    GLFW.glfwSetInputMode(hwnd, GLFW.GLFW_STICKY_MOUSE_BUTTONS, GLFW.GLFW_TRUE);
                    int leftState = GLFW.glfwGetMouseButton(hwnd, GLFW.GLFW_MOUSE_BUTTON_LEFT);
                    int rightState = GLFW.glfwGetMouseButton(hwnd, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
                    boolean pressed = leftState == GLFW.GLFW_PRESS || rightState == GLFW.GLFW_PRESS;
                    // Cancels only on the up-to-down edge; holding a button across ticks does
                    // nothing after the first tick.
                    if (pressed && !mouseButtonHeld) {
                        cancelActiveWindow();
                    }
                    // Updated every tick while the window is active, so releasing both buttons
                    // rearms the cancel check.
                    mouseButtonHeld = pressed;
                }
            } catch (Throwable ignored) {}
        }
        // With no pending window there is nothing to restore; setting restoreAtMs to 0 below makes
        // the teardown run once per window.
        if (restoreAtMs == 0) return;
        if (System.currentTimeMillis() >= restoreAtMs) {
            restoreAtMs = 0;
            mouseFrozen = false;
            // Closes the screen only if SigmaFreezeScreen is still showing, so a screen opened
            // since then stays open.
            if (mc != null && mc.field_1755 instanceof SigmaFreezeScreen) mc.method_1507(null);
            // Restoring also clears the reflection cache, so the next window rediscovers the tick
            // setter or field.
            if (clientTickRateApplied) {
                restoreClientTickRate();
                clientTickRateApplied = false;
            }
            OverlayRenderer.clearImage();
            SoundController.stop();
            cinematicInit = false; // clear pan state when window ends
            currentTimeScale = 1.0f;
            // Restore smooth camera setting
            try {
                if (prevSmoothCamera != null && mc != null && mc.field_1690 != null) {
                    mc.field_1690.field_1914 = prevSmoothCamera;
                }
            } catch (Throwable ignored) {}
            // Cleared even when restoring failed, so the next window saves the current field_1914
            // value afresh.
            prevSmoothCamera = null;
        }
    }

    public static boolean isMouseFrozen() {
        TalbeRexConfig cfg = TalbeRexMod.getConfig();
        // The live config can release the mouse mid-window even though mouseFrozen stays true
        // until teardown.
        if (cfg != null && !cfg.freezeMouseDuringTrigger) return false;
        return mouseFrozen;
    }

    public static boolean isActive() {
        // Becomes false as soon as the end time passes, even before clientTick has run the
        // teardown; the getters use the same test and fall back to neutral values at that point.
        return restoreAtMs > 0 && System.currentTimeMillis() < restoreAtMs;
    }

    public static void cancelActiveWindow() {
        // Without a running window this returns at once, so repeated calls do no teardown;
        // otherwise it performs the same restore steps as expiry in clientTick.
        if (!isActive()) return;
        // Clear timers and restore states immediately
        restoreAtMs = 0;
        mouseFrozen = false;
        class_310 mc = class_310.method_1551();
        // Same rule as in clientTick: only the freeze screen itself is closed.
        if (mc != null && mc.field_1755 instanceof SigmaFreezeScreen) mc.method_1507(null);
        if (clientTickRateApplied) {
            restoreClientTickRate();
            clientTickRateApplied = false;
        }
        OverlayRenderer.clearImage();
        SoundController.stop();
        cinematicInit = false;
        currentTimeScale = 1.0f;
        try {
            if (prevSmoothCamera != null && mc != null && mc.field_1690 != null) {
                mc.field_1690.field_1914 = prevSmoothCamera;
            }
        } catch (Throwable ignored) {}
        prevSmoothCamera = null;
    }

    // Current time scale (1.0 = normal)
    public static float getTimeScale() {
        return currentTimeScale;
    }

    // FOV multiplier to add a dramatic zoom/warp during the effect window
    public static float getFovMultiplier(float tickDelta) {
        long now = System.currentTimeMillis();
        // Outside a window the multiplier is exactly 1.0, leaving the field of view unchanged.
        if (restoreAtMs == 0 || now >= restoreAtMs || windowDurationMs <= 0) return 1.0f;
        // For example, in a 4000 ms window with 3700 ms left, remaining is 0.925.
        float remaining = (float)(restoreAtMs - now) / windowDurationMs; // 1 -> 0
        if (remaining < 0) remaining = 0; if (remaining > 1) remaining = 1;
        float elapsed = (float)(now - windowStartMs) / windowDurationMs; // 0 -> 1
        if (elapsed < 0) elapsed = 0; if (elapsed > 1) elapsed = 1;
        // Ease-in portion configurable (default 15%)
        double easePortion = 0.15; double easeExp = 2.0;
        TalbeRexConfig easeCfg = TalbeRexMod.getConfig();
        if (easeCfg != null) {
            // The percent is turned into a fraction and clamped to 1..50 percent of the window,
            // and the exponent to 0.5..3.
            easePortion = Math.max(0.01, Math.min(0.5, easeCfg.fovEaseInPortionPercent / 100.0));
            easeExp = Math.max(0.5, Math.min(3.0, easeCfg.fovEaseExponent));
        }
        // t reaches 1 once the ease portion has elapsed; 300 ms into a 4000 ms window, elapsed is
        // 0.075 and t is 0.075 / 0.15 = 0.5.
        float t = Math.min(1.0f, (float)(elapsed / easePortion));
        // With exponent 2, t = 0.5 gives an ease-in of 0.25; an exponent below 1 rises faster
        // early on.
        float easeIn = (float)Math.pow(t, easeExp);
        // Boost up to configured amount, easing in and fading with remaining
        double boost = 0.20; // default; will be overridden below if configured
        TalbeRexConfig cfg = TalbeRexMod.getConfig();
        if (cfg != null) {
            // Support either raw amount (fraction) or legacy percent strength
            if (cfg.fovBoostAmount > 0) boost = Math.max(0.0, Math.min(0.5, cfg.fovBoostAmount));
            else boost = 0.20 * Math.max(0.0, cfg.fovStrengthPercent / 100.0);
            // For example, a mix of 50 percent and a level times sensitivity of 1.5 gives a factor
            // of 1 - 0.5 + 0.5 * 1.5 = 1.25; the level term is capped at 2.
            if (cfg.audioReactiveEnabled && cfg.audioReactiveFov) {
                float lvl = AudioReactive.getLevel();
                float sens = (float) Math.max(0.0, cfg.audioReactiveSensitivity / 100.0);
                float mix = (float) Math.max(0.0, Math.min(1.0, cfg.audioReactiveMix / 100.0));
                // Blend boost multiplier between muted-effect (1.0) and audio-driven factor
                float factor = 1.0f - mix + mix * Math.max(0.0f, Math.min(2.0f, lvl * sens));
                boost *= factor;
            }
        }
        // With a boost of 0.2, remaining 0.925 and ease-in 0.25, this returns 1 + 0.2 * 0.925 *
        // 0.25 = 1.04625; the peak comes right after the ease-in ends.
        return (float)(1.0 + boost * remaining * easeIn);
    }

    // Global camera shake intensity [0..1], decays as window ends
    public static float getShakeAmount(float tickDelta) {
        // Equals the fraction of the window still left; for example, 1000 ms left of 4000 ms gives
        // 0.25.
        long now = System.currentTimeMillis();
        if (restoreAtMs == 0 || now >= restoreAtMs || windowDurationMs <= 0) return 0.0f;
        float remaining = (float)(restoreAtMs - now) / windowDurationMs; // 1 -> 0
        if (remaining < 0) remaining = 0; if (remaining > 1) remaining = 1;
        return remaining; // linear decay
    }

    // Subtle roll angle (radians) to tie in with camera shake
    public static float getRollAngleRad(float tickDelta) {
        // Oscillates at rollHz with an amplitude that shrinks linearly as the window runs out; the
        // result is converted to radians.
        long now = System.currentTimeMillis();
        if (restoreAtMs == 0 || now >= restoreAtMs || windowDurationMs <= 0) return 0.0f;
        float remaining = (float)(restoreAtMs - now) / windowDurationMs; // 1 -> 0
        if (remaining <= 0) return 0.0f;
        TalbeRexConfig cfg = TalbeRexMod.getConfig();
        double ampDeg = 0.0; double hz = 0.0;
        if (cfg != null) {
            ampDeg = Math.max(0.0, Math.min(60.0, cfg.rollAmplitudeDeg));
            hz = Math.max(0.0, Math.min(60.0, cfg.rollHz));
        }
        // With a null config both values stay 0, so no roll is applied.
        if (ampDeg <= 0.0 || hz <= 0.0) return 0.0f;
        // Use real time for stable oscillation
        float t = (now - windowStartMs) / 1000.0f;
        // For example, 10 degrees at 2 Hz, 0.125 s into the window and remaining 0.5: sin(0.5 *
        // pi) = 1, giving 10 * 0.5 = 5 degrees.
        float angleDeg = (float)(Math.sin(t * 2.0 * Math.PI * hz) * ampDeg * remaining);
        return (float)Math.toRadians(angleDeg);
    }

    /**
     * Exponential smoothing toward the target, with the time step taken from the wall clock so the
     * result does not depend on frame rate.
     */
    private static float cinematicFilter(float target, boolean isYaw) {
        TalbeRexConfig cfg = TalbeRexMod.getConfig();
        // Passes the angle through unchanged when freezing is on or cinematic mouse is off, which
        // matches the condition under which startEffectWindow forces field_1914.
        if (cfg == null || cfg.freezeMouseDuringTrigger || !cfg.cinematicMouseEnabled) return target;
        long now = System.currentTimeMillis();
        if (!cinematicInit) {
            // Only this axis is seeded; the other one is seeded by its own first call.
            cinematicYaw = isYaw ? target : Float.NaN;
            cinematicPitch = isYaw ? Float.NaN : target;
            cinematicLastMs = now;
            cinematicPitchLastMs = now;
            cinematicInit = true;
            return target;
        }
        float current = isYaw ? cinematicYaw : cinematicPitch;
        // An axis left as NaN by the other axis's seeding starts from its own target, so it does
        // not jump.
        if (Float.isNaN(current)) current = target;
        int tauMs = 120; // smoothing time constant
        // Each axis keeps its own time, as both are filtered one after the other in a frame.
        float dt = Math.max(0.0f, (now - (isYaw ? cinematicLastMs : cinematicPitchLastMs)) / 1000.0f);
        // For example, a 16 ms step with a 120 ms constant gives alpha = 1 - exp(-0.1333), about
        // 0.125, so each frame moves about an eighth of the way.
        float alpha = 1.0f - (float)Math.exp(-dt / (tauMs / 1000.0f));
        float next = current + (target - current) * alpha;
        if (isYaw) cinematicYaw = next; else cinematicPitch = next;
        if (isYaw) cinematicLastMs = now; else cinematicPitchLastMs = now;
        return next;
    }

    /**
     * Outside a window, or once it has expired, the base angle is returned without touching the
     * filter state.
     */
    public static float applyCinematicYaw(float baseYaw) {
        if (!isActive()) return baseYaw;
        return cinematicFilter(baseYaw, true);
    }

    public static float applyCinematicPitch(float basePitch) {
        if (!isActive()) return basePitch;
        return cinematicFilter(basePitch, false);
    }

    /**
     * Returns true once some value has been written; it tries the cached setter, then the cached
     * field, then method discovery, then a field scan.
     */
    private static boolean applyClientTickRate(float tps) {
        try {
            class_310 client = class_310.method_1551();
            if (client == null) return false;
            class_9779 rtc = findRenderTickCounter(client);
            if (rtc == null) return false;

            // Compute desired milliseconds per tick (requested ms = 1000 / tps)
            float msPerTick = 1000.0f / Math.max(0.5f, tps);
            // Try cached setter first (bypass reduces reflection overhead)
            if (cachedRtcSetter != null && cachedRtcObj != null) {
                try {
                    // The cached setter takes either a float or a double, so the value is boxed to
                    // match its parameter type.
                    Class<?> sp = cachedRtcSetter.getParameterTypes()[0];
                    cachedRtcSetter.invoke(cachedRtcObj, sp == float.class || sp == Float.class ? (Object) msPerTick : (Object) (double) msPerTick);
                    return true;
                } catch (Throwable ignored) {}
            }
            // Try cached field (if same instance)
            if (cachedRtcField != null && cachedRtcObj != null) {
                try {
                    Class<?> t = cachedRtcField.getType();
                    if (Double.class == t || double.class == t) {
                        // originalMsPerTick is kept from the first write, so a restarted window
                        // still restores the value that was in place before any window.
                        if (Double.isNaN(originalMsPerTick)) originalMsPerTick = cachedRtcField.getDouble(cachedRtcObj);
                        cachedRtcField.setDouble(cachedRtcObj, msPerTick);
                        return true;
                    } else if (Float.class == t || float.class == t) {
                        if (Double.isNaN(originalMsPerTick)) originalMsPerTick = cachedRtcField.getFloat(cachedRtcObj);
                        cachedRtcField.setFloat(cachedRtcObj, msPerTick);
                        return true;
                    }
                } catch (Throwable ignored) {}
            }

            // Discovery pass: look for a setter like setMsPerTick(double) / setTickTime / setMillisecondsPerTick
            cachedRtcObj = rtc;
            // The first public one-parameter method whose lowercase name contains "set" and either
            // "tick" or "time", and whose parameter is a float or double, is used and cached.
            for (Method m : rtc.getClass().getMethods()) {
                if (m.getParameterCount() == 1) {
                    String n = m.getName().toLowerCase();
                    if (n.contains("set") && (n.contains("tick") || n.contains("time"))) {
                        Class<?> p = m.getParameterTypes()[0];
                        try {
                            // The value is read before the write so restore can put it back; if it
                            // stays NaN, restore uses 50.
                            originalMsPerTick = readCurrentMsPerTick(rtc);
                            if (p == float.class || p == Float.class) {
                                m.invoke(rtc, msPerTick);
                                cachedRtcSetter = m;
                                cachedRtcField = null;
                                return true;
                            } else if (p == double.class || p == Double.class) {
                                m.invoke(rtc, (double) msPerTick);
                                cachedRtcSetter = m;
                                cachedRtcField = null;
                                return true;
                            }
                        } catch (Throwable ignored) {}
                    }
                }
            }

            // Scan fields: pick the numeric field whose current value is closest to 50 ms/tick
            Field bestField = null; double bestScore = Double.MAX_VALUE; double current = Double.NaN;
            // Scans the declared fields only; for example, fields holding 50.0, 1.0 and 0.3 score
            // 0, 49 and 49.7, so the 50.0 field is picked.
            for (Field f : rtc.getClass().getDeclaredFields()) {
                try {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    if (t == float.class || t == Float.class) {
                        float cur = f.getFloat(rtc);
                        double score = Math.abs(cur - 50.0f);
                        if (score < bestScore) { bestScore = score; bestField = f; current = cur; }
                    } else if (t == double.class || t == Double.class) {
                        double cur = f.getDouble(rtc);
                        double score = Math.abs(cur - 50.0);
                        if (score < bestScore) { bestScore = score; bestField = f; current = cur; }
                    }
                } catch (Throwable ignored2) {}
            }
            // Without any float or double field nothing is written, and clientTickRateApplied
            // stays false.
            if (bestField == null) return false;

            bestField.setAccessible(true);
            // A value saved earlier in the same window is not overwritten by the one just set.
            if (Double.isNaN(originalMsPerTick)) originalMsPerTick = current;
            Class<?> t = bestField.getType();
            if (t == float.class || t == Float.class) {
                bestField.setFloat(rtc, msPerTick);
            } else if (t == double.class || t == Double.class) {
                bestField.setDouble(rtc, msPerTick);
            }
            // Caching the field clears the setter, so the next call and restoreClientTickRate take
            // the field path.
            cachedRtcField = bestField; cachedRtcSetter = null;
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    // Optional full-screen flash alpha [0..1], decays linearly over the configured flash duration
    public static float getFlashAlpha() {
        // The flash depends only on windowStartMs and the config, not on restoreAtMs.
        TalbeRexConfig cfg = TalbeRexMod.getConfig();
        if (cfg == null || !cfg.flashEnabled) return 0f;
        long now = System.currentTimeMillis();
        // A windowStartMs of 0 means no window has ever started, so no flash is shown.
        if (windowStartMs <= 0 || now < windowStartMs) return 0f;
        // The duration is clamped to 0..2000 ms; 0 disables the flash and also avoids a division
        // by zero below.
        int dur = Math.max(0, Math.min(2000, cfg.flashDurationMs));
        if (dur == 0) return 0f;
        // For example, with a 500 ms duration, 250 ms after the start the alpha is 1 - 0.5 = 0.5.
        float elapsed = (float)(now - windowStartMs) / dur; // 0 -> 1 over dur ms
        // Simple linear decay
        return 1.0f - Math.min(1f, Math.max(0f, elapsed));
    }

    /**
     * The finally block always clears the cache and original value, so each window starts with a
     * fresh discovery pass.
     */
    private static void restoreClientTickRate() {
        try {
            // Without a recorded original the default of 50 ms per tick is written back.
            double targetMs = Double.isNaN(originalMsPerTick) ? 50.0 : originalMsPerTick;
            if (cachedRtcSetter != null && cachedRtcObj != null) {
                try {
                    Class<?> p = cachedRtcSetter.getParameterTypes()[0];
                    if (p == float.class || p == Float.class) cachedRtcSetter.invoke(cachedRtcObj, (float) targetMs);
                    else if (p == double.class || p == Double.class) cachedRtcSetter.invoke(cachedRtcObj, targetMs);
                } catch (Throwable ignored) {}
            } else if (cachedRtcField != null && cachedRtcObj != null) {
                try {
                    Class<?> t = cachedRtcField.getType();
                    if (t == float.class || t == Float.class) cachedRtcField.setFloat(cachedRtcObj, (float) targetMs);
                    else if (t == double.class || t == Double.class) cachedRtcField.setDouble(cachedRtcObj, targetMs);
                } catch (Throwable ignored) {}
            }
        } finally {
            cachedRtcObj = null; cachedRtcField = null; cachedRtcSetter = null; originalMsPerTick = Double.NaN;
        }
    }

    /**
     * Returns the first Number from a public no-argument method whose name contains "get" or
     * starts with "is" and mentions "tick" or "time", and otherwise the first float or double
     * field holding a value between 0 and 2000.
     */
    private static double readCurrentMsPerTick(Object rtc) {
        // Try common getter names
        try {
            for (Method m : rtc.getClass().getMethods()) {
                if (m.getParameterCount() == 0) {
                    String n = m.getName().toLowerCase();
                    if (n.contains("get") || n.startsWith("is")) {
                        if (n.contains("tick") || n.contains("time")) {
                            Object v = m.invoke(rtc);
                            // A matching getter whose result is not a Number is skipped and the
                            // search continues.
                            if (v instanceof Number num) return num.doubleValue();
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}
        // Fallback: scan numeric fields for a plausible positive value
        try {
            for (Field f : rtc.getClass().getDeclaredFields()) {
                try {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    if (t == float.class || t == Float.class) {
                        float cur = f.getFloat(rtc);
                        // Values of 0 or below, or 2000 and above, are skipped as implausible.
                        if (cur > 0 && cur < 2000) return cur;
                    } else if (t == double.class || t == Double.class) {
                        double cur = f.getDouble(rtc);
                        if (cur > 0 && cur < 2000) return cur;
                    }
                } catch (Throwable ignored2) {}
            }
        } catch (Throwable ignored) {}
        // NaN tells restoreClientTickRate to fall back to 50.
        return Double.NaN;
    }

    /**
     * Tries the public no-argument methods returning class_9779 first, then the declared fields
     * holding one; null when neither yields an instance.
     */
    private static class_9779 findRenderTickCounter(class_310 client) {
        try {
            // Method-based (returns RenderTickCounter)
            for (Method m : client.getClass().getMethods()) {
                // A method that throws or returns null is skipped, and the next candidate is
                // tried.
                if (m.getParameterCount() == 0 && class_9779.class.isAssignableFrom(m.getReturnType())) {
                    try {
                        Object v = m.invoke(client);
                        if (v instanceof class_9779 rtc) return rtc;
                    } catch (Throwable ignored) {}
                }
            }
            // Field-based
            for (Field f : client.getClass().getDeclaredFields()) {
                try {
                    f.setAccessible(true);
                    // Fields that cannot be made accessible throw inside the loop and are skipped.
                    Object v = f.get(client);
                    if (v instanceof class_9779 rtc) return rtc;
                } catch (Throwable ignored) {}
            }
            // A null result makes applyClientTickRate return false, so the window runs without a
            // tick change.
            return null;
        } catch (Throwable ignored) { return null; }
    }
}

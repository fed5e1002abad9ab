package dev.talberex.client.mixin;

import dev.talberex.TalbeRexMod;
import dev.talberex.config.TalbeRexConfig;
import dev.talberex.logic.TriggerController;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * CameraShakeMixin: lightweight camera "shake" implemented by
 * adding a small sinusoidal offset to the Camera's yaw and pitch when a
 * TriggerController shake is active (via TriggerController.getShakeAmount).
 *
 * We inject into Camera.getYaw() and Camera.getPitch() and modify their return
 * values via CallbackInfoReturnable.  This changes the orientation used for
 * the virtual camera without touching the player's actual look vector.
 *
 * Notes:
 * - The shake is computed from a sin wave keyed off system time,
 *   multiplied by a configurable amplitude and the shake amount.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public class CameraShakeMixin {

    /**
     * Inject into the float getter for yaw and tweak its return value.
     */
    @Inject(method = "method_19330()F", at = @At("RETURN"), cancellable = true)
    private void talberex$shakeYaw(CallbackInfoReturnable<Float> cir) {
        // When the controller is inactive, the return value is left exactly as computed.
        if (!TriggerController.isActive()) return;

        float base = cir.getReturnValueF();
        base = TriggerController.applyCinematicYaw(base);
        float amt = TriggerController.getShakeAmount(0.0f);
        // With no shake amount, the method returns without setting a value, so the unshaken return
        // value stands.
        if (amt <= 0.0f) return;

        // time * freq is used as radians, so a freq of 14 gives about 2.2 full swings per second.
        double time = System.nanoTime() / 1_000_000_000.0; // seconds as double, precise after days of uptime
        // configurable frequency for horizontal shake
        TalbeRexConfig cfg = TalbeRexMod.getConfig();
        float freq;
        // Both frequency and amplitude fall back to fixed defaults when no config is loaded.
        if (cfg != null) {
            // Configured frequency is clamped to 0..60. A value of 0 pins the offset at sin(0) =
            // 0.
            freq = (float) Math.max(0.0, Math.min(60.0, cfg.shakeYawHz));
        } else {
            freq = 14.0f;
        }
        float amplitudeDeg;
        if (cfg != null) {
            // Amplitude is clamped to 0..5 degrees and then scaled by the strength percent, with
            // negative percents treated as 0. For example, 2.0 deg at 50% with amt 0.5 gives a 0.5
            // deg swing.
            double baseDeg = Math.max(0.0, Math.min(5.0, cfg.shakeAmplitudeDeg));
            if (cfg.shakeStrengthPercent != 100.0) baseDeg *= Math.max(0.0, cfg.shakeStrengthPercent / 100.0);
            amplitudeDeg = (float) baseDeg * amt;
        } else {
            amplitudeDeg = 1.5f * amt;
        }
        // Produce a sinusoidal offset (in degrees) which varies over time
        float offset = (float) Math.sin(time * freq) * amplitudeDeg;
        cir.setReturnValue(base + offset);
    }

    /**
     * Inject into the float getter for pitch and tweak its return value.
     */
    @Inject(method = "method_19329()F", at = @At("RETURN"), cancellable = true)
    private void talberex$shakePitch(CallbackInfoReturnable<Float> cir) {
        if (!TriggerController.isActive()) return;

        float base = cir.getReturnValueF();
        base = TriggerController.applyCinematicPitch(base);
        float amt = TriggerController.getShakeAmount(0.0f);
        if (amt <= 0.0f) return;

        double time = System.nanoTime() / 1_000_000_000.0;

        // configurable frequency for vertical shake
        TalbeRexConfig cfg = TalbeRexMod.getConfig();
        float freq;
        if (cfg != null) {
            freq = (float) Math.max(0.0, Math.min(60.0, cfg.shakePitchHz));
        } else {
            freq = 11.0f;
        }
        float amplitudeDeg;
        if (cfg != null) {
            double baseDeg = Math.max(0.0, Math.min(5.0, cfg.shakeAmplitudeDeg));
            if (cfg.shakeStrengthPercent != 100.0) baseDeg *= Math.max(0.0, cfg.shakeStrengthPercent / 100.0);
            // Pitch swings at 80% of the yaw amplitude, so 2.0 deg configured gives 1.6 deg before
            // amt is applied.
            amplitudeDeg = (float) (baseDeg * 0.8) * amt;
        } else {
            // The fallback pitch amplitude stays below the 1.5 deg yaw fallback, keeping the same
            // ratio of vertical to horizontal.
            amplitudeDeg = 1.2f * amt;
        }
        // Own frequency and a quarter-period phase shift relative to the yaw shake
        float offset = (float) Math.sin(time * freq + Math.PI / 2.0) * amplitudeDeg;
        cir.setReturnValue(base + offset);
    }
}

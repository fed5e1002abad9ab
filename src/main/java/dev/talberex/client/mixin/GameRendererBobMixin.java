/*
 * Adds rotations to the class_4587 stack at the end of class_757's method_3186, using the frame's
 * tickDelta. While TriggerController is active and its shake amount is positive, it applies a yaw
 * and then a pitch sine wobble with fixed frequencies and amplitudes. Still only while active, it
 * then applies any nonzero roll from getRollAngleRad.
 */
package dev.talberex.client.mixin;

import dev.talberex.logic.TriggerController;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class GameRendererBobMixin {

    @Inject(method = "method_3186(Lnet/minecraft/class_4587;F)V", at = @At("TAIL"))
    private void talberex$bobShake(class_4587 matrices, float tickDelta, CallbackInfo ci) {
        if (!TriggerController.isActive()) return;
        float amt = TriggerController.getShakeAmount(tickDelta);
        if (amt > 0.0f) {
            float time = System.nanoTime() / 1_000_000_000.0f;
            // subtle view-space rotation similar to Camera mixin but applied to view matrices
            float yawAmp = (float) Math.toRadians(1.5f * amt);
            // Example: an amount of 1 gives peaks of 1.5 degrees of yaw and 1.2 degrees of pitch,
            // converted to radians for the rotation calls.
            float pitchAmp = (float) Math.toRadians(1.2f * amt);
            float yawOff = (float) Math.sin(time * 14.0f) * yawAmp;
            // Adding a quarter period makes this wave equal the cosine of time times 11.
            float pitchOff = (float) Math.sin(time * 11.0f + Math.PI/2.0) * pitchAmp;
            // rotate around Y (yaw) then X (pitch)
            matrices.method_22907(class_7833.field_40716.rotation(yawOff));
            matrices.method_22907(class_7833.field_40714.rotation(pitchOff));
        }

        float roll = TriggerController.getRollAngleRad(tickDelta);
        // Rotations compose in call order, so roll comes after any wobble; moving it earlier would
        // change the combined orientation.
        if (roll != 0.0f) matrices.method_22907(class_7833.field_40718.rotation(roll));
    }
}

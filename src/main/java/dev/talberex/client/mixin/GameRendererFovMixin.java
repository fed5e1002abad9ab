/*
 * Scales the float returned by class_757's method_3196 by TriggerController.getFovMultiplier for
 * the same tickDelta.
 */
package dev.talberex.client.mixin;

import dev.talberex.logic.TriggerController;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class GameRendererFovMixin {
    @Inject(method = "method_3196(Lnet/minecraft/class_4184;FZ)F", at = @At("RETURN"), cancellable = true)
    private void talberex$scaleFov(class_4184 camera, float tickDelta, boolean changingFov, CallbackInfoReturnable<Float> cir) {
        float base = cir.getReturnValueF();
        float multiplier = TriggerController.getFovMultiplier(tickDelta);
        // Example: a base of 70 with a multiplier of 0.9 returns 63, while a multiplier of exactly
        // 1.0 keeps the original value without calling setReturnValue.
        if (multiplier != 1.0f) {
            cir.setReturnValue(base * multiplier);
        }
    }
}

/*
 * Skips class_610's method_1508 entirely while TriggerController.isMouseFrozen() is true, by
 * cancelling at HEAD before the body runs; otherwise the method runs as normal.
 */
package dev.talberex.client.mixin;

import dev.talberex.logic.TriggerController;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public class MinecraftClientInputBlockMixin {

    @Inject(method = "method_1508()V", at = @At("HEAD"), cancellable = true)
    private void onHandleInput(CallbackInfo ci) {
        if (TriggerController.isMouseFrozen()) {
            ci.cancel();
        }
    }
}

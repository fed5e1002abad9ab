/*
 * Calls TriggerController.onAdvancement whenever a class_367 is passed to class_374's method_1999.
 * The hook runs at HEAD, so it fires before the method handles the toast, and any other toast type
 * is ignored.
 */
package dev.talberex.client.mixin;

import dev.talberex.logic.TriggerController;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_367;
import net.minecraft.class_368;
import net.minecraft.class_374;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_374.class)
public class ToastManagerMixin {

    @Inject(method = "method_1999(Lnet/minecraft/class_368;)V", at = @At("HEAD"))
    private void talberex$onAddToast(class_368 toast, CallbackInfo ci) {
        if (toast instanceof class_367) {
            TriggerController.onAdvancement();
        }
    }
}

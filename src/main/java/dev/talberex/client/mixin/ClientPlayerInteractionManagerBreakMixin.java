/*
 * Fires TriggerController.onBlockBroken after each call to class_636's method_2899 whose boolean
 * result is true.
 */
package dev.talberex.client.mixin;

import dev.talberex.logic.TriggerController;

import net.minecraft.class_2338;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_636.class)
public class ClientPlayerInteractionManagerBreakMixin {

    @Inject(method = "method_2899(Lnet/minecraft/class_2338;)Z", at = @At("RETURN"))
    private void talberex$onBreakBlock(class_2338 pos, CallbackInfoReturnable<Boolean> cir) {
        // The boxed result is null-checked before unboxing, so a null return fires nothing instead
        // of throwing.
        Boolean ok = cir.getReturnValue();
        if (ok != null && ok) {
            TriggerController.onBlockBroken();
        }
    }
}

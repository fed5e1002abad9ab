package dev.talberex.client.mixin;

import dev.talberex.logic.TriggerController;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public class LivingEntityFallMixin {

    @Inject(method = "method_5747(DFLnet/minecraft/class_1282;)Z", at = @At("HEAD"))
    private void talberex$onFall(double fallDistance, float damageMultiplier, class_1282 damageSource, CallbackInfoReturnable<Boolean> cir) {
        // Only react to fall damage for the local player, not the integrated server's copy of it
        // or another player.
        if ((Object)this instanceof class_746) {
            // This runs at HEAD on every call for a class_746, before the method decides any
            // damage. The distance is narrowed from double to float.
            TriggerController.onFall((float) fallDistance);
        }
    }
}

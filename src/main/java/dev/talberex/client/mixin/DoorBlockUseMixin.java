/*
 * Fires TriggerController.onDoorToggled after class_2323's method_55766 returns, but only when the
 * result passes method_23665 and the world's method_8608 is true.
 */
package dev.talberex.client.mixin;

import dev.talberex.logic.TriggerController;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3965;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2323.class)
public class DoorBlockUseMixin {

    @Inject(method = "method_55766(Lnet/minecraft/class_2680;Lnet/minecraft/class_1937;Lnet/minecraft/class_2338;Lnet/minecraft/class_1657;Lnet/minecraft/class_3965;)Lnet/minecraft/class_1269;", at = @At("RETURN"))
    private void talberex$onDoorUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit, CallbackInfoReturnable<class_1269> cir) {
        class_1269 res = cir.getReturnValue();
        // All three checks must pass. The result is null-checked before method_23665 is called on
        // it, so a null return fires nothing, and a failing method_8608 suppresses the trigger
        // even for a passing result.
        if (res != null && res.method_23665() && world.method_8608()) {
            TriggerController.onDoorToggled();
        }
    }
}

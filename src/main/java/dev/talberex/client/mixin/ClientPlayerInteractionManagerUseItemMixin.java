package dev.talberex.client.mixin;

import dev.talberex.logic.TriggerController;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1802;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_636.class)
public class ClientPlayerInteractionManagerUseItemMixin {
    // Whether the hand held field_8705 before the call: out of creative mode a pour leaves an
    // empty bucket, and filling one leaves a full one.
    @Unique private boolean talberex$heldWater;

    @Inject(method = "method_2919(Lnet/minecraft/class_1657;Lnet/minecraft/class_1268;)Lnet/minecraft/class_1269;", at = @At("HEAD"))
    private void talberex$beforeInteractItem(class_1657 player, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        talberex$heldWater = player.method_5998(hand).method_31574(class_1802.field_8705);
    }

    @Inject(method = "method_2919(Lnet/minecraft/class_1657;Lnet/minecraft/class_1268;)Lnet/minecraft/class_1269;", at = @At("RETURN"))
    private void talberex$onInteractItem(class_1657 player, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        class_1269 result = cir.getReturnValue();
        // As with block interaction, only results passing method_23665 count. The trigger fires
        // only when the hand held field_8705 before the call.
        if (result != null && result.method_23665() && talberex$heldWater) {
            TriggerController.onWaterPoured();
        }
    }
}

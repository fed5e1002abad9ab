package dev.talberex.client.mixin;

import dev.talberex.logic.TriggerController;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_3965;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_636.class)
public class ClientPlayerInteractionManagerPlaceMixin {
    // The hand's item before the call, as placing the last block or pouring out of creative mode
    // empties the hand, and whether that item itself was used on the block: a door or chest that
    // answers the use itself places nothing.
    @Unique private class_1792 talberex$heldItem;
    @Unique private boolean talberex$itemUsed;

    @Inject(method = "method_2896(Lnet/minecraft/class_746;Lnet/minecraft/class_1268;Lnet/minecraft/class_3965;)Lnet/minecraft/class_1269;", at = @At("HEAD"))
    private void talberex$beforeInteractBlock(class_746 player, class_1268 hand, class_3965 hitResult, CallbackInfoReturnable<class_1269> cir) {
        talberex$heldItem = player.method_5998(hand).method_7909();
        talberex$itemUsed = false;
    }

    @Inject(method = "method_41933(Lnet/minecraft/class_746;Lnet/minecraft/class_1268;Lnet/minecraft/class_3965;)Lnet/minecraft/class_1269;",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1799;method_7981(Lnet/minecraft/class_1838;)Lnet/minecraft/class_1269;"))
    private void talberex$onItemUsedOnBlock(class_746 player, class_1268 hand, class_3965 hitResult, CallbackInfoReturnable<class_1269> cir) {
        talberex$itemUsed = true;
    }

    @Inject(method = "method_2896(Lnet/minecraft/class_746;Lnet/minecraft/class_1268;Lnet/minecraft/class_3965;)Lnet/minecraft/class_1269;", at = @At("RETURN"))
    private void talberex$onInteractBlock(class_746 player, class_1268 hand, class_3965 hitResult, CallbackInfoReturnable<class_1269> cir) {
        class_1269 result = cir.getReturnValue();
        // Only interaction results for which method_23665 holds are counted.
        if (result != null && result.method_23665()) {
            // The two checks are independent, so one interaction can fire both triggers.
            if (talberex$itemUsed && talberex$heldItem instanceof class_1747) TriggerController.onBlockPlaced();
            if (talberex$heldItem == class_1802.field_8705) TriggerController.onWaterPoured();
        }
    }
}

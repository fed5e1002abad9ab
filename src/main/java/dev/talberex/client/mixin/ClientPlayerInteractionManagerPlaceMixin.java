package dev.talberex.client.mixin;

import dev.talberex.logic.TriggerController;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3965;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_636.class)
public class ClientPlayerInteractionManagerPlaceMixin {

    @Inject(method = "method_2896(Lnet/minecraft/class_746;Lnet/minecraft/class_1268;Lnet/minecraft/class_3965;)Lnet/minecraft/class_1269;", at = @At("RETURN"))
    private void talberex$onInteractBlock(class_746 player, class_1268 hand, class_3965 hitResult, CallbackInfoReturnable<class_1269> cir) {
        class_1269 result = cir.getReturnValue();
        // Only interaction results for which method_23665 holds are counted.
        if (result != null && result.method_23665()) {
            // The stack is read from the same hand after the interaction returned. The two checks
            // are independent, so one interaction can fire both triggers.
            class_1799 stack = player.method_5998(hand);
            if (stack != null) {
                if (stack.method_7909() instanceof class_1747) TriggerController.onBlockPlaced();
                if (stack.method_31574(class_1802.field_8705)) TriggerController.onWaterPoured();
            }
        }
    }
}

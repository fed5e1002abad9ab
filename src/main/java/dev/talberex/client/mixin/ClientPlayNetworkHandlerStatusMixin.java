/*
 * Watches each call to class_634's method_11148 and turns two status bytes into TriggerController
 * events. At TAIL it resolves the packet's entity through the handler's own method_2890 result and
 * reads the status byte. It calls onTamed for 7 on a class_1321 and onBred for 18 on a class_1429,
 * and ignores everything else.
 */
package dev.talberex.client.mixin;

import dev.talberex.logic.TriggerController;

import net.minecraft.class_1297;
import net.minecraft.class_1321;
import net.minecraft.class_1429;
import net.minecraft.class_2663;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public class ClientPlayNetworkHandlerStatusMixin {

    @Inject(method = "method_11148(Lnet/minecraft/class_2663;)V", at = @At("TAIL"))
    private void talberex$onEntityStatus(class_2663 packet, CallbackInfo ci) {
        // Use the network handler's world to resolve the entity by id
        class_634 handler = (class_634)(Object)this;
        class_1297 entity = packet.method_11469(handler.method_2890());
        // An id that resolves to no entity ends the hook with no trigger.
        if (entity == null) return;
        byte status = packet.method_11470();
        if (status == 7 && entity instanceof class_1321) {
            TriggerController.onTamed();
        }
        if (status == 18 && entity instanceof class_1429) {
            TriggerController.onBred();
        }
    }
}

package dev.talberex.client.mixin;

import dev.talberex.logic.TriggerController;

import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_1799;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1734.class)
public class CraftingResultSlotMixin {

    @Inject(method = "method_7667(Lnet/minecraft/class_1657;Lnet/minecraft/class_1799;)V", at = @At("TAIL"))
    private void talberex$onTakeItem(class_1657 player, class_1799 stack, CallbackInfo ci) {
        // Only the local player taking a crafted item counts, not the integrated server's slot
        // with its copy of the player, nor an empty stack.
        if (!(player instanceof class_746) || stack.method_7960()) return;
        TriggerController.onCrafted();
    }
}

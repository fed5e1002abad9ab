package dev.talberex.client.mixin;

import dev.talberex.logic.TriggerController;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1799.class)
public class ItemStackFinishUsingMixin {

    @Inject(method = "method_7910(Lnet/minecraft/class_1937;Lnet/minecraft/class_1309;)Lnet/minecraft/class_1799;", at = @At("HEAD"))
    private void talberex$onFinishUsing(class_1937 world, class_1309 user, CallbackInfoReturnable<class_1799> cir) {
        if (world == null || !world.method_8608()) return;
        // Only fire using-related triggers on the client side and when a player used the item.
        if (user == null || !user.method_31747()) return;
        class_1799 self = (class_1799)(Object)this;
        // Injected at HEAD, so this stack is checked before use takes the last item out of it. An
        // empty stack fires nothing.
        if (self.method_7960()) return;

        // Checks run in order and each match returns, so at most one trigger fires: field_8103,
        // then field_8574, then any stack carrying a field_50075 component.
        if (self.method_31574(class_1802.field_8103)) {
            TriggerController.onDrankMilk();
            return;
        }
        if (self.method_31574(class_1802.field_8574)) {
            TriggerController.onDrankPotion();
            return;
        }

        // For food, check food component
        if (self.method_58694(class_9334.field_50075) != null) {
            TriggerController.onAteFood();
        }
    }
}

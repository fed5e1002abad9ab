/*
 * Reports kills credited to the local player at the start of class_1309's method_6078. It compares
 * the damage source's method_5529 entity, or else the method_24921 owner of a class_1676
 * method_5526 entity, against the client player's method_5667 value. On a match it passes the
 * dying entity and the killer to TriggerController.onEntityKilled.
 */
package dev.talberex.client.mixin;

import dev.talberex.logic.TriggerController;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1309.class)
public class LivingEntityMixin {
    @Inject(method = "method_6078(Lnet/minecraft/class_1282;)V", at = @At("HEAD"))
    private void onDeath(class_1282 damageSource, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // Without a client or client player there is nothing to compare against, so the hook
        // returns early.
        if (mc == null || mc.field_1724 == null) return;
        // Only trigger when the client player is the one killing the entity.
        class_1297 attacker = damageSource.method_5529();
        class_1297 source = damageSource.method_5526();
        boolean fromLocal = false;

        // Only a class_1657 attacker is compared; any other attacker leaves fromLocal false, so
        // the projectile path can still match.
        if (attacker instanceof class_1657) fromLocal = attacker.method_5667().equals(mc.field_1724.method_5667());
        if (!fromLocal && source instanceof class_1676 proj) {
            fromLocal = proj.method_24921() != null && proj.method_24921().method_5667().equals(mc.field_1724.method_5667());
            // When the source has no method_5529 entity, the projectile's owner stands in as the
            // attacker.
            if (fromLocal && attacker == null) attacker = proj.method_24921();
        }

        if (fromLocal) {
            TriggerController.onEntityKilled((class_1309)(Object)this, attacker != null ? attacker : mc.field_1724);
        }
    }
}

/*
 * Measures the local player's drops after each method_6007 call, using two per-instance fields
 * that carry the previous ground flag and the height at which ground was left. On landing, the
 * height difference goes to TriggerController.onFall only when it lies between 3 and 7 inclusive.
 */
package dev.talberex.client.mixin;

import dev.talberex.logic.TriggerController;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_746.class)
public class ClientPlayerEntityFallTrackerMixin {

    /**
     * Starts true, so a player first seen in the air records its current height as a fall start.
     */
    @Unique private boolean sigma_wasOnGround = true;
    @Unique private double sigma_fallStartY = 0;

    @Inject(method = "method_6007()V", at = @At("TAIL"))
    private void talberex$trackFall(CallbackInfo ci) {
        class_746 self = (class_746)(Object)this;
        boolean onGround = self.method_24828();
        double y = self.method_23318();
        if (!onGround) {
            if (sigma_wasOnGround) {
                // left ground
                sigma_fallStartY = y;
            }
        } else {
            if (!sigma_wasOnGround) {
                // landed
                double drop = sigma_fallStartY - y;
                // Example: leaving ground at y 70 and landing at 65 gives 5.0 and fires, while
                // landing at 62 gives 8.0 and fires nothing.
                if (drop >= 3.0 && drop <= 7.0) {
                    TriggerController.onFall((float) drop);
                }
            }
        }
        sigma_wasOnGround = onGround;
    }
}

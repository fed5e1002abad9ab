/*
 * A screen with an empty title that draws nothing: its render method is empty, and both overridden
 * boolean methods return false.
 */
package dev.talberex.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class SigmaFreezeScreen extends class_437 {
    public SigmaFreezeScreen() {
        super(class_2561.method_43473());
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Intentionally empty: the screen draws nothing itself.
    }
}

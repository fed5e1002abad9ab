package dev.talberex.client;

import dev.talberex.logic.TriggerController;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_3264;

/**
 * Runs the controller on each client tick, draws the HUD overlay, and preloads images whenever
 * assets reload.
 */
@Environment(EnvType.CLIENT)
public class TalbeRexClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Drive controller on client tick
        ClientTickEvents.START_CLIENT_TICK.register(client -> TriggerController.clientTick());
        // Register our HUD overlay renderer
        OverlayRenderer.register();
        // Register resource reload listener to preload images when assets reload
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new OverlayPreloader());
    }
}

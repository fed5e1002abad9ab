// Stand-in for Fabric API's ResourceManagerHelper: the reload listeners of one resource type.
package net.fabricmc.fabric.api.resource;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_3264;
import net.minecraft.class_3300;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new ConcurrentHashMap<>();

    private final List<SimpleSynchronousResourceReloadListener> listeners = new CopyOnWriteArrayList<>();

    public static ResourceManagerHelper get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) { listeners.add(listener); }

    /** Rescans the resources, then runs every listener. */
    public void reload(class_3300 manager) {
        // Fabric API's helper has no such method; there the game's own resource reload runs the
        // listeners.
        manager.reload();
        for (SimpleSynchronousResourceReloadListener l : listeners) l.method_14491(manager);
    }
}

// Stand-in for Minecraft's World: its entities by id and its doors, on the client or the server side.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1937 {
    private final boolean client;
    private final Map<Integer, class_1297> entities = new ConcurrentHashMap<>();
    public final Map<class_2338, class_2323> doors = new ConcurrentHashMap<>();

    public class_1937(boolean client) { this.client = client; }

    public boolean method_8608() { return client; }

    public class_1297 method_8469(int id) { return entities.get(id); }

    public void spawn(class_1297 entity) { entities.put(entity.id, entity); }

    public class_1297 byName(String name) {
        return entities.values().stream().filter(e -> e.method_5477().getString().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}

// Stand-in for Minecraft's Entity: an id, a name, a UUID, a height and whether it stands on ground.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private static int nextId = 1;

    public final int id = nextId++;
    private final String name;
    private final UUID uuid = UUID.randomUUID();
    protected boolean onGround = true;
    protected double y = 64.0;

    public class_1297(String name) { this.name = name; }

    public class_2561 method_5476() { return class_2561.method_43470(name); }
    public class_2561 method_5477() { return class_2561.method_43470(name); }
    public UUID method_5667() { return uuid; }
    public boolean method_24828() { return onGround; }
    public double method_23318() { return y; }
}

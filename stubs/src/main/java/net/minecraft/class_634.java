// Stand-in for Minecraft's ClientPlayNetworkHandler: receives packets for the client world.
package net.minecraft;

public class class_634 {
    private final class_1937 world;

    public class_634(class_1937 world) { this.world = world; }

    public class_1937 method_2890() { return world; }

    /** The status's effect on the entity (hearts, smoke) is not modelled. */
    public void method_11148(class_2663 packet) { }
}

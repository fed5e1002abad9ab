// Stand-in for Minecraft's DataComponentTypes: the food component, here the food's nutrition.
package net.minecraft;

public final class class_9334 {
    public static final class_9331<Integer> field_50075 = new class_9331<>();

    private class_9334() {}
}

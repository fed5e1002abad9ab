// Stand-in for Minecraft's CraftingResultSlot: the crafted item is taken out.
package net.minecraft;

public class class_1734 {
    public int taken;

    public void method_7667(class_1657 player, class_1799 stack) { taken++; }
}

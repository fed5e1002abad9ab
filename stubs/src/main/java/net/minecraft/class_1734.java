// Stand-in for Minecraft's CraftingResultSlot.
package net.minecraft;

public class class_1734 {
    /** The item goes to the cursor; not modelled. */
    public void method_7667(class_1657 player, class_1799 stack) { }
}

// Stand-in for Minecraft's ItemUsageContext: who uses the item on a block.
package net.minecraft;

public record class_1838(class_1657 player) {
}

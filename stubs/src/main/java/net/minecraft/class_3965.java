// Stand-in for Minecraft's BlockHitResult: the block that was aimed at.
package net.minecraft;

public record class_3965(class_2338 pos) {
}

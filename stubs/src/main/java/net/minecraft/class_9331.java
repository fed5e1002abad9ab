// Stand-in for Minecraft's ComponentType: the key of one kind of item data.
package net.minecraft;

public record class_9331<T>(String name) {
}

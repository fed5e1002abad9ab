// Stand-in for Minecraft's AdvancementToast.
package net.minecraft;

public class class_367 implements class_368 {
}

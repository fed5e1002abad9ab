// Stand-in for Minecraft's GameOptions: smooth camera and the field of view.
package net.minecraft;

public class class_315 {
    public boolean field_1914;
    public int fov = 70;
}

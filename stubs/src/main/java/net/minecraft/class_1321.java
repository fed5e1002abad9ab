// Stand-in for Minecraft's TameableEntity (an animal).
package net.minecraft;

public class class_1321 extends class_1429 {
    public class_1321(String name) { super(name); }
}

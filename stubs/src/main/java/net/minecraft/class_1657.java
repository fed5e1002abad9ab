// Stand-in for Minecraft's PlayerEntity.
package net.minecraft;

public class class_1657 extends class_1309 {
    /** Creative mode: using an item does not use it up. */
    public boolean creative = true;

    public class_1657(String name) { super(name); }

    @Override
    public boolean method_31747() { return true; }
}

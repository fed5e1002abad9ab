// Stand-in for Minecraft's ClientPlayerEntity: where it looks, and its fall, which takes off on one
// tick and lands the whole distance on the next.
package net.minecraft;

public class class_746 extends class_1657 {
    public float yaw;
    public float pitch;
    private double fallDistance;
    private int airTicks;

    public class_746(String name) { super(name); }

    public void startFall(double blocks) {
        onGround = false;
        fallDistance = blocks;
        airTicks = 0;
    }

    public void method_6007() {
        if (onGround || airTicks++ == 0) return;
        y -= fallDistance;
        onGround = true;
        method_5747(fallDistance, 1.0f, new class_1282(null, null));
    }
}

// Stand-in for Minecraft's Camera: it looks where the player looks.
package net.minecraft;

public class class_4184 {
    private final class_746 player;

    public class_4184(class_746 player) { this.player = player; }

    public float method_19330() { return player.yaw; }
    public float method_19329() { return player.pitch; }
}

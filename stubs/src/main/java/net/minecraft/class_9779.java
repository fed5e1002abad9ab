// Stand-in for Minecraft's RenderTickCounter: the game ticks every msPerTick milliseconds.
package net.minecraft;

public class class_9779 {
    public float msPerTick = 50.0f;
}

// Stand-in for Minecraft's GameRenderer: the field of view from the options; view bobbing is off.
package net.minecraft;

public class class_757 {
    private final class_315 options;

    public class_757(class_315 options) { this.options = options; }

    public float method_3196(class_4184 camera, float tickDelta, boolean changingFov) { return options.fov; }

    public void method_3186(class_4587 matrices, float tickDelta) { }
}

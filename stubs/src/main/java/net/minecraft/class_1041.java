// Stand-in for Minecraft's Window: 854x480; a real GLFW window without a GL context when a display
// is there, so the mouse buttons can be polled; else handle 0.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_1041 {
    private long handle;

    public class_1041() {
        if (System.getenv("DISPLAY") == null || !GLFW.glfwInit()) return;
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(method_4486(), method_4502(), "TalbeRex stand-in", 0, 0);
    }

    public long method_4490() { return handle; }
    public int method_4486() { return 854; }
    public int method_4502() { return 480; }

    public void pollEvents() {
        if (handle != 0) GLFW.glfwPollEvents();
    }
}

// Stand-in for Minecraft's Screen: a title; it pauses, closes on Esc and draws nothing by default.
package net.minecraft;

public class class_437 {
    protected final class_2561 title;

    protected class_437(class_2561 title) { this.title = title; }

    public boolean method_25421() { return true; }
    public boolean method_25422() { return true; }
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { }
}

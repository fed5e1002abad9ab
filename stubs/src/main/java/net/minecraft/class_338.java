// Stand-in for Minecraft's ChatHud: prints each message as the player reads it.
package net.minecraft;

import java.io.PrintStream;

public class class_338 {
    private final PrintStream out;

    public class_338(PrintStream out) { this.out = out; }

    public void method_1812(class_2561 message) { out.println("[chat] " + plain(message)); }

    static String plain(class_2561 text) { return text.getString().replaceAll("§.", ""); }
}

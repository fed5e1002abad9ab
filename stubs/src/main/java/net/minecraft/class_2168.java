// Stand-in for Minecraft's ServerCommandSource: the player running a command, with a permission
// level; feedback goes to chat, errors print as such. Formatting codes are not shown.
package net.minecraft;

import java.io.PrintStream;
import java.util.function.Supplier;

public class class_2168 {
    private final int level;
    private final PrintStream out;

    public class_2168(int level, PrintStream out) {
        this.level = level;
        this.out = out;
    }

    public boolean method_9259(int required) { return level >= required; }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        out.println("[chat] " + class_338.plain(feedback.get()));
    }

    public void method_9213(class_2561 message) { out.println("[error] " + class_338.plain(message)); }
}

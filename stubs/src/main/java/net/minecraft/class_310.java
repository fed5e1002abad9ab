// Stand-in for Minecraft's MinecraftClient: the one client, its player, world, options, HUD, screen,
// resources, textures, sounds and window, the tasks queued for its thread and the player's queued
// actions, which handleInputEvents carries out.
package net.minecraft;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static volatile class_310 instance;

    public final class_329 field_1705;
    public final class_315 field_1690 = new class_315();
    public final class_746 field_1724 = new class_746("Player");
    public volatile class_437 field_1755;
    public final class_1937 world = new class_1937(true);
    public final class_636 field_1761 = new class_636(world);
    public final class_634 networkHandler = new class_634(world);
    public final class_757 field_1773 = new class_757(field_1690);
    public final class_4184 camera = new class_4184(field_1724);
    public final Queue<Runnable> inputs = new ConcurrentLinkedQueue<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_3300 resources;
    private final class_1060 textures = new class_1060();
    private final class_1144 sounds;
    private final class_1041 window = new class_1041();
    private final class_9779 tickCounter = new class_9779();

    public class_310(ClassLoader loader, Path runDir, PrintStream out) {
        field_1705 = new class_329(new class_338(out));
        resources = new class_3300(loader, runDir);
        sounds = new class_1144(resources, out);
        world.spawn(field_1724);
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    /**
     * This only replaces the field; Minecraft's setScreen also closes the old screen and
     * initializes the new one.
     */
    public void method_1507(class_437 screen) { field_1755 = screen; }

    public class_3300 method_1478() { return resources; }
    public class_1060 method_1531() { return textures; }
    public class_1144 method_1483() { return sounds; }
    public class_1041 method_22683() { return window; }
    public class_9779 method_61966() { return tickCounter; }

    /** handleInputEvents: carries out the player's queued actions. */
    public void method_1508() {
        for (Runnable input; (input = inputs.poll()) != null; ) input.run();
    }

    /**
     * This always queues until runTasks, while Minecraft's execute runs the task at once when
     * called on the client thread itself.
     */
    public void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}

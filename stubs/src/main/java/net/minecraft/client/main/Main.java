// Stand-in for Minecraft's game: sets up the client, runs the mod's entrypoints, and plays in real
// time (ticks at the tick counter's rate, about 20 frames a second, GLFW polling), driven by one
// typed command a line; end of input quits. The commands are listed in the README.
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1734;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2663;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_332;
import net.minecraft.class_367;
import net.minecraft.class_374;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_746;

import org.joml.Vector3f;

public final class Main {
    private static final String EOF = "\0eof";
    private static final Map<String, class_1792> ITEMS = Map.of(
            "stone", class_1802.field_20391, "water_bucket", class_1802.field_8705, "milk_bucket", class_1802.field_8103,
            "potion", class_1802.field_8574, "bread", class_1802.field_8229, "stick", class_1802.field_8600);

    private final PrintStream out;
    private final Path runDir;
    private final class_310 client;
    private final class_746 player;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_374 toasts = new class_374();
    private final class_2323 door = new class_2323();
    private final class_1734 craftingResult = new class_1734();
    private final class_3965 aim = new class_3965(new class_2338(0, 64, 1));
    private final class_3965 doorAim = new class_3965(new class_2338(1, 64, 0));
    private final BlockingQueue<String> typed = new LinkedBlockingQueue<>();
    private final ArrayDeque<Long> tickTimes = new ArrayDeque<>();
    private int permissionLevel = 4;
    private long waitUntil;
    private boolean running = true;
    private volatile BufferedImage lastFrame;

    private Main(PrintStream out, Path runDir) throws Exception {
        this.out = out;
        this.runDir = runDir;
        ClassLoader loader = Main.class.getClassLoader();
        FabricLoader.setup(runDir, loader);
        client = new class_310(loader, runDir, out);
        player = client.field_1724;
        client.world.spawn(new class_1309("Zombie"));
        client.world.spawn(new class_1429("Cow"));
        client.world.spawn(new class_1321("Wolf"));
        // A friend on the integrated server opened to LAN.
        client.world.spawn(new class_1657("Alex"));
        client.world.doors.put(doorAim.pos(), door);
        for (ModInitializer m : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) m.onInitialize();
        for (ClientModInitializer m : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) m.onInitializeClient();
        // Fabric passes a registry access and the registration environment and fires this whenever
        // a server builds its commands; here both arguments are null and it fires once, at
        // startup.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        ResourceManagerHelper.get(class_3264.field_14188).reload(client.method_1478());
    }

    public static void run(InputStream in, PrintStream out, Path runDir) throws Exception {
        Main game = new Main(out, runDir);
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) game.typed.add(line);
            } catch (Exception ignored) { }
            game.typed.add(EOF);
        }, "typed commands");
        reader.setDaemon(true);
        reader.start();
        game.loop();
    }

    private void loop() throws Exception {
        double lastTick = System.currentTimeMillis();
        long nextFrame = 0;
        while (running) {
            long now = System.currentTimeMillis();
            double msPerTick = client.method_61966().msPerTick;
            // A game that fell far behind skips ticks rather than running them in a burst.
            if (now - lastTick > 10 * msPerTick) lastTick = now - msPerTick;
            while (now - lastTick >= msPerTick) {
                lastTick += msPerTick;
                tick(now);
            }
            if (now >= nextFrame) {
                nextFrame = now + 50;
                frame();
            }
            if (now >= waitUntil) {
                String line = typed.poll();
                if (line != null) handle(line);
            }
            client.method_22683().pollEvents();
            Thread.sleep(2);
        }
    }

    private void tick(long now) {
        tickTimes.add(now);
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
        if (client.field_1755 == null) client.method_1508();
        player.method_6007();
    }

    private void frame() {
        client.runTasks();
        BufferedImage image = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
        class_332 context = new class_332(image, client.method_1531());
        context.method_25294(0, 0, 854, 480, 0xFF6E9BC8);
        HudRenderCallback.EVENT.invoker().onHudRender(context, client.method_61966());
        if (client.field_1755 != null) client.field_1755.method_25394(context, 0, 0, 0f);
        lastFrame = image;
    }

    private void handle(String line) throws Exception {
        if (line.equals(EOF)) {
            running = false;
            return;
        }
        line = line.trim();
        if (line.isEmpty()) return;
        if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), new class_2168(permissionLevel, out));
            } catch (CommandSyntaxException e) {
                out.println("[error] " + e.getMessage());
            }
            return;
        }
        String[] w = line.split("\\s+");
        try {
            command(w);
        } catch (RuntimeException e) {
            out.println("[error] " + line + ": " + e);
        }
    }

    private void command(String[] w) throws Exception {
        switch (w[0]) {
            case "op" -> permissionLevel = Integer.parseInt(w[1]);
            case "kill" -> {
                class_1309 victim = living(w[1]);
                client.inputs.add(() -> victim.method_6078(new class_1282(player, player)));
            }
            case "shoot" -> {
                class_1309 victim = living(w[1]);
                client.inputs.add(() -> victim.method_6078(new class_1282(null, new class_1676("Arrow", player))));
            }
            case "hold" -> {
                if (!ITEMS.containsKey(w[1])) throw new IllegalArgumentException("no such item, try one of " + ITEMS.keySet());
                player.hold(new class_1799(ITEMS.get(w[1])));
            }
            case "gamemode" -> player.creative = w[1].equals("creative");
            case "useblock" -> {
                class_3965 target = w.length > 1 && w[1].equals("door") ? doorAim : aim;
                client.inputs.add(() -> client.field_1761.method_2896(player, class_1268.field_5808, target));
            }
            case "use" -> client.inputs.add(() -> client.field_1761.method_2919(player, class_1268.field_5808));
            // This finishes the held item at once, while in Minecraft an item is finished only
            // after being used for its full use time.
            case "finish" -> player.method_5998(class_1268.field_5808).method_7910(client.world, player);
            case "break" -> client.inputs.add(() -> client.field_1761.method_2899(aim.pos()));
            case "door" -> client.inputs.add(() -> door.method_55766(new class_2680(), client.world, doorAim.pos(), player, doorAim));
            case "craft" -> {
                if (w.length > 1) craftingResult.method_7667(lanPlayer(w[1]), new class_1799(class_1802.field_8600));
                else client.inputs.add(() -> craftingResult.method_7667(player, new class_1799(class_1802.field_8600)));
            }
            case "fall" -> {
                if (w.length > 2) lanPlayer(w[2]).method_5747(Double.parseDouble(w[1]), 1.0f, new class_1282(null, null));
                else player.startFall(Double.parseDouble(w[1]));
            }
            case "tame" -> client.networkHandler.method_11148(new class_2663(entity(w[1]).id, (byte) 7));
            case "breed" -> client.networkHandler.method_11148(new class_2663(entity(w[1]).id, (byte) 18));
            case "advancement" -> toasts.method_1999(new class_367());
            case "look" -> {
                if (client.field_1755 != null) return;
                player.yaw += Float.parseFloat(w[1]);
                player.pitch = Math.max(-90f, Math.min(90f, player.pitch + Float.parseFloat(w[2])));
            }
            case "wait" -> waitUntil = System.currentTimeMillis() + Long.parseLong(w[1]);
            case "status" -> status();
            case "screenshot" -> ImageIO.write(lastFrame, "png", runDir.resolve(w[1]).toFile());
            case "reload" -> ResourceManagerHelper.get(class_3264.field_14188).reload(client.method_1478());
            case "modmenu" -> {
                for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                    // Each modmenu entrypoint's screen replaces the one before, which becomes its
                    // parent, so only the last stays open; Mod Menu opens only the screen of the
                    // mod the player picks.
                    client.method_1507(api.getModConfigScreenFactory().create(client.field_1755));
                }
                listConfig();
            }
            case "set" -> {
                AbstractConfigListEntry<?> entry = configScreen().valueEntries().get(Integer.parseInt(w[1]) - 1);
                entry.set(w[2]);
                out.println("[config] " + w[1] + " " + entry.label() + " = " + entry.shownValue());
            }
            case "save" -> {
                configScreen().save();
                out.println("[config] saved");
            }
            case "close" -> client.method_1507(configScreen().parent);
            case "quit" -> running = false;
            default -> out.println("[error] unknown command: " + w[0]);
        }
    }

    private class_1297 entity(String name) {
        class_1297 e = client.world.byName(name);
        if (e == null) throw new IllegalArgumentException("no entity named " + name);
        return e;
    }

    /** A player on the integrated server: what it does runs there, not through the client. */
    private class_1657 lanPlayer(String name) {
        if (entity(name) instanceof class_1657 other && other != player) return other;
        throw new IllegalArgumentException(name + " is no other player");
    }

    private class_1309 living(String name) {
        if (entity(name) instanceof class_1309 living) return living;
        throw new IllegalArgumentException(name + " is not alive");
    }

    private ClothConfigScreen configScreen() {
        if (client.field_1755 instanceof ClothConfigScreen s) return s;
        throw new IllegalStateException("no config screen is open");
    }

    private void listConfig() {
        int n = 0;
        for (ConfigCategory c : configScreen().categories) {
            out.println("[config] == " + c.title.getString());
            for (AbstractConfigListEntry<?> e : c.entries) {
                out.println(e.hasValue() ? "[config] " + (++n) + " " + e.label() + " = " + e.shownValue() : "[config] -- " + e.label());
            }
        }
    }

    private void status() throws Exception {
        long now = System.currentTimeMillis();
        while (!tickTimes.isEmpty() && tickTimes.peek() < now - 1000) tickTimes.poll();
        Object active = Class.forName("dev.talberex.logic.TriggerController", true, Main.class.getClassLoader()).getMethod("isActive").invoke(null);
        class_4587 view = new class_4587();
        client.field_1773.method_3186(view, 1f);
        float roll = (float) Math.toDegrees(view.rotation.getEulerAnglesYXZ(new Vector3f()).z);
        out.println(String.format(Locale.ROOT, "[status] active %s fov %.2f yaw %.2f pitch %.2f roll %.2f smooth %s screen %s ticks %d queued %d",
                active, client.field_1773.method_3196(client.camera, 1f, true), client.camera.method_19330(), client.camera.method_19329(),
                roll, client.field_1690.field_1914, client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName(),
                tickTimes.size(), client.inputs.size()));
    }
}

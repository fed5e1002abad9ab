// Stand-in for Fabric Loader's launcher: boots the real Mixin with the mixin configs named in
// fabric.mod.json, then starts each game in a fresh class loader whose classes pass through Mixin.
// Run from the run folder; typed commands come from standard input.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class StandInLauncher {
    private static IMixinTransformer transformer;

    private StandInLauncher() {}

    public static void main(String[] args) throws Exception {
        run(System.in, System.out, Path.of("").toAbsolutePath());
        System.exit(0);
    }

    /** Plays one game in runDir until the typed commands end or say quit. */
    public static void run(InputStream typed, PrintStream out, Path runDir) throws Exception {
        GameClassLoader loader = new GameClassLoader(StandInLauncher.class.getClassLoader(), boot());
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            Class<?> game = loader.loadClass("net.minecraft.client.main.Main");
            game.getMethod("run", InputStream.class, PrintStream.class, Path.class).invoke(null, typed, out, runDir);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    private static synchronized IMixinTransformer boot() throws Exception {
        if (transformer != null) return transformer;
        MixinBootstrap.init();
        try (Reader r = new InputStreamReader(StandInLauncher.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement config : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("mixins")) {
                Mixins.addConfiguration(config.getAsString());
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = StandInMixinService.transformerFactory.createTransformer();
        return transformer;
    }
}

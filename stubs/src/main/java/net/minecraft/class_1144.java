// Stand-in for Minecraft's SoundManager: looks a sound event up in its namespace's sounds.json and
// prints what is played instead of playing it.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

public class class_1144 {
    private final class_3300 resources;
    private final PrintStream out;

    public class_1144(class_3300 resources, PrintStream out) {
        this.resources = resources;
        this.out = out;
    }

    public void method_4873(class_1109 sound) {
        class_2960 id = sound.event().id();
        boolean known = false;
        // Reads only one sounds.json for the namespace; Minecraft merges the sounds.json of every
        // resource pack.
        Optional<class_3298> json = resources.method_14486(class_2960.method_60655(id.method_12836(), "sounds.json"));
        if (json.isPresent()) {
            try (Reader r = new InputStreamReader(json.get().method_14482(), StandardCharsets.UTF_8)) {
                JsonObject events = JsonParser.parseReader(r).getAsJsonObject();
                known = events.has(id.method_12832());
            } catch (Exception ignored) { }
        }
        out.println(known ? "[sound] play " + id + " volume " + sound.volume() : "[sound] unknown sound event " + id);
    }

    public void method_4881() { out.println("[sound] stop all"); }
}

// Stand-in for Fabric Loader's FabricLoader: the run folder's config/ and the one mod described by
// the fabric.mod.json on the class path, with its version and entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Path configDir;
    private final ClassLoader loader;
    private final JsonObject mod;

    private FabricLoader(Path runDir, ClassLoader loader) throws Exception {
        this.configDir = runDir.resolve("config");
        this.loader = loader;
        try (Reader r = new InputStreamReader(loader.getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            this.mod = JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    public static void setup(Path runDir, ClassLoader loader) throws Exception {
        instance = new FabricLoader(runDir, loader);
    }

    /**
     * Null until setup runs, unlike Fabric Loader's instance.
     */
    public static FabricLoader getInstance() { return instance; }

    public Path getConfigDir() { return configDir; }

    public Optional<ModContainer> getModContainer(String id) {
        // Knows only the fabric.mod.json mod; Fabric Loader searches all loaded mods.
        if (!mod.get("id").getAsString().equals(id)) return Optional.empty();
        String version = mod.get("version").getAsString();
        return Optional.of(() -> () -> () -> version);
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) throws Exception {
        List<T> found = new ArrayList<>();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has(key)) return found;
        for (JsonElement name : entrypoints.getAsJsonArray(key)) {
            // Takes plain class names only, unlike Fabric Loader's adapter objects and member
            // references.
            found.add(type.cast(Class.forName(name.getAsString(), true, loader).getDeclaredConstructor().newInstance()));
        }
        return found;
    }
}

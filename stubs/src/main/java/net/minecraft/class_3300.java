// Stand-in for Minecraft's ResourceManager: every assets/<ns>/... file of the classpath and of each
// resourcepacks/<pack>/ folder in the run folder; a pack's file wins over the classpath's.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class class_3300 {
    private final ClassLoader loader;
    private final Path packsDir;
    private final Map<class_2960, class_3298> index = new LinkedHashMap<>();

    public class_3300(ClassLoader loader, Path runDir) {
        this.loader = loader;
        this.packsDir = runDir.resolve("resourcepacks");
        reload();
    }

    /** Scans the sources again and reloads the language strings. */
    public synchronized void reload() {
        index.clear();
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    JarURLConnection conn = (JarURLConnection) root.openConnection();
                    String prefix = "jar:" + conn.getJarFileURL() + "!/";
                    try (JarFile jar = new JarFile(conn.getJarFileURL().getPath())) {
                        for (JarEntry e : Collections.list(jar.entries())) {
                            if (!e.isDirectory() && e.getName().startsWith("assets/")) {
                                put(e.getName().substring("assets/".length()), new URL(prefix + e.getName()));
                            }
                        }
                    }
                } else {
                    addFolder(Path.of(root.toURI()));
                }
            }
            if (Files.isDirectory(packsDir)) {
                // Packs are taken in folder-name order, a later name overriding an earlier one;
                // Minecraft uses the enabled packs in the order the player set and skips folders
                // without pack.mcmeta.
                try (Stream<Path> packs = Files.list(packsDir).sorted()) {
                    for (Path pack : (Iterable<Path>) packs::iterator) addFolder(pack.resolve("assets"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot scan resources", e);
        }
        Map<String, String> lang = new HashMap<>();
        for (var e : index.entrySet()) {
            // Only the winning en_us.json of each namespace is read, so keys found only in an
            // overridden copy are lost; Minecraft merges every pack's copy of the file.
            if (!e.getKey().method_12832().equals("lang/en_us.json")) continue;
            try (Reader r = new InputStreamReader(e.getValue().method_14482(), StandardCharsets.UTF_8)) {
                Map<String, String> strings = new Gson().fromJson(r, new TypeToken<Map<String, String>>() {}.getType());
                if (strings != null) lang.putAll(strings);
            } catch (IOException ignored) { }
        }
        class_2561.language = lang;
    }

    private void addFolder(Path assets) throws IOException {
        if (!Files.isDirectory(assets)) return;
        try (Stream<Path> files = Files.walk(assets)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                put(assets.relativize(f).toString().replace('\\', '/'), f.toUri().toURL());
            }
        }
    }

    private void put(String nsAndPath, URL url) {
        int slash = nsAndPath.indexOf('/');
        if (slash <= 0) return;
        class_2960 id = class_2960.method_60655(nsAndPath.substring(0, slash), nsAndPath.substring(slash + 1));
        index.remove(id);
        index.put(id, new class_3298(url));
    }

    public synchronized Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate) {
        Map<class_2960, class_3298> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        for (var e : index.entrySet()) {
            if (e.getKey().method_12832().startsWith(startingPath + "/") && allowedPathPredicate.test(e.getKey())) {
                found.put(e.getKey(), e.getValue());
            }
        }
        return found;
    }

    public synchronized Optional<class_3298> method_14486(class_2960 id) {
        return Optional.ofNullable(index.get(id));
    }
}

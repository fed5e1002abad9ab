/*
 * Runs StandInLauncher on a background thread in a run folder, feeds it typed commands through a
 * pipe and collects each printed line into a queue. The constructor can write config/talberex.json
 * before the launch, so the game reads it on start. play writes the commands and a trailing status
 * command, then drains the queue until the status line arrives. It fails the test on a crash line
 * or on 30 seconds with no line. status and count pick that output apart. close ends the pipe and
 * waits up to 30 seconds for the thread.
 */
package dev.talberex;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fabricmc.loader.impl.launch.StandInLauncher;

/** One stand-in game in its own run folder, started through the launcher's entry and driven by typed commands. */
final class Game implements AutoCloseable {
    final Path dir;
    private final PipedOutputStream typed = new PipedOutputStream();
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private final Thread thread;

    Game(Path dir, String configJson) throws IOException {
        this.dir = dir;
        if (configJson != null) {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/talberex.json"), configJson);
        }
        PipedInputStream in = new PipedInputStream(typed);
        // The stream encodes in ISO-8859-1, one byte per char, so casting each byte back to char
        // rebuilds the text. A trailing part with no '\n' never reaches the queue.
        PrintStream out = new PrintStream(new OutputStream() {
            private final StringBuilder line = new StringBuilder();

            @Override
            public synchronized void write(int b) {
                if (b != '\n') line.append((char) b);
                else {
                    lines.add(line.toString());
                    line.setLength(0);
                }
            }
        }, true, StandardCharsets.ISO_8859_1);
        thread = new Thread(() -> {
            try {
                StandInLauncher.run(in, out, dir);
            } catch (Exception e) {
                lines.add("[crash] " + e);
            }
        });
        thread.start();
    }

    /** Types the commands, then status; returns every line printed up to and including the status line. */
    List<String> play(String... commands) throws Exception {
        for (String c : commands) typed.write((c + "\n").getBytes(StandardCharsets.UTF_8));
        typed.write("status\n".getBytes(StandardCharsets.UTF_8));
        typed.flush();
        List<String> seen = new ArrayList<>();
        while (true) {
            String line = lines.poll(30, TimeUnit.SECONDS);
            if (line == null) fail("no status; saw " + seen);
            seen.add(line);
            if (line.startsWith("[crash]")) fail(line);
            if (line.startsWith("[status]")) return seen;
        }
    }

    /** The fields of the status line that ends these lines. */
    static Map<String, String> status(List<String> lines) {
        // Skips words[0], the "[status]" tag, and pairs the rest as name then value. For example
        // "[status] active true ticks 3" gives {active=true, ticks=3}, and an odd last word is
        // dropped.
        String[] words = lines.get(lines.size() - 1).split(" ");
        Map<String, String> fields = new HashMap<>();
        for (int i = 1; i + 1 < words.length; i += 2) fields.put(words[i], words[i + 1]);
        return fields;
    }

    static long count(List<String> lines, String part) {
        return lines.stream().filter(l -> l.contains(part)).count();
    }

    @Override
    public void close() throws Exception {
        typed.close();
        thread.join(TimeUnit.SECONDS.toMillis(30));
    }
}

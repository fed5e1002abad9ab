/*
 * Tests the rules that decide whether a trigger starts, and how long and how strongly a window
 * runs, along with the error paths. Most tests use a Game whose config isolates one rule. The
 * audio test instead calls AudioReactive directly, after useConfig puts a config into
 * TalbeRexMod's static CONFIG field by reflection. forgetConfig clears that field after each test
 * so no config carries into the next.
 */
package dev.talberex;

import static dev.talberex.Game.count;
import static dev.talberex.Game.status;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import dev.talberex.client.AudioReactive;
import dev.talberex.config.TalbeRexConfig;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.class_2960;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules and error paths the jobs rest on. */
class RulesTest {
    @TempDir
    Path dir;

    @AfterEach
    void forgetConfig() throws Exception {
        useConfig(null);
    }

    @Test
    void chanceZeroNeverFiresAndAnUnsetKillChanceFallsBackToTheGeneralOne() throws Exception {
        // triggerChancePercent is 100, yet chanceBlockBreak 0 must stop every break.
        // chanceEntityKill -1 is treated as unset, so a kill uses the 100.
        try (Game game = new Game(dir, "{\"debugLogging\": true, \"chanceBlockBreak\": 0, \"chanceEntityKill\": -1,"
                + " \"triggerChancePercent\": 100, \"triggerMinSeconds\": 0.1, \"triggerMaxSeconds\": 0.1}")) {
            assertEquals(0, count(game.play("break", "wait 300"), "Trigger:"));
            assertEquals(1, count(game.play("kill Zombie", "wait 300"), "Trigger: Entity kill"));
        }
    }

    @Test
    void triggersWithinTheDedupWindowOrDuringAWindowAreDropped() throws Exception {
        try (Game game = new Game(dir, "{\"debugLogging\": true, \"skipTriggerIfActive\": false, \"triggerTargetTps\": 20,"
                + " \"triggerMinSeconds\": 1.5, \"triggerMaxSeconds\": 1.5}")) {
            // break and door in one play give a single Trigger line. The craft about 300 ms later
            // falls inside the 1.5 s window and still fires, since skipTriggerIfActive is false.
            assertEquals(1, count(game.play("break", "door", "wait 300"), "Trigger:"));
            assertEquals(1, count(game.play("craft", "wait 200"), "Trigger: Craft"));
            // The rewrite turns skipTriggerIfActive on while the craft's window is still running,
            // so the advancement after the reload is dropped.
            Files.writeString(dir.resolve("config/talberex.json"), "{\"debugLogging\": true, \"skipTriggerIfActive\": true}");
            assertEquals(0, count(game.play("/talberex reload", "advancement", "wait 200"), "Trigger:"));
        }
    }

    @Test
    void durationFallsBackToTheLegacyValueAndMaxIsRaisedToMin() throws Exception {
        Path file = dir.resolve("config/talberex.json");
        // Min and max of 0 fall back to triggerDurationSeconds 0.6: active at 350 ms, and ended by
        // 350 + 700 = 1050 ms.
        try (Game game = new Game(dir, "{\"triggerMinSeconds\": 0, \"triggerMaxSeconds\": 0, \"triggerDurationSeconds\": 0.6}")) {
            assertEquals("true", status(game.play("door", "wait 350")).get("active"));
            assertEquals("false", status(game.play("wait 700")).get("active"));
            // Max 0.1 is below min 1.0 and is raised to 1.0. Each window is then still active 800
            // ms in, and the extra 500 ms lets it end before the next round.
            Files.writeString(file, "{\"triggerMinSeconds\": 1.0, \"triggerMaxSeconds\": 0.1}");
            game.play("/talberex reload");
            for (int i = 0; i < 2; i++) {
                assertEquals("true", status(game.play("door", "wait 800")).get("active"));
                game.play("wait 500");
            }
        }
    }

    @Test
    void eventsOutsideTheirRulesStartNothing() throws Exception {
        // A door opened with a block in hand places nothing; a LAN friend's fall or craft is not the player's.
        String[][] cases = {{"fall 2"}, {"fall 8"}, {"hold stick", "useblock"}, {"hold bread", "use"}, {"hold stick", "finish"}, {"tame Cow"},
                {"hold stone", "useblock door"}, {"fall 5 Alex"}, {"craft Alex"}};
        // chanceDoorToggle 0 keeps the door in the 'useblock door' row from firing on its own, so
        // any Trigger line there would come from a block place.
        try (Game game = new Game(dir, "{\"debugLogging\": true, \"chanceDoorToggle\": 0, \"triggerMinSeconds\": 0.1, \"triggerMaxSeconds\": 0.1}")) {
            for (String[] c : cases) {
                // Rows hold one or two commands. A missing second one is typed as an empty line.
                List<String> out = game.play(c[0], c.length > 1 ? c[1] : "", "wait 250");
                assertEquals(0, count(out, "Trigger:"), String.join(", ", c));
            }
        }
    }

    @Test
    void fovEasesInOverTheConfiguredPortion() throws Exception {
        try (Game game = new Game(dir, "{\"audioReactiveEnabled\": false, \"fovBoostAmount\": 0.5, \"fovEaseInPortionPercent\": 50,"
                + " \"fovEaseExponent\": 3, \"triggerMinSeconds\": 2, \"triggerMaxSeconds\": 2}")) {
            // Boost 0.5, ease-in over half of the 2 s window, exponent 3. fov must still be under
            // 71 at 150 ms and above 78 at about 1.05 s.
            float early = Float.parseFloat(status(game.play("door", "wait 150")).get("fov"));
            float middle = Float.parseFloat(status(game.play("wait 900")).get("fov"));
            assertTrue(early < 71 && middle > 78, early + " then " + middle);
        }
    }

    @Test
    void flashFadesOverItsDuration() throws Exception {
        try (Game game = new Game(dir, "{\"flashDurationMs\": 1500, \"overlayIntensityPercent\": 0,"
                + " \"triggerMinSeconds\": 2.5, \"triggerMaxSeconds\": 2.5}")) {
            game.play("door", "wait 200", "screenshot a.png", "wait 700", "screenshot b.png", "wait 800", "screenshot c.png");
            int[] red = new int[3];
            for (int i = 0; i < 3; i++) {
                BufferedImage frame = ImageIO.read(dir.resolve((char) ('a' + i) + ".png").toFile());
                // Reads the red channel at row 100, middle column. Shots are taken at 200, 900 and
                // 1700 ms. The last one is past the 1.5 s flash but inside the 2.5 s window, and
                // its red must equal the background's exactly.
                red[i] = (frame.getRGB(427, 100) >> 16) & 0xFF;
            }
            int background = (JobsTest.BACKGROUND >> 16) & 0xFF;
            assertTrue(red[0] > red[1] && red[1] > background + 10 && red[2] == background, red[0] + " " + red[1] + " " + red[2]);
        }
    }

    @Test
    void audioLevelFollowsTheDecodedOggWithinTheBand() throws Exception {
        // twotone.ogg: one second at 100 Hz, then one at 1000 Hz.
        float[][] levels = new float[2][2];
        // The first band, 50 to 160 Hz, holds the first second's 100 Hz tone. The second band, 500
        // to 2000 Hz, holds the later 1000 Hz tone. The readings 0.4 s and 1.4 s after onPlay fall
        // in the first and second second.
        double[][] bands = {{50, 160}, {500, 2000}};
        for (int b = 0; b < 2; b++) {
            TalbeRexConfig cfg = new Gson().fromJson("{\"audioAttackMs\": 0, \"audioReleaseMs\": 0, \"audioGainPercent\": 100}", TalbeRexConfig.class);
            cfg.audioBandLowHz = bands[b][0];
            cfg.audioBandHighHz = bands[b][1];
            useConfig(cfg);
            try (InputStream ogg = getClass().getResourceAsStream("/twotone.ogg")) {
                AudioReactive.onPlay(class_2960.method_60655("talberex", "audio/twotone"), ogg);
            }
            Thread.sleep(400);
            levels[b][0] = AudioReactive.getLevel();
            Thread.sleep(1000);
            levels[b][1] = AudioReactive.getLevel();
        }
        assertTrue(levels[0][0] > 0.8 && levels[0][1] < 0.2 && levels[1][0] < 0.2 && levels[1][1] > 0.8,
                levels[0][0] + " " + levels[0][1] + " " + levels[1][0] + " " + levels[1][1]);
    }

    @Test
    void anEmptyConfigFileLoadsDefaultsAndStaysEmpty() throws Exception {
        Path file = Files.createDirectories(dir.resolve("config")).resolve("talberex.json");
        Files.writeString(file, "");
        Gson gson = new Gson();
        // Compared as Gson JSON rather than with equals. The file must also stay empty, so loading
        // does not fill it with defaults.
        assertEquals(gson.toJson(TalbeRexConfig.defaults()), gson.toJson(TalbeRexConfig.load(dir.resolve("config"))));
        assertEquals("", Files.readString(file));
    }

    @Test
    void anUnknownSubcommandIsAnError() throws Exception {
        try (Game game = new Game(dir, null)) {
            assertTrue(game.play("/talberex nothing").contains("[error] Unknown or incomplete command: talberex nothing"));
        }
    }

    private static void useConfig(TalbeRexConfig cfg) throws Exception {
        Field config = TalbeRexMod.class.getDeclaredField("CONFIG");
        config.setAccessible(true);
        // The first argument is null because the field is static. A null cfg clears it, which
        // forgetConfig relies on.
        config.set(null, cfg);
    }
}

/*
 * Checks the mod's features end to end. Each test starts a Game in a temporary folder, usually
 * writing a config first, then types commands. It asserts on the printed lines, the fields of the
 * closing status line, screenshots and the files left behind. Most tests set triggerMinSeconds
 * equal to triggerMaxSeconds, so a window has a known length, and size their waits against it. The
 * helpers solid and dominant build test images and classify sampled pixels.
 */
package dev.talberex;

import static dev.talberex.Game.count;
import static dev.talberex.Game.status;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.GsonBuilder;

import dev.talberex.config.TalbeRexConfig;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One short test a job, in stand-in games. */
class JobsTest {
    /**
     * The ARGB colour expected wherever nothing is drawn over the screenshot. Sampled pixels, or
     * single channels of them, are compared against it.
     */
    static final int BACKGROUND = 0xFF6E9BC8;

    /**
     * JUnit injects a new folder for each test, used as the game's run folder, so configs, packs
     * and screenshots do not carry over between tests.
     */
    @TempDir
    Path dir;

    @Test
    void configIsWrittenOnFirstStartReloadedByCommandAndReadOnStart() throws Exception {
        Path file = dir.resolve("config/talberex.json");
        try (Game game = new Game(dir, null)) {
            game.play();
            // With no config given, the first start must write exactly the pretty-printed Gson
            // form of defaults(), so field order and formatting both count.
            assertEquals(new GsonBuilder().setPrettyPrinting().create().toJson(TalbeRexConfig.defaults()), Files.readString(file));
            // Written while the game runs, so it only applies through the reload command. Equal
            // min and max fix the window at 0.2 s. debugLogging is set here, as in every test that
            // counts Trigger lines.
            Files.writeString(file, "{\"debugLogging\": true, \"triggerMinSeconds\": 0.2, \"triggerMaxSeconds\": 0.2}");
            List<String> out = game.play("/talberex reload", "door", "wait 300");
            assertTrue(out.contains("[chat] [TalbeRex] Config reloaded."));
            assertEquals(1, count(out, "[chat] [TalbeRex] Trigger: Door toggle"));
        }
        // A second game in the same folder reads the edited file on start and triggers without any
        // reload.
        try (Game game = new Game(dir, null)) {
            assertEquals(1, count(game.play("door", "wait 300"), "Trigger: Door toggle"));
        }
    }

    @Test
    void toggleAnswersSavesAndStopsTriggersUntilToggledBack() throws Exception {
        try (Game game = new Game(dir, "{\"debugLogging\": true, \"triggerMinSeconds\": 0.2, \"triggerMaxSeconds\": 0.2}")) {
            List<String> out = game.play("/talberex toggle", "door", "wait 300");
            assertTrue(out.contains("[chat] [TalbeRex] Effects are now disabled."));
            assertEquals(0, count(out, "Trigger:"));
            // The toggle must be written to the file, not only held in memory.
            assertTrue(Files.readString(dir.resolve("config/talberex.json")).contains("\"enabled\": false"));
            out = game.play("/talberex toggle", "door", "wait 300");
            assertTrue(out.contains("[chat] [TalbeRex] Effects are now enabled."));
            assertEquals(1, count(out, "Trigger: Door toggle"));
            // After 'op 1' the same command is rejected as unknown. The dispatcher gives that
            // message when a node's requirement refuses the source.
            out = game.play("op 1", "/talberex toggle");
            assertTrue(out.contains("[error] Unknown or incomplete command: talberex toggle"));
        }
    }

    @Test
    void everyTriggerStartsAWindowThroughItsMixin() throws Exception {
        // Each row gives the expected Trigger label, then the commands that cause it. All rows run
        // in order in one game, so the 'gamemode survival' row changes the mode for every row
        // after it.
        String[][] cases = {
                {"Entity kill", "kill Zombie"}, {"Entity kill", "shoot Zombie"}, {"Block place", "hold stone", "useblock"},
                {"Pour water", "hold water_bucket", "useblock"}, {"Pour water", "use"}, {"Block break", "break"},
                {"Door toggle", "door"}, {"Fall (3-7 blocks)", "fall 5"}, {"Craft", "craft"}, {"Tame", "tame Wolf"},
                {"Breed", "breed Cow"}, {"Eat", "hold bread", "finish"}, {"Drink milk", "hold milk_bucket", "finish"},
                {"Drink potion", "hold potion", "finish"}, {"Advancement", "advancement"},
                // Out of creative mode the hand is empty or holds an empty bucket afterwards.
                {"Pour water", "gamemode survival", "hold water_bucket", "use"}, {"Pour water", "hold water_bucket", "useblock"},
                {"Block place", "hold stone", "useblock"}, {"Drink milk", "hold milk_bucket", "finish"}};
        // skipTriggerIfActive is false and each window lasts 0.1 s against a 250 ms wait, so no
        // row is dropped because the previous window is still running.
        try (Game game = new Game(dir, "{\"debugLogging\": true, \"skipTriggerIfActive\": false, \"triggerTargetTps\": 20,"
                + " \"triggerMinSeconds\": 0.1, \"triggerMaxSeconds\": 0.1}")) {
            for (String[] c : cases) {
                // Drops the label and adds a wait before status. For example {"Tame", "tame Wolf"}
                // becomes tame Wolf, wait 250.
                List<String> commands = new ArrayList<>(List.of(c).subList(1, c.length));
                commands.add("wait 250");
                List<String> out = game.play(commands.toArray(String[]::new));
                // Exactly one matching Trigger line per row. On failure the message lists that
                // row's commands and its output.
                assertEquals(1, count(out, "Trigger: " + c[0]), String.join(", ", commands) + ": " + out);
                if (c[0].equals("Entity kill")) assertTrue(out.contains("[chat] Player killed Zombie"), out.toString());
            }
        }
    }

    @Test
    void windowEndsWithinMinAndMaxAndRestoresTicksSoundAndOverlay() throws Exception {
        // The drawn length lies between 1.5 and 2.0 s. At 1.3 s the window must still be active,
        // and by 1.3 + 1.4 = 2.7 s it must be over, whatever length was drawn.
        try (Game game = new Game(dir, "{\"triggerMinSeconds\": 1.5, \"triggerMaxSeconds\": 2.0}")) {
            Map<String, String> during = status(game.play("door", "wait 1300"));
            assertEquals("true", during.get("active"));
            // During the window the ticks field may be at most 6. A second after the window it
            // must be 17 or more, which checks that the tick rate is restored.
            assertTrue(Integer.parseInt(during.get("ticks")) <= 6, during.toString());
            List<String> out = game.play("wait 1400", "screenshot after.png");
            assertEquals("false", status(out).get("active"));
            assertTrue(out.contains("[sound] stop all"));
            assertTrue(Integer.parseInt(status(game.play("wait 1000")).get("ticks")) >= 17);
            BufferedImage after = ImageIO.read(dir.resolve("after.png").toFile());
            // Three points from one corner to the other, plus one near the middle, must be plain
            // background, so no overlay is left after the window.
            for (int[] p : new int[][] {{0, 0}, {427, 368}, {853, 479}}) assertEquals(BACKGROUND, after.getRGB(p[0], p[1]));
        }
    }

    @Test
    void fovPulseShakeAndRollDuringAWindowNoneAfter() throws Exception {
        try (Game game = new Game(dir, "{\"audioReactiveEnabled\": false, \"triggerMinSeconds\": 1, \"triggerMaxSeconds\": 1}")) {
            Map<String, String> during = status(game.play("door", "wait 500"));
            // Halfway through the 1 s window, fov must exceed 72 and roll, yaw and pitch must have
            // moved. One second later all four are back at 70 and zero, as printed with two
            // decimals.
            assertTrue(Float.parseFloat(during.get("fov")) > 72, during.toString());
            assertNotEquals("0.00", during.get("roll"));
            assertTrue(Math.abs(Float.parseFloat(during.get("yaw"))) + Math.abs(Float.parseFloat(during.get("pitch"))) > 0.1, during.toString());
            Map<String, String> after = status(game.play("wait 1000"));
            assertEquals(List.of("70.00", "0.00", "0.00", "0.00"), List.of(after.get("fov"), after.get("yaw"), after.get("pitch"), after.get("roll")));
        }
    }

    @Test
    void overlayShowsDuringAWindowAndPackImagesTakeTurns() throws Exception {
        // Rotation, scale, sway and flash are off, so the sampled centre pixel is left with the
        // overlay image's own colour.
        try (Game game = new Game(dir, "{\"overlayRotEnabled\": false, \"overlayScaleEnabled\": false, \"overlaySwayEnabled\": false,"
                + " \"flashEnabled\": false, \"overlayImageSizePx\": 128, \"triggerMinSeconds\": 0.4, \"triggerMaxSeconds\": 0.4}")) {
            // The green PNG and blue JPEG are added after start and picked up by 'reload'. The
            // expected set also holds a red image that this test does not write.
            Path img = Files.createDirectories(dir.resolve("resourcepacks/pack/assets/talberex/img"));
            ImageIO.write(solid(0xFF00C000), "png", img.resolve("green.png").toFile());
            ImageIO.write(solid(0xFF0000E0), "jpg", img.resolve("blue.jpg").toFile());
            game.play("reload");
            List<Character> shown = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                // Each round screenshots 250 ms into the 0.4 s window, then waits 600 ms so the
                // window has ended before the next door.
                game.play("door", "wait 250", "screenshot s" + i + ".png", "wait 600");
                BufferedImage frame = ImageIO.read(dir.resolve("s" + i + ".png").toFile());
                shown.add(dominant(frame.getRGB(427, 368)));
                // Checked on the first frame only. A corner more than 40 lower in blue than the
                // background counts as vignette. More than 5 distinct colours along a 40-pixel row
                // counts as grain.
                if (i == 0) assertTrue((frame.getRGB(2, 2) & 0xFF) < (BACKGROUND & 0xFF) - 40, "vignette");
                if (i == 0) assertTrue(IntStream.range(400, 440).map(x -> frame.getRGB(x, 240)).distinct().count() > 5, "grain");
            }
            // Each round of three must show all three images, and no image may follow itself,
            // including across the boundary between rounds.
            assertEquals(new HashSet<>(List.of('r', 'g', 'b')), new HashSet<>(shown.subList(0, 3)), shown.toString());
            assertEquals(new HashSet<>(List.of('r', 'g', 'b')), new HashSet<>(shown.subList(3, 6)), shown.toString());
            for (int i = 1; i < 6; i++) assertNotEquals(shown.get(i - 1), shown.get(i), shown.toString());
            // Taken after the last window has ended, so the centre must be background again.
            game.play("screenshot clear.png");
            assertEquals(BACKGROUND, ImageIO.read(dir.resolve("clear.png").toFile()).getRGB(427, 368));
        }
    }

    @Test
    void soundsPlayInShuffledRoundsAtTheConfiguredVolume() throws Exception {
        // Copies the twotone.ogg resource as a.ogg and b.ogg. "../../sounds.json" resolves to
        // assets/talberex/sounds.json, which lists three sounds, though no tone file is written.
        Path audio = Files.createDirectories(dir.resolve("resourcepacks/pack/assets/talberex/sounds/audio"));
        for (String name : List.of("a", "b")) Files.copy(getClass().getResourceAsStream("/twotone.ogg"), audio.resolve(name + ".ogg"));
        Files.writeString(audio.resolve("../../sounds.json"), "{\"audio/tone\": {}, \"audio/a\": {}, \"audio/b\": {}}");
        try (Game game = new Game(dir, "{\"soundVolumePercent\": 80, \"triggerMinSeconds\": 0.2, \"triggerMaxSeconds\": 0.2}")) {
            List<String> played = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                for (String line : game.play("door", "wait 400")) if (line.startsWith("[sound] play")) played.add(line);
            }
            assertEquals(6, played.size(), played.toString());
            // soundVolumePercent 80 must show as volume 0.8 on every play line.
            for (String line : played) assertTrue(line.endsWith(" volume 0.8"), line);
            List<String> all = List.of("[sound] play talberex:audio/a volume 0.8", "[sound] play talberex:audio/b volume 0.8",
                    "[sound] play talberex:audio/tone volume 0.8");
            // Six windows give six plays. Each run of three covers all three sounds, and no sound
            // plays twice in a row.
            assertEquals(new HashSet<>(all), new HashSet<>(played.subList(0, 3)));
            assertEquals(new HashSet<>(all), new HashSet<>(played.subList(3, 6)));
            for (int i = 1; i < 6; i++) assertNotEquals(played.get(i - 1), played.get(i));
        }
    }

    @Test
    void freezeMouseHoldsLookAndActionsUntilTheWindowEnds() throws Exception {
        Path file = dir.resolve("config/talberex.json");
        try (Game game = new Game(dir, "{\"freezeMouseDuringTrigger\": true, \"chanceBlockBreak\": 0,"
                + " \"triggerMinSeconds\": 1, \"triggerMaxSeconds\": 1}")) {
            // Look and break come 300 ms into a 1 s window. chanceBlockBreak 0 stops the break
            // from starting a trigger of its own. The freeze screen must be open, the break held
            // as one queued action, and yaw kept near its start instead of 90.
            Map<String, String> frozen = status(game.play("door", "wait 300", "look 90 0", "break", "wait 100"));
            assertEquals("SigmaFreezeScreen", frozen.get("screen"));
            assertEquals("1", frozen.get("queued"));
            assertTrue(Math.abs(Float.parseFloat(frozen.get("yaw"))) < 10, frozen.toString());
            // By about 1.6 s the window is over: no screen, nothing queued, and a new look reaches
            // exactly 90.
            Map<String, String> after = status(game.play("wait 1200"));
            assertEquals(List.of("none", "0"), List.of(after.get("screen"), after.get("queued")));
            assertEquals("90.00", status(game.play("look 90 0")).get("yaw"));

            // Freezing is now off and skipTriggerIfActive is false, so the later door can start a
            // window while this 1.5 s one is still running.
            Files.writeString(file, "{\"freezeMouseDuringTrigger\": false, \"skipTriggerIfActive\": false,"
                    + " \"triggerMinSeconds\": 1.5, \"triggerMaxSeconds\": 1.5}");
            Map<String, String> free = status(game.play("/talberex reload", "look 0 30", "door", "wait 300"));
            assertEquals(List.of("none", "true"), List.of(free.get("screen"), free.get("smooth")));
            // The cinematic camera starts each axis at its own angle and follows the look on both.
            assertTrue(Math.abs(Float.parseFloat(free.get("pitch")) - 30) < 10, free.toString());
            // Looking to pitch -30 for 300 ms must leave pitch within 10 of zero, between the old
            // 30 and the new -30.
            Map<String, String> followed = status(game.play("look 0 -30", "wait 300"));
            assertTrue(Math.abs(Float.parseFloat(followed.get("pitch"))) < 10, followed.toString());
            // A window restarted while running still restores the smooth camera from before both.
            assertEquals("false", status(game.play("door", "wait 2300")).get("smooth"));
        }
    }

    @Test
    void configScreenListsEntriesAndSaveWritesTheFile() throws Exception {
        try (Game game = new Game(dir, null)) {
            // 'modmenu' opens the config screen and prints each value entry with its number in
            // screen order.
            List<String> out = game.play("modmenu");
            assertTrue(out.contains("[config] 1 Enabled = true"), out.toString());
            assertTrue(out.contains("[config] 9 Ticks per second = 3.0"), out.toString());
            // Entry 9 is set to 999 but shows 20.0 after save, because the slider clamps to its
            // max. The reloaded file must hold enabled false and triggerTargetTps 20.0.
            out = game.play("set 1 false", "set 9 999", "save", "close");
            assertTrue(out.contains("[config] 9 Ticks per second = 20.0"), out.toString());
            assertEquals("none", status(out).get("screen"));
            TalbeRexConfig saved = TalbeRexConfig.load(dir.resolve("config"));
            assertEquals(List.of(false, 20.0), List.of(saved.enabled, saved.triggerTargetTps));
        }
    }

    /**
     * TYPE_INT_RGB keeps no alpha, so the alpha byte of argb is dropped.
     */
    static BufferedImage solid(int argb) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) image.setRGB(x, y, argb);
        return image;
    }

    /**
     * Names the strongest channel. Ties fall to the later letter: equal red and green give 'g',
     * and all equal give 'b'. For example 0xFF00C000 has r 0, g 192, b 0 and gives 'g'.
     */
    static char dominant(int argb) {
        int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        return r > g && r > b ? 'r' : g > b ? 'g' : 'b';
    }
}

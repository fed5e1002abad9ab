package dev.talberex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Gson maps each public field name to a JSON key. Keys missing from the file keep the initializer
 * values here, and renaming a field loses its stored value.
 */
public class TalbeRexConfig {
	// --- Debug / Logging ---
	public boolean debugLogging = false;
	// --- General ---
	public boolean enabled = true;
	public double triggerDurationSeconds = 3.0;
	public double triggerMinSeconds = 1.5;
	public double triggerMaxSeconds = 7.0;
	public double triggerChancePercent = 100.0;

	// --- Per-Trigger Probability Controls (0-100) ---
	public double chanceEntityKill = 100.0;
	public double chanceBlockPlace = 100.0;
	public double chanceBlockBreak = 100.0;
	public double chanceDoorToggle = 100.0;
	public double chanceFall = 100.0;
	public double chanceCraft = 100.0;
	public double chanceTame = 100.0;
	public double chanceBreed = 100.0;
	public double chanceEat = 100.0;
	public double chanceDrinkPotion = 100.0;
	public double chanceDrinkMilk = 100.0;
	public double chanceWaterPour = 100.0;
	public double chanceAdvancement = 100.0;
	public double triggerTargetTps = 3.0;

	// --- Intensity (percent scaling) ---
	public double fovStrengthPercent = 100.0;
	public double shakeStrengthPercent = 100.0;
	public double overlayIntensityPercent = 100.0;

	// FOV Reaction
	public double fovBoostAmount = 0.20;             // pulse amplitude
	/**
	 * With the default 3.0 s duration, 15 percent gives a 0.45 s ease-in.
	 */
	public double fovEaseInPortionPercent = 15.0;    // percent of duration used for ease-in
	public double fovEaseExponent = 2.0;             // easing exponent (1 = linear, 2=quad, 3=cubic)

	// Camera shake
	public double shakeAmplitudeDeg = 2.5;
	public double shakeYawHz = 8.2;
	public double shakePitchHz = 8.6;

	// Overlay / noise
	public double vignetteStrength = 1.0;            // edge darkness multiplier
	public double noiseOpacityPercent = 9.0;
	public double overlayIntensity = 8.0;

	// Memetic image overlay
	public int overlayImageSizePx = 96;
	public double overlayBottomOffsetPercent = 10.0;
	public double overlayHorizontalOffsetPercent = 0.0; // 0=center, negative=left, positive=right
	public boolean overlayRotEnabled = true;
	public boolean overlayScaleEnabled = true;
	public double overlayRotAmpDeg = 16.0;
	public double overlayRotHz = 1.3;
	public double overlayScaleAmpPercent = 120.0;
	public double overlayScaleHz = 1.0;
	public boolean overlayRandomPlacement = false;
	public boolean overlaySwayEnabled = true;
	public double overlaySwayAmpPercent = 13.0;
	public double overlaySwayHz = 8.0;

	// Audio-reactive
	public boolean audioReactiveEnabled = true;
	public boolean audioReactiveFov = true;
	public boolean audioReactiveScale = true;
	public double audioReactiveMix = 100.0;
	public double audioReactiveSensitivity = 200.0;
	public int audioFftWindowMs = 40;
	public double audioAttackMs = 50.0;
	public double audioReleaseMs = 200.0;
	public double audioGainPercent = 270.0;
	public double audioBandLowHz = 50.0;
	public double audioBandHighHz = 160.0;

	// Sound control
	public double soundVolumePercent = 150.0;

	/** Roll sway amplitude (degrees) */
	public double rollAmplitudeDeg = 12.0;
	/** Roll sway frequency (Hz) */
	public double rollHz = 4.0;
	
	/** Skip triggering effects if any distortion is currently active (prevents overlapping) */
	public boolean skipTriggerIfActive = true;
	/** Enable red flash effect */
	public boolean flashEnabled = true;
	/** Red flash duration in milliseconds */
	public int flashDurationMs = 250;
	/** Cancel effect early on mouse click */
	public boolean cancelOnMouseClick = false;
	/** Freeze mouse at the moment effect starts (cancels future motion) */
	public boolean freezeMouseDuringTrigger = false;
	/** Enable cinematic mouse movement - add zoom shakes and wiggles to mouse rotation */
	public boolean cinematicMouseEnabled = true;

	// Simple JSON persistence using Gson
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	public static TalbeRexConfig load(Path configDir) {
		try {
			// Create the folder first so a first-run save can write the file.
			if (!Files.exists(configDir)) {
				Files.createDirectories(configDir);
			}
			Path path = configDir.resolve("talberex.json");
			if (Files.exists(path)) {
				try (Reader reader = Files.newBufferedReader(path)) {
					// Syntax errors come out as Gson's unchecked JsonSyntaxException and go to the
					// caller rather than to the IOException handler.
					TalbeRexConfig cfg = GSON.fromJson(reader, TalbeRexConfig.class);
					// An empty file makes fromJson return null. Defaults are then used but not
					// written back.
					if (cfg == null) cfg = defaults();
					return cfg;
				}
			} else {
				// On the first run the defaults are written out so the file exists to be edited.
				TalbeRexConfig cfg = defaults();
				save(configDir, cfg);
				return cfg;
			}
		} catch (IOException e) {
			// Read failures fall back to defaults without saving, so an existing file is left
			// untouched.
			return defaults();
		}
	}

	/**
	 * Write errors are swallowed, so callers get no sign that saving failed.
	 */
	public static void save(Path configDir, TalbeRexConfig cfg) {
		try {
			if (!Files.exists(configDir)) {
				Files.createDirectories(configDir);
			}
			Path path = configDir.resolve("talberex.json");
			// newBufferedWriter truncates and replaces any existing file.
			try (Writer writer = Files.newBufferedWriter(path)) {
				GSON.toJson(cfg, writer);
			}
		} catch (IOException ignored) {
		}
	}

	/**
	 * Each call returns a new instance, so callers can change it without affecting others.
	 */
	public static TalbeRexConfig defaults() {
		return new TalbeRexConfig();
	}


}

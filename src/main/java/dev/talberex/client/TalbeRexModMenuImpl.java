/*
 * Builds the Mod Menu config screen for the mod with Cloth Config. The screen has four categories,
 * keyed general, effects, overlay and chances, and each is a column of header texts, toggles and
 * integer sliders that edit one shared config object. Every slider holds an integer, so fractional
 * settings are shown in tenths or hundredths and converted back on save. Each value is clamped
 * both when it is read into a slider and when it is written back. Save consumers write into the
 * config fields, and the saving runnable then writes the whole object to the loader's config
 * directory.
 */
package dev.talberex.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.talberex.TalbeRexMod;
import dev.talberex.config.TalbeRexConfig;

import java.util.function.DoubleConsumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Supplies the config screen that Mod Menu opens for this mod. The screen is built with Cloth
 * Config and edits the shared TalbeRexConfig instance in place.
 */
public class TalbeRexModMenuImpl implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu calls this factory each time it opens the screen and passes the screen to
        // return to. Every call builds a new screen, so the sliders start from whatever the config
        // holds at that moment, not from an earlier build.
        return parent -> buildClothConfigScreen(parent);
    }

    /**
     * Reads the current config once, wires every entry's save consumer to write back into that
     * same object, and returns the finished Cloth Config screen. Fields change only when the user
     * saves, because save consumers run only on save; closing without saving leaves them as they
     * were.
     */
    private class_437 buildClothConfigScreen(class_437 parent) {
        // Every save lambda below captures this one instance, so edited values land in the object
        // that getConfig returned when the screen was built.
        TalbeRexConfig cfg = TalbeRexMod.getConfig();
        // The parent screen is where Cloth Config goes back to when this one closes. The title and
        // most labels are built with method_43471 from translation-style keys, while method_43470
        // is only given text that is already formatted.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_43471("talberex.config.title"));

        // Save helper
        builder.setSavingRunnable(() -> TalbeRexConfig.save(FabricLoader.getInstance().getConfigDir(), cfg));
        // The saving runnable registered above persists cfg as a whole. Cloth Config runs every
        // entry's save consumer before it, so the file receives the values just edited. This one
        // entry builder serves all four categories, and each entry appears in the order it is
        // added.
        ConfigEntryBuilder eb = builder.entryBuilder();

        // General
        ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43471("talberex.config.category.general"));
        // Text descriptions serve as section headers inside a category; they hold no value and
        // have no save consumer.
        general.addEntry(eb.startTextDescription(class_2561.method_43471("talberex.header.general.toggles")).build());
        // Each toggle starts from the live field and offers its default through the reset button.
        // It assigns the boolean back only when the screen saves.
        general.addEntry(eb.startBooleanToggle(class_2561.method_43471("talberex.config.enabled"), cfg.enabled)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("talberex.config.enabled.tooltip"))
                .setSaveConsumer(v -> cfg.enabled = v)
                .build());
        // Debug logging defaults to off; like every toggle here, it writes straight to its field
        // with no clamp or conversion.
        general.addEntry(eb.startBooleanToggle(class_2561.method_43471("talberex.config.debug"), cfg.debugLogging)
                .setDefaultValue(false)
                .setTooltip(class_2561.method_43471("talberex.config.debug.tooltip"))
                .setSaveConsumer(v -> cfg.debugLogging = v)
                .build());
        // This toggle defaults to on and is stored independently of the master enable toggle
        // above.
        general.addEntry(eb.startBooleanToggle(class_2561.method_43471("talberex.config.skip_active"), cfg.skipTriggerIfActive)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("talberex.config.skip_active.tooltip"))
                .setSaveConsumer(v -> cfg.skipTriggerIfActive = v)
                .build());

        // Input & Cinematics (under General)
        general.addEntry(eb.startTextDescription(class_2561.method_43471("talberex.header.general.input")).build());
        // These input toggles sit in the General category under their own header rather than in a
        // separate category.
        general.addEntry(eb.startBooleanToggle(class_2561.method_43471("talberex.config.cancel_on_click"), cfg.cancelOnMouseClick)
                .setDefaultValue(false)
                .setTooltip(class_2561.method_43471("talberex.config.cancel_on_click.tooltip"))
                .setSaveConsumer(v -> cfg.cancelOnMouseClick = v)
                .build());
        general.addEntry(eb.startBooleanToggle(class_2561.method_43471("talberex.config.freeze_mouse"), cfg.freezeMouseDuringTrigger)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("talberex.config.freeze_mouse.tooltip"))
                .setSaveConsumer(v -> cfg.freezeMouseDuringTrigger = v)
                .build());
        // Cinematic mouse defaults to off, while the mouse freeze just above defaults to on; this
        // screen does not tie the two together.
        general.addEntry(eb.startBooleanToggle(class_2561.method_43471("talberex.config.cinematic_mouse"), cfg.cinematicMouseEnabled)
                .setDefaultValue(false)
                .setTooltip(class_2561.method_43471("talberex.config.cinematic_mouse.tooltip"))
                .setSaveConsumer(v -> cfg.cinematicMouseEnabled = v)
                .build());

        // Timing
        general.addEntry(eb.startTextDescription(class_2561.method_43471("talberex.header.general.window")).build());
        // The timing sliders work in tenths. A stored seconds value is clamped, multiplied by 10
        // and rounded, so 2.34 s becomes 23 and is shown as 2.3. Every entry's consumer runs on
        // save, so a value finer than a tenth is rounded to the nearest tenth when the screen
        // saves, even if its slider was never moved.
        int minTenths = (int) Math.round(clamp(cfg.triggerMinSeconds, 0.1, 20.0) * 10);
        int maxTenths = (int) Math.round(clamp(cfg.triggerMaxSeconds, 0.1, 20.0) * 10);
        // The target rate uses a floor of 0.5 instead of 0.1, which matches that slider's lower
        // bound of 5 tenths.
        int tpsTenths = (int) Math.round(clamp(cfg.triggerTargetTps, 0.5, 20.0) * 10);
        // The bounds 1..200 are the clamp range 0.1..20.0 expressed in tenths, and the text getter
        // divides by 10 for display. String.format uses the default locale, so the decimal
        // separator may be a comma. The default of 30 means 3.0 seconds.
        general.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.duration.min"), minTenths, 1, 200)
                .setTextGetter(val -> class_2561.method_43470(String.format("%.1f", val / 10.0)))
                .setDefaultValue(30)
                .setTooltip(class_2561.method_43471("talberex.config.duration.min.tooltip"))
                .setSaveConsumer(v -> cfg.triggerMinSeconds = clamp(v / 10.0, 0.1, 20.0))
                .build());
        // The min and max durations are each clamped on their own; nothing in this screen ties one
        // to the other. The default of 30 again stands for 3.0 seconds.
        general.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.duration.max"), maxTenths, 1, 200)
                .setTextGetter(val -> class_2561.method_43470(String.format("%.1f", val / 10.0)))
                .setDefaultValue(30)
                .setTooltip(class_2561.method_43471("talberex.config.duration.max.tooltip"))
                .setSaveConsumer(v -> cfg.triggerMaxSeconds = clamp(v / 10.0, 0.1, 20.0))
                .build());
        // Uses the same tenths scheme with bounds 5..200, which is 0.5..20.0; the default of 30 is
        // 3.0.
        general.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.tps"), tpsTenths, 5, 200)
                .setTextGetter(val -> class_2561.method_43470(String.format("%.1f", val / 10.0)))
                .setDefaultValue(30)
                .setTooltip(class_2561.method_43471("talberex.config.tps.tooltip"))
                .setSaveConsumer(v -> cfg.triggerTargetTps = clamp(v / 10.0, 0.5, 20.0))
                .build());

        // Effects
        ConfigCategory effects = builder.getOrCreateCategory(class_2561.method_43471("talberex.config.category.effects"));
        effects.addEntry(eb.startTextDescription(class_2561.method_43471("talberex.header.effects.fov")).build());
        // The FOV boost works in hundredths: 0.2 is held as 20 and shown as 0.20. The 0..50 bounds
        // mirror the 0.0..0.5 clamp, and the default of 20 is 0.20.
        int fovBoostHundredths = (int) Math.round(clamp(cfg.fovBoostAmount, 0.0, 0.5) * 100);
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.fov_boost"), fovBoostHundredths, 0, 50)
                .setTextGetter(val -> class_2561.method_43470(String.format("%.2f", val / 100.0)))
                .setDefaultValue(20)
                .setTooltip(class_2561.method_43471("talberex.config.fov_boost.tooltip"))
                .setSaveConsumer(v -> cfg.fovBoostAmount = clamp(v / 100.0, 0.0, 0.5))
                .build());
        // This slider holds a whole percent with no scaling and no text getter. The int from the
        // slider widens to double when it is clamped back, so a value in 1..50 is saved as
        // 1.0..50.0.
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.fov_ease_portion"), (int)Math.round(clamp(cfg.fovEaseInPortionPercent, 1.0, 50.0)), 1, 50)
                .setDefaultValue(15)
                .setTooltip(class_2561.method_43471("talberex.config.fov_ease_portion.tooltip"))
                .setSaveConsumer(v -> cfg.fovEaseInPortionPercent = clamp(v, 1.0, 50.0))
                .build());
        // The exponent is handled in tenths, with 0.5..3.0 mapped to 5..30; the default of 20 is
        // an exponent of 2.0.
        int fovEaseExpTenths = (int) Math.round(clamp(cfg.fovEaseExponent, 0.5, 3.0) * 10);
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.fov_ease_exp"), fovEaseExpTenths, 5, 30)
                .setTextGetter(val -> class_2561.method_43470(String.format("%.1f", val / 10.0)))
                .setDefaultValue(20)
                .setTooltip(class_2561.method_43471("talberex.config.fov_ease_exp.tooltip"))
                .setSaveConsumer(v -> cfg.fovEaseExponent = clamp(v / 10.0, 0.5, 3.0))
                .build());

        effects.addEntry(eb.startTextDescription(class_2561.method_43471("talberex.header.effects.shake")).build());
        // Shake amplitude is in tenths of a degree: 15 is 1.5 degrees, and the slider spans 0..150
        // for 0..15 degrees.
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.shake_amp"), (int)Math.round(clamp(cfg.shakeAmplitudeDeg, 0.0, 15.0) * 10), 0, 150)
                .setTextGetter(val -> class_2561.method_43470(String.format("%.1f", val / 10.0)))
                .setDefaultValue(15)
                .setTooltip(class_2561.method_43471("talberex.config.shake_amp.tooltip"))
                .setSaveConsumer(v -> cfg.shakeAmplitudeDeg = clamp(v / 10.0, 0.0, 15.0))
                .build());
        // The yaw and pitch rates share the 0..60 range in tenths, which gives slider bounds of
        // 0..600. Their defaults of 140 and 110 are 14.0 and 11.0.
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.shake_yaw_hz"), (int)Math.round(clamp(cfg.shakeYawHz, 0.0, 60.0) * 10), 0, 600)
                .setTextGetter(val -> class_2561.method_43470(String.format("%.1f", val / 10.0)))
                .setDefaultValue(140)
                .setTooltip(class_2561.method_43471("talberex.config.shake_yaw_hz.tooltip"))
                .setSaveConsumer(v -> cfg.shakeYawHz = clamp(v / 10.0, 0.0, 60.0))
                .build());
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.shake_pitch_hz"), (int)Math.round(clamp(cfg.shakePitchHz, 0.0, 60.0) * 10), 0, 600)
                .setTextGetter(val -> class_2561.method_43470(String.format("%.1f", val / 10.0)))
                .setDefaultValue(110)
                .setTooltip(class_2561.method_43471("talberex.config.shake_pitch_hz.tooltip"))
                .setSaveConsumer(v -> cfg.shakePitchHz = clamp(v / 10.0, 0.0, 60.0))
                .build());

        effects.addEntry(eb.startTextDescription(class_2561.method_43471("talberex.header.effects.roll")).build());
        // Roll amplitude is in tenths of a degree, with 0..600 covering 0..60 degrees; the default
        // of 40 is 4.0 degrees.
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.roll_amp"), (int)Math.round(clamp(cfg.rollAmplitudeDeg, 0.0, 60.0) * 10), 0, 600)
                .setTextGetter(val -> class_2561.method_43470(String.format("%.1f", val / 10.0)))
                .setDefaultValue(40)
                .setTooltip(class_2561.method_43471("talberex.config.roll_amp.tooltip"))
                .setSaveConsumer(v -> cfg.rollAmplitudeDeg = clamp(v / 10.0, 0.0, 60.0))
                .build());
        // The roll rate is converted ahead of time, like the timing values; its default of 20 is
        // 2.0.
        int rollHzTenths = (int) Math.round(clamp(cfg.rollHz, 0.0, 60.0) * 10);
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.roll_hz"), rollHzTenths, 0, 600)
                .setTextGetter(val -> class_2561.method_43470(String.format("%.1f", val / 10.0)))
                .setDefaultValue(20)
                .setTooltip(class_2561.method_43471("talberex.config.roll_hz.tooltip"))
                .setSaveConsumer(v -> cfg.rollHz = clamp(v / 10.0, 0.0, 60.0))
                .build());

        effects.addEntry(eb.startTextDescription(class_2561.method_43471("talberex.header.effects.overlay")).build());
        // Overlay intensity is a whole percent from 0 to 100, saved as a double without scaling.
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.overlay_intensity"), (int)Math.round(clamp(cfg.overlayIntensityPercent, 0.0, 100.0)), 0, 100)
                .setDefaultValue(100)
                .setTooltip(class_2561.method_43471("talberex.config.overlay_intensity.tooltip"))
                .setSaveConsumer(v -> cfg.overlayIntensityPercent = clamp(v, 0.0, 100.0))
                .build());
        // Vignette strength and noise overlay opacity
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.vignette_strength"), (int) Math.round(clamp(cfg.vignetteStrength, 0.0, 1.0) * 100), 0, 100)
                .setTextGetter(val -> class_2561.method_43470(String.format("%.2f", val / 100.0)))
                .setDefaultValue(100)
                .setTooltip(class_2561.method_43470("Opacity scale for vignette (0.00\u20131.00)"))
                .setSaveConsumer(v -> cfg.vignetteStrength = clamp(v / 100.0, 0.0, 1.0))
                .build());
        // Noise opacity is a whole percent like the intensity slider and defaults to 9. Its
        // tooltip, like the vignette tooltip above, is given to method_43470 as fixed text instead
        // of a key. The vignette slider itself works in hundredths, so its default of 100 shows as
        // 1.00.
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.noise_opacity"), (int)Math.round(clamp(cfg.noiseOpacityPercent, 0.0, 100.0)), 0, 100)
                .setDefaultValue(9)
                .setTooltip(class_2561.method_43470("Base film grain opacity percent"))
                .setSaveConsumer(v -> cfg.noiseOpacityPercent = clamp(v, 0.0, 100.0))
                .build());

        // Flash alert
        effects.addEntry(eb.startTextDescription(class_2561.method_43471("talberex.header.effects.flash")).build());
        effects.addEntry(eb.startBooleanToggle(class_2561.method_43471("talberex.config.flash.enable"), cfg.flashEnabled)
                .setDefaultValue(false)
                .setTooltip(class_2561.method_43471("talberex.config.flash.enable.tooltip"))
                .setSaveConsumer(v -> cfg.flashEnabled = v)
                .build());
        // Flash duration is read through clamp and a plain int cast, which truncates instead of
        // rounding as the other sliders do. The saved value goes back through the same clamp and
        // cast, so the field always receives a whole number from 0 to 2000.
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.flash.duration"), (int)clamp(cfg.flashDurationMs, 0.0, 2000.0), 0, 2000)
                .setDefaultValue(250)
                .setTooltip(class_2561.method_43471("talberex.config.flash.duration.tooltip"))
                .setSaveConsumer(v -> cfg.flashDurationMs = (int)clamp(v, 0.0, 2000.0))
                .build());

        // Sound Volume
        effects.addEntry(eb.startTextDescription(class_2561.method_43471("talberex.header.effects.audio")).build());
        // Volume may go above 100: the slider and the clamp both run from 0 to 250 percent, with a
        // default of 100.
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.audio.volume"), (int)Math.round(clamp(cfg.soundVolumePercent, 0.0, 250.0)), 0, 250)
                .setDefaultValue(100)
                .setTooltip(class_2561.method_43471("talberex.config.audio.volume.tooltip"))
                .setSaveConsumer(v -> cfg.soundVolumePercent = clamp(v, 0.0, 250.0))
                .build());

        // Audio-Reactive Effects
        effects.addEntry(eb.startBooleanToggle(class_2561.method_43471("talberex.config.audio.enable"), cfg.audioReactiveEnabled)
                .setDefaultValue(false)
                .setTooltip(class_2561.method_43471("talberex.config.audio.enable.tooltip"))
                .setSaveConsumer(v -> cfg.audioReactiveEnabled = v)
                .build());
        // The FOV and scale toggles default to on, while the audio-reactive master toggle above
        // defaults to off. Each one is stored on its own, and this screen leaves them editable
        // whatever the master toggle is set to.
        effects.addEntry(eb.startBooleanToggle(class_2561.method_43471("talberex.config.audio.fov"), cfg.audioReactiveFov)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("talberex.config.audio.fov.tooltip"))
                .setSaveConsumer(v -> cfg.audioReactiveFov = v)
                .build());
        effects.addEntry(eb.startBooleanToggle(class_2561.method_43471("talberex.config.audio.scale"), cfg.audioReactiveScale)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("talberex.config.audio.scale.tooltip"))
                .setSaveConsumer(v -> cfg.audioReactiveScale = v)
                .build());
        // Mix, sensitivity, attack, release and gain are whole-number sliders saved as doubles
        // through the same clamp as their slider bounds. The ranges are 0..100 for mix, 0..300 for
        // sensitivity, 0..200 for attack, 0..1000 for release and 0..400 for gain.
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.audio.mix"), (int)Math.round(clamp(cfg.audioReactiveMix, 0.0, 100.0)), 0, 100)
                .setDefaultValue(50)
                .setTooltip(class_2561.method_43471("talberex.config.audio.mix.tooltip"))
                .setSaveConsumer(v -> cfg.audioReactiveMix = clamp(v, 0.0, 100.0))
                .build());
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.audio.sens"), (int)Math.round(clamp(cfg.audioReactiveSensitivity, 0.0, 300.0)), 0, 300)
                .setDefaultValue(100)
                .setTooltip(class_2561.method_43471("talberex.config.audio.sens.tooltip"))
                .setSaveConsumer(v -> cfg.audioReactiveSensitivity = clamp(v, 0.0, 300.0))
                .build());
        // This window value is the one audio setting cast back to int on save. Its floor is 10
        // rather than 0, so a stored 0 opens the slider at 10 and is saved as 10.
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.audio.window"), (int)Math.round(clamp(cfg.audioFftWindowMs, 10.0, 100.0)), 10, 100)
                .setDefaultValue(40)
                .setTooltip(class_2561.method_43471("talberex.config.audio.window.tooltip"))
                .setSaveConsumer(v -> cfg.audioFftWindowMs = (int)clamp(v, 10.0, 100.0))
                .build());
        // Attack defaults to 50 and release to 200 further down; both are whole milliseconds saved
        // as doubles.
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.audio.attack"), (int)Math.round(clamp(cfg.audioAttackMs, 0.0, 200.0)), 0, 200)
                .setDefaultValue(50)
                .setTooltip(class_2561.method_43471("talberex.config.audio.attack.tooltip"))
                .setSaveConsumer(v -> cfg.audioAttackMs = clamp(v, 0.0, 200.0))
                .build());
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.audio.release"), (int)Math.round(clamp(cfg.audioReleaseMs, 0.0, 1000.0)), 0, 1000)
                .setDefaultValue(200)
                .setTooltip(class_2561.method_43471("talberex.config.audio.release.tooltip"))
                .setSaveConsumer(v -> cfg.audioReleaseMs = clamp(v, 0.0, 1000.0))
                .build());
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.audio.gain"), (int)Math.round(clamp(cfg.audioGainPercent, 0.0, 400.0)), 0, 400)
                .setDefaultValue(100)
                .setTooltip(class_2561.method_43471("talberex.config.audio.gain.tooltip"))
                .setSaveConsumer(v -> cfg.audioGainPercent = clamp(v, 0.0, 400.0))
                .build());
        // Band edges are set in whole hertz from 20 to 20000, with defaults of 50 and 2000. On a
        // slider this wide, each step covers a very small share of the track.
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.audio.band_low"), (int)Math.round(clamp(cfg.audioBandLowHz, 20.0, 20000.0)), 20, 20000)
                .setDefaultValue(50)
                .setTooltip(class_2561.method_43471("talberex.config.audio.band_low.tooltip"))
                .setSaveConsumer(v -> cfg.audioBandLowHz = clamp(v, 20.0, 20000.0))
                .build());
        // The high edge is clamped on its own, like the low edge; this screen keeps no ordering
        // between the two.
        effects.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.audio.band_high"), (int)Math.round(clamp(cfg.audioBandHighHz, 20.0, 20000.0)), 20, 20000)
                .setDefaultValue(2000)
                .setTooltip(class_2561.method_43471("talberex.config.audio.band_high.tooltip"))
                .setSaveConsumer(v -> cfg.audioBandHighHz = clamp(v, 20.0, 20000.0))
                .build());

        // Overlay (with subsections: Placement, Rotation, Scale, Sway)
        ConfigCategory overlay = builder.getOrCreateCategory(class_2561.method_43471("talberex.config.category.overlay"));
        // Placement
        overlay.addEntry(eb.startTextDescription(class_2561.method_43471("talberex.header.overlay.placement")).build());
        // Overlay size uses int casts like the flash duration, over 32..512 pixels with a default
        // of 128.
        overlay.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.overlay.size"), (int)clamp(cfg.overlayImageSizePx, 32.0, 512.0), 32, 512)
                .setDefaultValue(128)
                .setTooltip(class_2561.method_43471("talberex.config.overlay.size.tooltip"))
                .setSaveConsumer(v -> cfg.overlayImageSizePx = (int)clamp(v, 32.0, 512.0))
                .build());
        // The bottom offset is a whole percent from 0 to 50. The horizontal offset below is the
        // only slider in this screen with a negative range: -50..50, with 0 as its default.
        overlay.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.overlay.bottom_offset"), (int)Math.round(clamp(cfg.overlayBottomOffsetPercent, 0.0, 50.0)), 0, 50)
                .setDefaultValue(10)
                .setTooltip(class_2561.method_43471("talberex.config.overlay.bottom_offset.tooltip"))
                .setSaveConsumer(v -> cfg.overlayBottomOffsetPercent = clamp(v, 0.0, 50.0))
                .build());
        overlay.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.overlay.horiz_offset"), (int)Math.round(clamp(cfg.overlayHorizontalOffsetPercent, -50.0, 50.0)), -50, 50)
                .setDefaultValue(0)
                .setTooltip(class_2561.method_43471("talberex.config.overlay.horiz_offset.tooltip"))
                .setSaveConsumer(v -> cfg.overlayHorizontalOffsetPercent = clamp(v, -50.0, 50.0))
                .build());

        // Rotation
        overlay.addEntry(eb.startTextDescription(class_2561.method_43471("talberex.header.overlay.rotation")).build());
        overlay.addEntry(eb.startBooleanToggle(class_2561.method_43471("talberex.config.overlay.rot_enabled"), cfg.overlayRotEnabled)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("talberex.config.overlay.rot_enabled.tooltip"))
                .setSaveConsumer(v -> cfg.overlayRotEnabled = v)
                .build());
        // Rotation amplitude is in whole degrees from 0 to 60, with no text getter, so the slider
        // shows the raw integer.
        overlay.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.overlay.rot_amp"), (int)Math.round(clamp(cfg.overlayRotAmpDeg, 0.0, 60.0)), 0, 60)
                .setDefaultValue(8)
                .setTooltip(class_2561.method_43471("talberex.config.overlay.rot_amp.tooltip"))
                .setSaveConsumer(v -> cfg.overlayRotAmpDeg = clamp(v, 0.0, 60.0))
                .build());
        // The rotation rate is in tenths, with 0..10 mapped to 0..100; the default of 6 is 0.6.
        int rotHzTenths = (int) Math.round(clamp(cfg.overlayRotHz, 0.0, 10.0) * 10);
        overlay.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.overlay.rot_hz"), rotHzTenths, 0, 100)
                .setTextGetter(val -> class_2561.method_43470(String.format("%.1f", val / 10.0)))
                .setDefaultValue(6)
                .setTooltip(class_2561.method_43471("talberex.config.overlay.rot_hz.tooltip"))
                .setSaveConsumer(v -> cfg.overlayRotHz = clamp(v / 10.0, 0.0, 10.0))
                .build());

        // Scale
        overlay.addEntry(eb.startTextDescription(class_2561.method_43471("talberex.header.overlay.scale")).build());
        overlay.addEntry(eb.startBooleanToggle(class_2561.method_43471("talberex.config.overlay.scale_enabled"), cfg.overlayScaleEnabled)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("talberex.config.overlay.scale_enabled.tooltip"))
                .setSaveConsumer(v -> cfg.overlayScaleEnabled = v)
                .build());
        // The scale and sway amplitudes are whole percents from 0 to 100, with defaults of 8 and
        // 6.
        overlay.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.overlay.scale_amp"), (int)Math.round(clamp(cfg.overlayScaleAmpPercent, 0.0, 100.0)), 0, 100)
                .setDefaultValue(8)
                .setTooltip(class_2561.method_43471("talberex.config.overlay.scale_amp.tooltip"))
                .setSaveConsumer(v -> cfg.overlayScaleAmpPercent = clamp(v, 0.0, 100.0))
                .build());
        // The scale rate is in tenths over 0..10; the default of 10 is 1.0.
        int scHzTenths = (int) Math.round(clamp(cfg.overlayScaleHz, 0.0, 10.0) * 10);
        overlay.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.overlay.scale_hz"), scHzTenths, 0, 100)
                .setTextGetter(val -> class_2561.method_43470(String.format("%.1f", val / 10.0)))
                .setDefaultValue(10)
                .setTooltip(class_2561.method_43471("talberex.config.overlay.scale_hz.tooltip"))
                .setSaveConsumer(v -> cfg.overlayScaleHz = clamp(v / 10.0, 0.0, 10.0))
                .build());

        // Sway
        overlay.addEntry(eb.startTextDescription(class_2561.method_43471("talberex.header.overlay.sway")).build());
        overlay.addEntry(eb.startBooleanToggle(class_2561.method_43471("talberex.config.overlay.sway_enabled"), cfg.overlaySwayEnabled)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("talberex.config.overlay.sway_enabled.tooltip"))
                .setSaveConsumer(v -> cfg.overlaySwayEnabled = v)
                .build());
        overlay.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.overlay.sway_amp"), (int)Math.round(clamp(cfg.overlaySwayAmpPercent, 0.0, 100.0)), 0, 100)
                .setDefaultValue(6)
                .setTooltip(class_2561.method_43471("talberex.config.overlay.sway_amp.tooltip"))
                .setSaveConsumer(v -> cfg.overlaySwayAmpPercent = clamp(v, 0.0, 100.0))
                .build());
        // The sway rate is in tenths over 0..10; the default of 5 is 0.5.
        int swayHzTenths = (int) Math.round(clamp(cfg.overlaySwayHz, 0.0, 10.0) * 10);
        overlay.addEntry(eb.startIntSlider(class_2561.method_43471("talberex.config.overlay.sway_hz"), swayHzTenths, 0, 100)
                .setTextGetter(val -> class_2561.method_43470(String.format("%.1f", val / 10.0)))
                .setDefaultValue(5)
                .setTooltip(class_2561.method_43471("talberex.config.overlay.sway_hz.tooltip"))
                .setSaveConsumer(v -> cfg.overlaySwayHz = clamp(v / 10.0, 0.0, 10.0))
                .build());

        // Placement randomization toggle
        overlay.addEntry(eb.startBooleanToggle(class_2561.method_43471("talberex.config.overlay.random_place"), cfg.overlayRandomPlacement)
                .setDefaultValue(false)
                .setTooltip(class_2561.method_43471("talberex.config.overlay.random_place.tooltip"))
                .setSaveConsumer(v -> cfg.overlayRandomPlacement = v)
                .build());

        // Chances
        ConfigCategory chances = builder.getOrCreateCategory(class_2561.method_43471("talberex.config.category.chances"));
        // Every chance row is built by intChance with the same range and default, so only the key
        // and the target field differ from row to row.
        chances.addEntry(eb.startTextDescription(class_2561.method_43471("talberex.header.chances")).build());
        // Each lambda assigns the double handed over by intChance straight to its field. That
        // value is always a whole number from 0 to 100, because the slider bounds keep it there.
        chances.addEntry(intChance(eb, "talberex.chance.entity_kill", cfg.chanceEntityKill, v -> cfg.chanceEntityKill = v));
        chances.addEntry(intChance(eb, "talberex.chance.block_place", cfg.chanceBlockPlace, v -> cfg.chanceBlockPlace = v));
        chances.addEntry(intChance(eb, "talberex.chance.block_break", cfg.chanceBlockBreak, v -> cfg.chanceBlockBreak = v));
        chances.addEntry(intChance(eb, "talberex.chance.door_toggle", cfg.chanceDoorToggle, v -> cfg.chanceDoorToggle = v));
        chances.addEntry(intChance(eb, "talberex.chance.fall", cfg.chanceFall, v -> cfg.chanceFall = v));
        chances.addEntry(intChance(eb, "talberex.chance.craft", cfg.chanceCraft, v -> cfg.chanceCraft = v));
        chances.addEntry(intChance(eb, "talberex.chance.tame", cfg.chanceTame, v -> cfg.chanceTame = v));
        chances.addEntry(intChance(eb, "talberex.chance.breed", cfg.chanceBreed, v -> cfg.chanceBreed = v));
        chances.addEntry(intChance(eb, "talberex.chance.eat", cfg.chanceEat, v -> cfg.chanceEat = v));
        chances.addEntry(intChance(eb, "talberex.chance.drink_potion", cfg.chanceDrinkPotion, v -> cfg.chanceDrinkPotion = v));
        chances.addEntry(intChance(eb, "talberex.chance.drink_milk", cfg.chanceDrinkMilk, v -> cfg.chanceDrinkMilk = v));
        chances.addEntry(intChance(eb, "talberex.chance.pour_water", cfg.chanceWaterPour, v -> cfg.chanceWaterPour = v));
        chances.addEntry(intChance(eb, "talberex.chance.advancement", cfg.chanceAdvancement, v -> cfg.chanceAdvancement = v));

        // Turns the categories into the finished screen; the tabs appear in the order the
        // categories were first created: general, effects, overlay, chances.
        return builder.build();
    }

    /**
     * Builds one percent slider for a chance field. The reset default is 100, and the tooltip key
     * is the label key with .tooltip appended. On save, the int from the slider widens to double
     * when it is passed to the consumer, so 37 arrives as 37.0.
     */
    private static AbstractConfigListEntry<?> intChance(ConfigEntryBuilder eb, String key, double cur, DoubleConsumer save) {
        // A stored 37.6 rounds to 38 here, and saving then writes 38.0 back even if the slider was
        // not touched.
        int value = (int) Math.round(clamp(cur, 0.0, 100.0));
        return eb.startIntSlider(class_2561.method_43471(key), value, 0, 100)
                .setDefaultValue(100)
                .setTooltip(class_2561.method_43471(key + ".tooltip"))
                .setSaveConsumer(v -> save.accept(v))
                .build();
    }

    /**
     * Returns min for values below the range, max for values above it, and v otherwise; every
     * caller here passes min below max. NaN fails both comparisons and comes back unchanged, and
     * Math.round of NaN at the call sites gives 0.
     */
    private static double clamp(double v, double min, double max) { return v < min ? min : (v > max ? max : v); }
}

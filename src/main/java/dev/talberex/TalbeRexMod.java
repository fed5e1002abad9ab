package dev.talberex;

import dev.talberex.command.TalbeRexCommands;
import dev.talberex.config.TalbeRexConfig;

import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Core mod initializer.
 *
 * Responsibilities:
 *  - Load/save config in the Fabric config dir.
 *  - Register commands.
 *  - Provide simple getters for other components to read the config.
 */
public class TalbeRexMod implements ModInitializer {
    public static final String MOD_ID = "talberex";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // Singleton config (set on initialize).
    private static volatile TalbeRexConfig CONFIG;
    private static Path CONFIG_DIR;

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing {} v{}", MOD_ID, getVersion());

        // Load configuration file from the config directory.
        CONFIG_DIR = FabricLoader.getInstance().getConfigDir();
        // Must run before any getter is used; until then getConfig() returns null, which is why
        // readers fall back to defaults.
        CONFIG = TalbeRexConfig.load(CONFIG_DIR);
        LOGGER.info("Loaded config: enabled={}, debugLogging={}", CONFIG.enabled, CONFIG.debugLogging);

        // Register commands via the generic CommandRegistrationCallback.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Runs whenever Fabric fires the callback, which can happen for more than one
            // dispatcher, not once during initialization.
            TalbeRexCommands.register(dispatcher);
        });
    }

    /**
     * Never throws: failures in either lookup are swallowed, and "dev" is returned when neither
     * the mod metadata nor the package manifest yields a version.
     */
    private String getVersion() {
        try {
            Optional<ModContainer> mc = FabricLoader.getInstance().getModContainer(MOD_ID);
            if (mc.isPresent()) return mc.get().getMetadata().getVersion().getFriendlyString();
        } catch (Throwable ignored) { }
        // Fallback to package implementation version or "dev"
        try {
            String v = TalbeRexMod.class.getPackage().getImplementationVersion();
            return v != null ? v : "dev";
        } catch (Throwable ignored) {
            return "dev";
        }
    }

    /** Access current config. */
    public static TalbeRexConfig getConfig() {
        return CONFIG;
    }

    /** Persist config to disk. */
    public static void saveConfig() {
        // Only valid after onInitialize, since CONFIG_DIR and CONFIG are both set there.
        TalbeRexConfig.save(CONFIG_DIR, CONFIG);
    }

    /** Reload config from disk. */
    public static void reloadConfig() {
        // The volatile write makes the new object visible to later getConfig() calls; callers
        // still holding the old reference keep reading old values.
        CONFIG = TalbeRexConfig.load(CONFIG_DIR);
    }
}

/*
 * Registers an operator-only "talberex" command. "reload" re-reads the config through TalbeRexMod.
 * "toggle" flips the enabled flag on the loaded config and saves it. Each subcommand reports back
 * to the source.
 */
package dev.talberex.command;

import com.mojang.brigadier.CommandDispatcher;

import dev.talberex.TalbeRexMod;
import dev.talberex.config.TalbeRexConfig;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public final class TalbeRexCommands {
	private TalbeRexCommands() {}

	public static void register(CommandDispatcher<class_2168> dispatcher) {
		dispatcher.register(
			class_2170.method_9247("talberex")
				.requires(src -> src.method_9259(2)) // requires operator level 2
				.then(class_2170.method_9247("reload")
					.executes(ctx -> {
						TalbeRexMod.reloadConfig();
						ctx.getSource().method_9226(() -> class_2561.method_43470("[TalbeRex] Config reloaded."), true);
						return 1;
					})
				)
				.then(class_2170.method_9247("toggle")
					.executes(ctx -> toggleEnabled(ctx.getSource()))
				)
		);
	}

	private static int toggleEnabled(class_2168 source) {
		TalbeRexConfig config = TalbeRexMod.getConfig();
		if (config == null) {
			source.method_9213(class_2561.method_43470("[TalbeRex] Config not loaded!"));
			// Returns 0 instead of 1 so the dispatcher sees the toggle as failed when no config
			// exists.
			return 0;
		}
		
		config.enabled = !config.enabled;
		TalbeRexMod.saveConfig();
		
		// The § codes colour the status green or red, and §r resets formatting before the closing
		// period.
		String status = config.enabled ? "§aenabled" : "§cdisabled";
		source.method_9226(() -> class_2561.method_43470("[TalbeRex] Effects are now " + status + "§r."), true);
		return 1;
	}
}

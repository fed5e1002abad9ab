/*
 * Lists the game events that can act as triggers and looks up each one's percentage chance in the
 * mod's current configuration, read fresh on every call.
 */
package dev.talberex.logic;

import dev.talberex.TalbeRexMod;
import dev.talberex.config.TalbeRexConfig;

public enum TriggerType {
    ENTITY_KILL,
    BLOCK_PLACE,
    BLOCK_BREAK,
    DOOR_TOGGLE,
    FALL,
    CRAFT,
    TAME,
    BREED,
    EAT,
    DRINK_POTION,
    DRINK_MILK,
    WATER_POUR,
    ADVANCEMENT;

    public double getChancePercent() {
        TalbeRexConfig cfg = TalbeRexMod.getConfig();
        // Before any configuration is loaded, every trigger reports a 100 percent chance.
        if (cfg == null) return 100.0;
        // This switch has no default branch, so any new constant needs its own case here or the
        // enum won't compile.
        return switch (this) {
            // A negative entity-kill chance means "unset": use the general trigger chance instead
            case ENTITY_KILL -> cfg.chanceEntityKill > -0.5 ? cfg.chanceEntityKill : cfg.triggerChancePercent;
            case BLOCK_PLACE -> cfg.chanceBlockPlace;
            case BLOCK_BREAK -> cfg.chanceBlockBreak;
            case DOOR_TOGGLE -> cfg.chanceDoorToggle;
            case FALL -> cfg.chanceFall;
            case CRAFT -> cfg.chanceCraft;
            case TAME -> cfg.chanceTame;
            case BREED -> cfg.chanceBreed;
            case EAT -> cfg.chanceEat;
            case DRINK_POTION -> cfg.chanceDrinkPotion;
            case DRINK_MILK -> cfg.chanceDrinkMilk;
            case WATER_POUR -> cfg.chanceWaterPour;
            case ADVANCEMENT -> cfg.chanceAdvancement;
        };
    }
}

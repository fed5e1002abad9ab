// Stand-in for Cloth Config's ConfigEntryBuilder.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;
import net.minecraft.class_2561;

public class ConfigEntryBuilder {
    /**
     * Gives a plain FieldBuilder with a null value, where Cloth Config gives a
     * TextDescriptionBuilder.
     */
    public FieldBuilder<Void> startTextDescription(class_2561 text) { return new FieldBuilder<>(text, null, 0, 0); }

    public FieldBuilder<Boolean> startBooleanToggle(class_2561 name, boolean value) { return new FieldBuilder<>(name, value, 0, 0); }

    public FieldBuilder<Integer> startIntSlider(class_2561 name, int value, int min, int max) {
        return new FieldBuilder<>(name, value, min, max);
    }
}

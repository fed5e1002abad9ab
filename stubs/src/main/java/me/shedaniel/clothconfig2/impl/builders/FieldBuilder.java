// Stand-in for Cloth Config's entry builders: a header, a toggle or an integer slider.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;

public class FieldBuilder<T> {
    private final class_2561 label;
    private final T value;
    private final int min;
    private final int max;
    private Function<T, class_2561> textGetter;
    private Consumer<T> saveConsumer;

    public FieldBuilder(class_2561 label, T value, int min, int max) {
        this.label = label;
        this.value = value;
        this.min = min;
        this.max = max;
    }

    /** The reset button is not modelled. */
    public FieldBuilder<T> setDefaultValue(T defaultValue) { return this; }

    /** Tooltips are not shown. */
    public FieldBuilder<T> setTooltip(class_2561... tooltip) { return this; }

    public FieldBuilder<T> setTextGetter(Function<T, class_2561> textGetter) {
        this.textGetter = textGetter;
        return this;
    }

    public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    /**
     * One entry class serves header, toggle and slider alike; Cloth Config has a separate builder
     * and entry class for each.
     */
    public AbstractConfigListEntry<T> build() {
        return new AbstractConfigListEntry<>(label, value, min, max, textGetter, saveConsumer);
    }
}

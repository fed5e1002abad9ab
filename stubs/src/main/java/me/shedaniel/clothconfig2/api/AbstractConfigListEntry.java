// Stand-in for Cloth Config's AbstractConfigListEntry: one line of a config screen, a header
// (no value), a toggle or an integer slider that stays within its min..max.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

public class AbstractConfigListEntry<T> {
    private final class_2561 label;
    private T value;
    private final int min;
    private final int max;
    private final Function<T, class_2561> textGetter;
    private final Consumer<T> saveConsumer;

    public AbstractConfigListEntry(class_2561 label, T value, int min, int max, Function<T, class_2561> textGetter, Consumer<T> saveConsumer) {
        this.label = label;
        this.value = value;
        this.min = min;
        this.max = max;
        this.textGetter = textGetter;
        this.saveConsumer = saveConsumer;
    }

    public boolean hasValue() { return value != null; }

    public String label() { return label.getString(); }

    public String shownValue() { return textGetter != null ? textGetter.apply(value).getString() : String.valueOf(value); }

    /** Takes a typed value, as the player would set it on the screen. */
    @SuppressWarnings("unchecked")
    public void set(String typed) {
        if (value instanceof Boolean) value = (T) Boolean.valueOf(typed);
        else if (value instanceof Integer) value = (T) Integer.valueOf(Math.max(min, Math.min(max, Integer.parseInt(typed))));
        else throw new IllegalArgumentException("this entry has no value");
    }

    public void save() {
        if (saveConsumer != null) saveConsumer.accept(value);
    }
}

// Stand-in for Cloth Config's config screen: its categories' entries, and saving, which calls
// every entry's save consumer and then the saving runnable.
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public class ClothConfigScreen extends class_437 {
    public final class_437 parent;
    public final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(class_2561 title, class_437 parent, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    /** The entries that hold a value, in screen order. */
    public List<AbstractConfigListEntry<?>> valueEntries() {
        List<AbstractConfigListEntry<?>> found = new ArrayList<>();
        for (ConfigCategory c : categories) {
            for (AbstractConfigListEntry<?> e : c.entries) if (e.hasValue()) found.add(e);
        }
        return found;
    }

    public void save() {
        for (ConfigCategory c : categories) c.entries.forEach(AbstractConfigListEntry::save);
        savingRunnable.run();
    }
}

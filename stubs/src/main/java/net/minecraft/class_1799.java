// Stand-in for Minecraft's ItemStack: one item; finishing its use leaves it as it is, as in
// creative mode.
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null);

    private final class_1792 item;

    public class_1799(class_1792 item) { this.item = item; }

    public class_1792 method_7909() { return item; }
    public boolean method_31574(class_1792 other) { return item == other; }
    public boolean method_7960() { return item == null; }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) { return item == null ? null : (T) item.components.get(type); }

    public class_1799 method_7910(class_1937 world, class_1309 user) { return this; }
}

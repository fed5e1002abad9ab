// Stand-in for Minecraft's ItemStack: one item, used up by placing or finishing it unless the
// player is in creative mode; a used-up stack is empty and holds no item.
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null);

    private final class_1792 item;
    private int count = 1;

    public class_1799(class_1792 item) { this.item = item; }

    public class_1792 method_7909() { return count > 0 ? item : null; }
    public boolean method_31574(class_1792 other) { return method_7909() == other; }
    public boolean method_7960() { return method_7909() == null; }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) { return method_7960() ? null : (T) item.components.get(type); }

    /** useOnBlock: a block item is placed. */
    public class_1269 method_7981(class_1838 context) {
        if (!(method_7909() instanceof class_1747)) return class_1269.field_5811;
        useUp(context.player());
        return class_1269.field_5812;
    }

    public class_1799 method_7910(class_1937 world, class_1309 user) {
        useUp(user);
        return this;
    }

    private void useUp(class_1309 user) {
        if (!(user instanceof class_1657 player && player.creative)) count--;
    }
}

// Stand-in for Minecraft's ClientPlayerInteractionManager: breaking blocks and using the held item
// on a block or in the air.
package net.minecraft;

public class class_636 {
    public boolean method_2899(class_2338 pos) { return true; }

    /** Accepted for a block item (placed) or a water bucket (poured). */
    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hitResult) {
        class_1799 stack = player.method_5998(hand);
        boolean used = stack.method_7909() instanceof class_1747 || stack.method_31574(class_1802.field_8705);
        return used ? class_1269.field_5812 : class_1269.field_5811;
    }

    /** Accepted for a bucket, a potion or food, which start being used. */
    public class_1269 method_2919(class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        boolean used = stack.method_31574(class_1802.field_8705) || stack.method_31574(class_1802.field_8103)
                || stack.method_31574(class_1802.field_8574) || stack.method_58694(class_9334.field_50075) != null;
        return used ? class_1269.field_5812 : class_1269.field_5811;
    }
}

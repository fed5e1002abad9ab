// Stand-in for Minecraft's ClientPlayerInteractionManager: breaking blocks and using the held item
// on a block or in the air. Out of creative mode, pouring leaves an empty bucket in the hand.
package net.minecraft;

public class class_636 {
    private final class_1937 world;

    public class_636(class_1937 world) { this.world = world; }

    public boolean method_2899(class_2338 pos) { return true; }

    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hitResult) {
        return method_41933(player, hand, hitResult);
    }

    /** The aimed block's own use first (a door opens; any other block takes water, as a cauldron does), else the held item's. */
    private class_1269 method_41933(class_746 player, class_1268 hand, class_3965 hitResult) {
        class_2323 door = world.doors.get(hitResult.pos());
        if (door != null) return door.method_55766(new class_2680(), world, hitResult.pos(), player, hitResult);
        class_1799 stack = player.method_5998(hand);
        if (stack.method_31574(class_1802.field_8705)) return pour(player);
        return stack.method_7981(new class_1838(player));
    }

    /** Accepted for a bucket, a potion or food, which start being used. */
    public class_1269 method_2919(class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (stack.method_31574(class_1802.field_8705)) return pour(player);
        boolean used = stack.method_31574(class_1802.field_8103)
                || stack.method_31574(class_1802.field_8574) || stack.method_58694(class_9334.field_50075) != null;
        return used ? class_1269.field_5812 : class_1269.field_5811;
    }

    private static class_1269 pour(class_1657 player) {
        if (!player.creative) player.hold(new class_1799(class_1802.field_8550));
        return class_1269.field_5812;
    }
}
